/*
 * Backs a list of the user's own items, binding each entry either to an off-shelf entry row (for
 * an EmptyItemInfo placeholder) or to a full item card. getView reuses rows through a cached
 * ViewTag and puts the bound ItemInfo on clickable views as tags, so listeners read the row's
 * current item. The polish button runs two service calls: polishClick starts a spinner with
 * setPolishing and queries eligibility. The callback stops the spinner with polishEnd, then
 * polishes at once, polishes after a confirm dialog, or shows a notice. A successful polish
 * updates the list entry through updateItemInfo and, if the row still shows that item, animates
 * the refreshed tip text in.
 */
package com.taobao.fleamarket.activity.person.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.remoteobject.sync.Sync;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.OffShelfItemActivity;
import com.taobao.fleamarket.activity.person.OffShelfReasonActivity;
import com.taobao.fleamarket.activity.person.OnSaleItemUtils;
import com.taobao.fleamarket.activity.person.datamanager.IPolishService;
import com.taobao.fleamarket.activity.person.datamanager.PolishServiceImpl;
import com.taobao.fleamarket.activity.person.personCenter.ItemDetailOpePop;
import com.taobao.fleamarket.annotation.AnnotationUtil;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.bean.EmptyItemInfo;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.floatingLayer.FloatingViewActivity;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.item.ImageScrollCell;
import com.taobao.fleamarket.post.util.PostController;
import com.taobao.fleamarket.share.ShareParam;
import com.taobao.fleamarket.share.ShareSDK;
import com.taobao.fleamarket.ui.homeitemview.HasScrollAdapter;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.AlertDialogUtil;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SellingAdapter extends HasScrollAdapter<ItemInfo> {

    /**
     * No code here assigns this field. The constructor passes the adapter to
     * AnnotationUtil.enterAnnotation, and polishClick dereferences the field without a null check,
     * so that call must stay in the constructor, before any row can be clicked.
     */
    @DataManager(PolishServiceImpl.class)
    private IPolishService mPolishService;
    private Long mDuration = 0l;
    /**
     * Used for every screen launch, dialog, toast and share sheet started from a row. The
     * inherited mContext and getContext appear only for statistics calls and one string resource.
     */
    private Activity mActivity;

    public SellingAdapter(Activity activity) {
        super(activity);
        mActivity = activity;
        AnnotationUtil.enterAnnotation(this);
    }

    /**
     * True when position 0 holds the EmptyItemInfo placeholder, meaning the first row is the
     * off-shelf entry rather than an item card.
     */
    public boolean isShowOffShelfEntry() {
        return this.getCount() > 0 && this.getItem(0) instanceof EmptyItemInfo;
    }

    @Override
	public int getCount() {
		return super.getCount();
	}

	/**
	 * Plain count of list entries, including an EmptyItemInfo placeholder when one is present.
	 */
	public int getItemCount() {
		return super.getCount();
	}

	@Override
	public ItemInfo getItem(int position) {
		return super.getItem(position);
	}

    /**
     * A list holding only the EmptyItemInfo placeholder has a count of one, so it is not empty
     * here.
     */
    @Override
    public boolean isEmpty() {
        return this.getCount() == 0;
    }

    /**
     * Holds one row's child views so a recycled row can be rebound without repeated findViewById
     * calls. An item row fills every field except offShelfEntry, and an off-shelf row fills only
     * offShelfEntry; getView relies on this to tell the two layouts apart.
     */
    public static class ViewTag {
        public View cell;

        public TextView tvItemTitle;

        public ImageScrollCell scrollCell;

        /**
         * Off-shelf status badge. setStatusIcon picks its background, and it is hidden while the
         * item is online.
         */
        public ImageView flSold;
        /**
         * Shown in place of the price block for draft items, holding draftCondition.
         */
        public TextView draft;

        public View priceModul;
        public TextView tvPrice;
        public TextView tvOldPrice;

        public TextView tvCollection;
        public TextView tvCommentNum;
        public TextView tvSee;

        /**
         * 提示主，可能时重新发布时间
         */
        public TextView tipText;

        /**
         * 操作项：擦亮
         */
        public TextView republic;
        /**
         * 操作项：分享
         */
        public TextView share;

        /**
         * 操作项：更多
         */
        public View more;

        /**
         * 擦亮动画和提示文本
         */
        public TextView tipPolishing;
        /**
         * Spinner whose tag temporarily holds the action button's label while a polish request
         * runs; see setPolishing and polishEnd.
         */
        public ImageView buttonLoading;

        /**
         * Service tag block, shown only when the item has a serviceIcon. ftvStatus carries the
         * status message, and fivSeviceTag carries the icon, which opens a tips screen when
         * tapped.
         */
        public View rlTag72hour;
        public TextView ftvStatus;
        public FishNetworkImageView fivSeviceTag;
        
        public View offShelfEntry;
    }

    /**
     * Inflates the item-card layout and fills every item field of the ViewTag. The strike-through
     * flag is OR-ed into the old price's existing paint flags, so the original price is always
     * drawn crossed out.
     */
    private View getOnShelfEntryView(ViewTag viewTag) {
        View convertView;
        convertView= mLayoutInflater.inflate(R.layout.person_sell_layout, null);
        
        viewTag.cell = convertView.findViewById(R.id.person_selling_item);
        viewTag.tvItemTitle = (TextView) convertView.findViewById(R.id.item_title);
        viewTag.scrollCell = (ImageScrollCell) convertView.findViewById(R.id.image_scroll_cell);
        viewTag.flSold = (ImageView) convertView.findViewById(R.id.fl_sold);
        viewTag.draft = (TextView) convertView.findViewById(R.id.draft);
        viewTag.priceModul = convertView.findViewById(R.id.price_module);
        viewTag.tvPrice = (TextView) convertView.findViewById(R.id.item_price);
        viewTag.tvOldPrice = (TextView) convertView.findViewById(R.id.old_price);
        viewTag.tvOldPrice.getPaint().setFlags(viewTag.tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        viewTag.tvCollection = (TextView) convertView.findViewById(R.id.person_collect);
        viewTag.tvCommentNum = (TextView) convertView.findViewById(R.id.person_comment);
        viewTag.tvSee = (TextView) convertView.findViewById(R.id.person_see);
        viewTag.tipText = (TextView) convertView.findViewById(R.id.person_tip_text);
        viewTag.tipPolishing = (TextView) convertView.findViewById(R.id.polishing);
        viewTag.republic = (TextView) convertView.findViewById(R.id.action);
        viewTag.share = (TextView) convertView.findViewById(R.id.share);
        viewTag.buttonLoading = (ImageView) convertView.findViewById(R.id.button_loading);
        viewTag.more = convertView.findViewById(R.id.person_more);
        viewTag.rlTag72hour = convertView.findViewById(R.id.rlTag72hour);
        viewTag.ftvStatus = (TextView) convertView.findViewById(R.id.ftvStatus);
        viewTag.fivSeviceTag = (FishNetworkImageView) convertView.findViewById(R.id.fivTag72hour);
        
        return convertView;
    }

    /**
     * Inflates the off-shelf entry layout and sets only offShelfEntry, leaving cell null, which
     * getView checks.
     */
    private View getOffShelfEntryView(ViewTag viewTag) {
        View convertView;
        convertView = mLayoutInflater.inflate(R.layout.off_shelf_entry, null);
        viewTag.offShelfEntry = convertView.findViewById(R.id.entry);
    	return convertView;
    }

    /**
     * Binds one row. A recycled convertView may come from the other layout, so after reading its
     * ViewTag the method checks the field that only the needed layout fills (offShelfEntry or
     * cell). When that field is null, it inflates a fresh row of the right kind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemInfo itemInfo = getItem(position);
        ViewTag viewTag;
        if (convertView == null) {
            viewTag = new ViewTag();
            if(itemInfo instanceof EmptyItemInfo) {
            	convertView = getOffShelfEntryView(viewTag);
            }
            else
                convertView = getOnShelfEntryView(viewTag);

            convertView.setTag(viewTag);
        } else {
            viewTag = (ViewTag) convertView.getTag();
        }

        if(itemInfo instanceof EmptyItemInfo) {
            if(viewTag == null || viewTag.offShelfEntry == null) {
            	viewTag = new ViewTag();
            	convertView = getOffShelfEntryView(viewTag);
            }

            // A new listener is set on every bind; a click logs a statistics event and opens the
            // off-shelf items screen.
            viewTag.offShelfEntry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	TBSUtil.ctrlClicked(mContext, "UnderCarriage");
                	checkOffShelfItem();
                }
            });
        }
        else {
        	if(viewTag == null || viewTag.cell == null){
            	viewTag = new ViewTag();
            	convertView = getOnShelfEntryView(viewTag);
            }

        	// These listeners read the item from the view's tag, set a few lines below, rather
        	// than capturing itemInfo, so a click acts on whatever item the row currently shows.
        	viewTag.cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null)
                        cellClick((ItemInfo) tag);
                }
            });

            setImageScrollClickListener(viewTag.scrollCell);

            // The more button carries two tags: the item, and the row's ImageScrollCell under the
            // image_scroll_cell key. Both are handed to the operation popup.
            viewTag.more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    Object scroll = v.getTag(R.id.image_scroll_cell);
                    if (tag != null)
                        moreClick((ItemInfo) tag, scroll);
                }
            });

            viewTag.cell.setTag(itemInfo);
            viewTag.republic.setTag(itemInfo);
            viewTag.share.setTag(itemInfo);


            // Shares the tagged item with its first image when imageUrls is non-empty, its title
            // as text, wxurl as the link and a fixed promotional title. The click is logged with
            // the item id before the share sheet opens.
            viewTag.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemInfo item = (ItemInfo) v.getTag();
                    String sellerShare = "发现一个便宜的闲置宝贝！戳进捡漏！";
                    ShareParam shareParam = new ShareParam();
                    if(null !=item.imageUrls && item.imageUrls.size() > 0)
                    shareParam.setImageUrl(item.imageUrls.get(0));
                    shareParam.setText(item.title);
                    shareParam.setUrl(item.wxurl);
                    shareParam.setTitle(sellerShare);
                    shareParam.setFishPoolId(item.fishpoolId);

                    TBS.Adv.ctrlClicked(CT.Button, "SharingItem", "ItemId="+ item.id);
                    ShareSDK.getInstance(mActivity, "detail", item.id, shareParam).show();
                }
            });

            viewTag.share.setText("分享");

            viewTag.more.setTag(itemInfo);
            viewTag.more.setTag(R.id.image_scroll_cell, viewTag.scrollCell);

            // Stops any spinner still running from when this recycled row was polishing another
            // item, and puts back the saved button label. This must come before setSaleState,
            // which then overwrites the label with the right one for this item.
            polishEnd(viewTag);

            setItemTitle(viewTag, itemInfo.title);

            // Both slots start invisible so a recycled row never keeps the other mode's content.
            // Drafts show draftCondition; every other auction type shows the price block.
            viewTag.priceModul.setVisibility(View.INVISIBLE);
            viewTag.draft.setVisibility(View.INVISIBLE);
            if(ItemInfo.AuctionType.DRAFT.type.equals(itemInfo.auctionType)) {
                viewTag.draft.setVisibility(View.VISIBLE);
                viewTag.draft.setText(itemInfo.draftCondition);
            }
            else {
                viewTag.priceModul.setVisibility(View.VISIBLE);
                viewTag.tvPrice.setText("￥" + StringUtil.doubleToString(itemInfo.price));
                // The struck-through original price appears only when it is present and non-zero.
                // For example, an originalPrice of null or 0.0 leaves it invisible while the
                // current price still shows.
                Double oldPrice = itemInfo.originalPrice;
                viewTag.tvOldPrice.setVisibility(View.INVISIBLE);
                if(oldPrice != null && oldPrice != 0d) {
                    viewTag.tvOldPrice.setVisibility(View.VISIBLE);
                    viewTag.tvOldPrice.setText("￥" + StringUtil.doubleToString(oldPrice));
                }
            }

            // Must run before setTipText. setSaleState decides tipText visibility, and
            // setTipText only fills its text.
            setSaleState(itemInfo, viewTag);

            // All three counters are rewritten on every bind, so a recycled row never keeps
            // another item's numbers.
            viewTag.tvCollection.setText(itemInfo.favorNum + " 点赞");
            viewTag.tvCommentNum.setText(itemInfo.commentNum + " 留言");
            viewTag.tvSee.setText(itemInfo.browseCount + " 浏览");

            setTipText(itemInfo, viewTag);

            // Unlike the tag-based listeners, this one captures itemInfo directly; it is replaced
            // on every bind, so it uses the tip type bound in the latest pass.
            viewTag.fivSeviceTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FloatingViewActivity.startCommTips(mActivity, itemInfo.tipsType);
                }
            });


            viewTag.scrollCell.setScrollData(itemInfo.id, null, itemInfo.videoCoverUrl, itemInfo.videoid,
                    itemInfo.voiceUrl, itemInfo.voiceTime, itemInfo.imageUrls, position);


            // With a serviceIcon present, leftSecond is parsed as seconds. A positive value fills
            // the detail_72hour_tips format with the status message and the remaining time in
            // milliseconds; for example, leftSecond "90" passes 90000 to StringUtil.change. Zero
            // or less shows only the status message.
            if(!TextUtils.isEmpty(itemInfo.serviceIcon)){
                viewTag.rlTag72hour.setVisibility(View.VISIBLE);
                viewTag.fivSeviceTag.setImageUrl(itemInfo.serviceIcon);

                long reuSecond = StringUtil.stringTolong(itemInfo.leftSecond);
                if(reuSecond > 0){
                    String detail72hours = getContext().getResources().getString(R.string.detail_72hour_tips);
                    detail72hours = String.format(detail72hours, itemInfo.serviceStatusMsg, StringUtil.change(reuSecond*1000));
                    viewTag.ftvStatus.setText(detail72hours);
                } else{
                    viewTag.ftvStatus.setText(itemInfo.serviceStatusMsg);
                }
            } else {
                viewTag.rlTag72hour.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
  
    /**
     * Reports two row layouts: the off-shelf entry and the item card.
     */
    @Override
	public int getViewTypeCount() {
		return 2;
	}
	private void checkOffShelfItem() {
		OffShelfItemActivity.startActivity(mActivity);
	}

    /**
     * Sets the badge, action button and tip for the item's state. Online items hide the badge and
     * always show the tip, and the button is enabled only when canPolish is true, so a null
     * canPolish shows as disabled. Offline items get a status badge, a re-publish action that
     * reads the item from the button's tag, and a tip that opens the off-shelf reason screen;
     * drafts hide the tip.
     */
    private void setSaleState(final ItemInfo itemInfo, final ViewTag viewTag) {
        if (itemInfo != null && itemInfo.online) {
            viewTag.flSold.setVisibility(View.GONE);
            viewTag.tipText.setVisibility(View.VISIBLE);

            if(itemInfo.canPolish != null && itemInfo.canPolish) {
                viewTag.republic.setText("擦亮");
                viewTag.republic.setEnabled(true);
            }
            else {
                viewTag.republic.setText("已擦亮");
                viewTag.republic.setEnabled(false);
            }

            // The tag is used only as a bound check. The captured itemInfo and viewTag are passed
            // on because polishClick must update this exact row.
            viewTag.republic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null)
                        polishClick(itemInfo, viewTag);
                }
            });

            viewTag.tipText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	tipClick();
                }
            });

            viewTag.tipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.person_comma,
                    0);
        } else {
        	setStatusIcon(itemInfo, viewTag);

            viewTag.republic.setText("重新发布");
            viewTag.republic.setEnabled(true);
            viewTag.republic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null)
                        republicClick((ItemInfo) tag);
                }
            });

            viewTag.tipText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkStatus(itemInfo);
                }
            });

            if(ItemInfo.AuctionType.DRAFT.type.equals(itemInfo.auctionType))
                viewTag.tipText.setVisibility(View.GONE);
            else
                viewTag.tipText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置物品下架时的状态图标
     *
     * @param itemInfo
     * @param viewTag
     */
    private void setStatusIcon(ItemInfo itemInfo, ViewTag viewTag) {
        // Status -2 also depends on auctionType: drafts get draft_resolve, and other items get
        // off_shelf_by_oneself. Any status not listed falls to the generic badge, and the badge is
        // made visible after the switch in every case.
        switch (itemInfo.itemStatus) {
            // 超时下架
            case -12:
                viewTag.flSold.setBackgroundResource(
                        R.drawable.off_shelf_by_timeout);
                break;
            // 己为草稿
            case -2:
                if(ItemInfo.AuctionType.DRAFT.type.equals(itemInfo.auctionType))
                    viewTag.flSold.setBackgroundResource(R.drawable.draft_resolve);
                else
                    viewTag.flSold.setBackgroundResource(R.drawable.off_shelf_by_oneself);
                break;
            // 违规下架
            case -3:
                viewTag.flSold.setBackgroundResource(R.drawable.off_shelf_by_illegal);
                break;
            // 已售出
            case 1:
                viewTag.flSold.setBackgroundResource(R.drawable.off_shelf_by_sold_out);
                break;
            default:
                viewTag.flSold.setBackgroundResource(R.drawable.off_shelf_common);
                break;

        }
        viewTag.flSold.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the off-shelf reason screen with the item's id and status; it is wired to the tip only
     * for offline items.
     */
    private void checkStatus(ItemInfo itemInfo) {
        OffShelfReasonActivity.startActivity(mActivity, itemInfo.id, itemInfo.itemStatus);
    }

    /**
     * Builds the tip text. The special value "temp" always gives a fixed grey 90-day message.
     * Otherwise outStockTime is parsed as yyyy-MM-dd HH:mm:ss and compared with the time from
     * Sync.getInstance().getDate(), and the days left are the whole-day difference, truncated,
     * plus one. Offline items ignore that count and get a fixed red prompt, which matches the
     * tip's click opening the reason screen.
     */
    private Spanned computeTime(String outStockTime, boolean online) {
        String text;
        Spanned result;
        if ("temp".equals(outStockTime)) {
            text = "90天展示时间";
            result = Html.fromHtml("<font color=\"#999999\">" + text + "</font>");
        } else {
            Date cDate = new Date(Sync.getInstance().getDate());
            Date last = new Date();
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Any parse failure, including a null outStockTime, is swallowed and leaves last at
            // the device's current time, so the count then reflects only the gap between the
            // device clock and the Sync time.
            try {
                last = sf.parse(outStockTime);
            } catch (Exception e) {
            }
            // Example: 36 hours left gives 129600000 / 86400000 = 1, plus one, so 2 days. A time
            // 10 hours in the past gives 0 + 1 = 1, because integer division truncates toward
            // zero.
            Long times = (last.getTime() - cDate.getTime()) / 86400000l + 1;
            if (online) {
                text = times + "天展示时间";
                text = "<font color=\"#999999\">" + text + "</font>";
            } else {
                text = "<font color=\"#ff4444\">查看下架原因</font>";
            }
            result = Html.fromHtml(text);
        }

        return result;
    }

    /**
     * Strips newline characters so a multi-line title shows as one line of text.
     */
    private void setItemTitle(ViewTag viewTag, String title) {
        String temp = title.replace("\n", "");
        viewTag.tvItemTitle.setText(temp);
    }

    private void cellClick(ItemInfo info) {
        ItemDetailActivity.startActivity(mActivity, info.id);
    }

    /**
     * Logs the re-publish click, then opens the post screen for this item id.
     */
    private void republicClick(ItemInfo info) {
		TBSUtil.ctrlClicked(mActivity, "Button-Republish");
        PostController.startActivity(mActivity, info.id);
    }

    /**
     * obj is the row's ImageScrollCell, taken from the more button's second tag.
     */
    private void moreClick(ItemInfo info, Object obj) {
        ItemDetailOpePop pop = new ItemDetailOpePop(mActivity);
        pop.itemOperate(info, obj);
    }

    /**
     * Shows the display-rules dialog only when the configured text is non-empty; otherwise the tap
     * does nothing. The title and body views are built in code with 10dp padding, and the dialog
     * closes on a touch outside it.
     */
    private void tipClick() {
    	String tip = OnSaleItemUtils.getItemCycleConfig();
    	if(!StringUtil.isEmpty(tip)) {
    		TextView titleView = new FishTextView(mActivity);
            titleView.setText("宝贝展示规则说明");
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titleView.setTextColor(Color.BLACK);
            int padding = DensityUtil.dip2px(mActivity, 10);
            titleView.setPadding(padding, padding, padding, padding);
            
            TextView contentView = new FishTextView(mActivity);
            contentView.setText(tip);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            contentView.setTextColor(0xff333333);
            padding = DensityUtil.dip2px(mActivity, 10);
            contentView.setPadding(padding, padding, padding, padding);
            
            AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                    .setCustomTitle(titleView)
                    .setView(contentView)
                    .create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
    	}
    }

    /**
     * Starts the polish flow for one row and returns silently when the activity, the item or the
     * item id is missing. The eligibility query is issued first and setPolishing runs right after
     * it; every callback path begins with polishEnd, which restores the label and clickability.
     */
    private void polishClick(final ItemInfo itemInfo, final ViewTag viewTag) {

        if (mActivity == null || itemInfo == null) {
            return;
        }

        if (StringUtil.isEmpty(itemInfo.id)) {
            return;
        }
        
        TBSUtil.ctrlClicked(mContext, "Ca");

        mPolishService
                .polishQuery(itemInfo.id,
                        new CallBack<IPolishService.PolishInfoResponse>(mActivity) {

                            @Override
                            public void callBack(IPolishService.PolishInfoResponse response) {

                                polishEnd(viewTag);

                                // A null response shows nothing; a response without data shows its
                                // message.
                                if (response == null || response.data == null) {
                                    if (response != null)
                                        Toast.showText(mActivity, response.getMsg());
                                } else {
                                    // Eligible with a cost of exactly 0 polishes at once. Eligible
                                    // with a missing or non-zero cost asks for confirmation,
                                    // showing that cost and the description, and polishes only on
                                    // ok.
                                    if (response.data.canPolish != null && response.data.canPolish) {
                                        if (response.data.polishCost != null
                                                && response.data.polishCost == 0) {
                                            polish();
                                        } else {
                                            Bundle b = new Bundle();
                                            b.putString("polishCost","" + response.data.polishCost);
                                            b.putString("desc", response.data.desc);
                                            AlertDialogUtil.showDialog(mActivity,
                                                    AlertDialogUtil.PointDialogs.RENEW_CONFIRM_DIALOG,
                                                    b, new AlertDialogUtil.AlertDialogCallBack() {

                                                        @Override
                                                        public void ok() {
                                                        	polish();
                                                        }

                                                        @Override
                                                        public void cancel() {
                                                            // Nothing!
                                                        }
                                                    });
                                        }
                                    } else {
                                        // When the item is not eligible, a positive cost shows the
                                        // RENEW_COUNTS_RUNOUT_ALERT dialog with the browse
                                        // details; otherwise the description is shown as a toast.
                                        if(response.data.polishCost != null && response.data.polishCost > 0) {
                                            Bundle b = new Bundle();
                                            b.putString("browse", response.data.browse);
                                            b.putString("desc", response.data.desc);
                                            b.putString("browseUrl", response.data.browseUrl);
                                            AlertDialogUtil.showDialog(mActivity,
                                                    AlertDialogUtil.PointDialogs.RENEW_COUNTS_RUNOUT_ALERT,
                                                    b, null);
                                        }
                                        else {
                                            Toast.showText(mActivity, response.data.desc);
                                        }
                                    }

                                }
                            }

                            // Second request, made only after the query approved polishing. No new
                            // spinner is started for it, so the polishEnd in its callback finds no
                            // saved label and only re-hides the spinner and re-enables clicks.
                            private void polish() {
                            	mPolishService
                                .polish(itemInfo.id,
                                new CallBack<IPolishService.PolishResponse>(mActivity) {

                                    @Override
                                    public void callBack(IPolishService.PolishResponse response) {

                                        polishEnd(viewTag);
                                        if(response == null || response.data == null) {
                                            if (response != null)
                                                Toast.showText(mActivity, response.getMsg());
                                        }
                                        else {
	                                        // Writes the new outStockTime and canPolish into the
	                                        // adapter's own list entry, so later binds of any row
	                                        // show them.
	                                        ItemInfo info = updateItemInfo(response.data);
	
	                                        // The row may have been recycled for another item
	                                        // while the request ran. The animation runs only when
	                                        // the cell's tag still holds an item with the polished
	                                        // id.
	                                        ItemInfo tag = (ItemInfo) viewTag.cell.getTag();
	                                        if (info != null && tag != null) {
	
	                                            if (StringUtil.isEqual(tag.id, info.id)) {
	                                                polishTipSlideIn(viewTag, 0, info);
	
	                                                // The button is disabled only while the row still
	                                                // shows the polished item.
	                                                viewTag.republic.setText("已擦亮");
	                                                viewTag.republic.setEnabled(false);
	                                            }
	                                        }
                                        }
                                    }
                                });
                            }
                        });
        setPolishing(viewTag);
    }

    /**
     * Acts only when the spinner drawable is an AnimationDrawable. It saves the current button
     * label in the spinner's tag, blanks the label and blocks clicks so the spinner shows in its
     * place; polishEnd reverses each of these steps.
     */
    private void setPolishing(ViewTag viewTag) {
        if (viewTag.buttonLoading != null) {
            Drawable drawable = viewTag.buttonLoading.getDrawable();
            if (null != drawable && drawable instanceof AnimationDrawable) {
                String text = viewTag.republic.getText().toString();
                viewTag.buttonLoading.setTag(text);
                viewTag.republic.setText("");
                viewTag.republic.setClickable(false);
                viewTag.buttonLoading.setVisibility(View.VISIBLE);
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    /**
     * The saved-label tag is cleared after it is restored, so a later call leaves the current
     * label alone. Clickability is restored whether or not a label was saved.
     */
    private void polishEnd(ViewTag viewTag) {
        if (viewTag.buttonLoading != null) {
            Drawable drawable = viewTag.buttonLoading.getDrawable();
            if (null != drawable && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
                viewTag.buttonLoading.setVisibility(View.GONE);

                Object text = viewTag.buttonLoading.getTag();
                if (text != null && text instanceof String) {
                    viewTag.republic.setText((String) text);
                    viewTag.buttonLoading.setTag(null);
                }

                viewTag.republic.setClickable(true);
            }
        }
    }

    /**
     * First half of the tip swap: tipText slides out while tipPolishing slides in, each lasting
     * 400 ms after the given offset. When the slide-in ends, polishTipSlideOut runs with a 1200 ms
     * offset. With an offset of 0, the polishing message is fully in at about 400 ms, starts
     * leaving at about 1600 ms, and the refreshed tip is back at about 2000 ms.
     */
    private void polishTipSlideIn(final ViewTag viewTag, final int offset,
            final ItemInfo newItemInfo) {
        Animation slideOut = AnimationUtils.loadAnimation(mActivity, R.anim.tip_slide_out_to_top);
        slideOut.setDuration(400);
        slideOut.setStartOffset(offset);
        slideOut.setInterpolator(new AccelerateDecelerateInterpolator());
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                viewTag.tipText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // tipText is hidden only once the slide-out finishes, so it stays visible while it
                // moves.
                viewTag.tipText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewTag.tipText.startAnimation(slideOut);

        Animation slideIn = AnimationUtils.loadAnimation(mActivity, R.anim.tip_slide_in_from_bottom);
        slideIn.setDuration(400);
        slideIn.setStartOffset(offset);
        slideIn.setInterpolator(new AccelerateDecelerateInterpolator());
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                viewTag.tipPolishing.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                polishTipSlideOut(viewTag, 1200, newItemInfo);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        viewTag.tipPolishing.startAnimation(slideIn);
    }

    /**
     * Second half of the swap: tipPolishing slides out while tipText slides back in. setTipText
     * recomputes the tip from newItemInfo when the slide-in starts, so the new days count appears
     * as the tip enters.
     */
    private void polishTipSlideOut(final ViewTag viewTag, final int offset,
            final ItemInfo newItemInfo) {
        Animation slideOut = AnimationUtils.loadAnimation(mActivity, R.anim.tip_slide_out_to_top);
        slideOut.setDuration(400);
        slideOut.setInterpolator(new AccelerateDecelerateInterpolator());
        slideOut.setStartOffset(offset);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                viewTag.tipPolishing.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewTag.tipPolishing.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewTag.tipPolishing.startAnimation(slideOut);

        Animation slideIn = AnimationUtils.loadAnimation(mActivity, R.anim.tip_slide_in_from_bottom);
        slideIn.setDuration(400);
        slideIn.setInterpolator(new AccelerateDecelerateInterpolator());
        slideIn.setStartOffset(offset);
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setTipText(newItemInfo, viewTag);
                viewTag.tipText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        viewTag.tipText.startAnimation(slideIn);
    }

    /**
     * Scans the adapter's list linearly by id. Only outStockTime and canPolish are copied into the
     * first matching entry, which is returned; when no entry matches it returns null, and the
     * caller then skips the animation.
     */
    private ItemInfo updateItemInfo(ItemInfo itemInfo) {
        List<ItemInfo> list = getList();
        for (ItemInfo item : list) {
            if (StringUtil.isEqual(item.id, itemInfo.id)) {
                item.outStockTime = itemInfo.outStockTime;
                item.canPolish = itemInfo.canPolish;
                return item;
            }
        }

        return null;
    }

    /**
     * Only sets the text. Visibility is left to setSaleState and the tip animations.
     */
    private void setTipText(ItemInfo itemInfo, ViewTag viewTag) {
        Spanned s = computeTime(itemInfo.outStockTime, itemInfo.online);
        viewTag.tipText.setText(s);
    }
    

}
