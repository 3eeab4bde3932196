/*
 * Fills the header of an item detail screen from an ItemDetailDO: the seller's name, avatar and
 * level badge, the price area, title text with image tags, event time and place, the location
 * line, category tag and the secured-payment hint. Callers push data in through
 * setItemDetailModel, setTotalCount and updateAuctionPrice, and each of these stores its argument
 * in a field before redrawing. fillView rebuilds the whole header from mItemDetailDO and
 * mBidDetailDO each time it runs, so it can be called repeatedly. showServiceIcon is separate and
 * must run only after an item is set. It may start a CountDownTimer, which onDetachedFromWindow
 * cancels.
 */
package com.taobao.fleamarket.detail.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.search.SearchResultActivity;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.detail.ItemDetailModel;
import com.taobao.fleamarket.detail.activity.ALipaySecuredActivity;
import com.taobao.fleamarket.detail.bean.BidDetailDO;
import com.taobao.fleamarket.detail.bean.BidSum;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.detail.bean.TopTag;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.floatingLayer.FloatingViewActivity;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.topic.activity.TopicBean;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.ui.widget.MultiImageTagTextView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 头部View，按拍卖、一口价、草稿、物品等类型显示
 */
public class ItemDetailHeadView extends FrameLayout {
    private static final String sDateFormat = "yyyy年MM月dd日 HH:mm";
    @XView(R.id.draft)
    private FishTextView draft;

    @XView(R.id.detail_header_avatar)
    private FishAvatarImageView headAvatar;  //头像

    //服务图标及状态
    @XView(R.id.fivServiceIcon)
    private FishNetworkImageView fivServiceIcon;
    @XView(R.id.ftvStatus)
    private FishTextView ftvStatus;
    @XView(R.id.rlServiceIcon)
    private View rlServiceIcon;



    //用户级别
    @XView(R.id.user_level)
    private FishNetworkImageView userLevel;

    @XView(R.id.user_name)
    private FishTextView userName;
    @XView(R.id.detail_time)
    private FishTextView detailTime;// 时间
    @XView(R.id.price_desc)
    private FishTextView priceDesc; // 拍卖.一口价
    @XView(R.id.price_unit)
    private FishTextView priceUnit; // 货币单位
    @XView(R.id.price)
    private FishTextView price;     // 价格
    @XView(R.id.detail_pond_name)
    private FishTextView pondName;  // 城市,鱼塘
    @XView(R.id.detail_desc)
    private FishTextView detailDesc;// 卖家自定义描述
    @XView(R.id.detail_content)
    private ItemDetailContentTextView detailContent;
    @XView(R.id.detail_sub_tags)
    private FishTextView subTags; // 分类标签
    /**
     * Kept only so the browse-count dialog can be built from it; the item itself is read into
     * mItemDetailDO when the model is set.
     */
    private ItemDetailModel mItemDetailModel;
    private BidSum bidSum;
    private ItemDetailDO mItemDetailDO;
    /**
     * Set only by updateAuctionPrice and never cleared, so every later fillView uses the last bid
     * received to choose the auction label and price.
     */
    private BidDetailDO mBidDetailDO;
    /**
     * Built on the first click and then reused, so the same dialog instance and model are shown on
     * every later click.
     */
    private BrowseCountDialog browseCountDialog = null;

    @XView(R.id.alipay_icon)
    private FishNetworkImageView alipayIcon;
    @XView(R.id.alipay_name)
    private com.taobao.fleamarket.ui.widget.FishTextView alipayName;
    @XView(R.id.detail_site_layout)
    private View siteLayout;
    /**
     * Holds at most one running timer: countDownTimer cancels the previous one before replacing
     * it, and detaching from the window cancels it and clears the field.
     */
    private CountDownTimer countDownTimer;

    /**
     * Passed to the browse-count dialog on every click, so a value set after the dialog was
     * created still reaches it.
     */
    private Activity mAttachedActivity;

    public void setAttachedActivity(Activity attachedActivity) {
        mAttachedActivity = attachedActivity;
    }

    public ItemDetailHeadView(Context context) {
        super(context);
        init();
    }

    public ItemDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemDetailHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.detail_head_view, this);
        XUtil.inject(this, this);
        fillView();
    }

    /**
     * Updates only the three price views from a fresh bid and keeps the bid for later fills. It
     * does not call fillView, so the rest of the header keeps its current content. A null bid is
     * ignored.
     */
    public void updateAuctionPrice(BidDetailDO bidDetailDO){
        if(bidDetailDO!=null){
            this.mBidDetailDO = bidDetailDO;
            showPriceView();
            if (this.mBidDetailDO.bidStatus <= 200) {//还没开始竞价
                priceDesc.setText("起拍价");
            } else {
                priceDesc.setText("当前价");
            }
            priceUnit.setText("￥");
            // The bid price is divided by 100 before display. The auction branch of fillView does
            // the same, whereas the fixed-price path uses StringUtil.formatPrice.
            price.setText(String.valueOf(bidDetailDO.price / 100L));
        }
    }

    private void hidePriceView(){
        priceDesc.setVisibility(View.GONE);
        priceUnit.setVisibility(View.GONE);
        price.setVisibility(View.GONE);
    }

    private void showPriceView(){
        priceDesc.setVisibility(View.VISIBLE);
        priceUnit.setVisibility(View.VISIBLE);
        price.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws every part of the header from the current item. Click listeners are set again on
     * each call and replace the earlier ones, so they always read the current mItemDetailDO.
     */
    public void fillView() {

        // Returns with nothing changed if no item has been set or if the injected views are not
        // bound yet.
        if (mItemDetailDO == null || userName == null) {
            return;
        }
        // Auction items prefer the idle nickname and show the seller's own description. Every
        // other type shows the account nickname and clears the description.
        if (ItemInfo.AuctionType.AUCTION.type.equals(mItemDetailDO.auctionType)) {
            if (StringUtil.isEmpty(mItemDetailDO.idleNick)) {
                // 无个性签名昵称
                userName.setText(mItemDetailDO.userNick);
            } else {
                userName.setText(mItemDetailDO.idleNick);
            }
            headAvatar.setUserId(String.valueOf(mItemDetailDO.userId));
            detailDesc.setText(mItemDetailDO.selfDesc);
        } else {
            headAvatar.setUserId(String.valueOf(mItemDetailDO.userId));
            userName.setText(mItemDetailDO.userNick);
            detailDesc.setText("");

        }

        // Draft and subject items hide the price row completely. A draft also shows its
        // draftCondition text in the draft view.
        if (StringUtil.isEqual(mItemDetailDO.auctionType, ItemInfo.AuctionType.DRAFT.type)) {// 草稿
            draft.setVisibility(View.VISIBLE);
            hidePriceView();
            draft.setText(mItemDetailDO.draftCondition);
        } else if (StringUtil.isEqual(mItemDetailDO.auctionType, ItemInfo.AuctionType.SUBJECT.type)) {// 物品
            hidePriceView();
        } else {
            if(StringUtil.isEqual(mItemDetailDO.auctionType, ItemInfo.AuctionType.AUCTION.type)){
                // With no bid received yet, mBidDetailDO is null and the label falls to "当前价". The
                // price then comes from the item instead of the bid.
                if (mBidDetailDO != null && this.mBidDetailDO.bidStatus <= 200) {//还没开始竞价
                    priceDesc.setText("起拍价");
                } else {
                    priceDesc.setText("当前价");
                }
                priceUnit.setText("￥");
                if (mBidDetailDO != null) {
                    price.setText(String.valueOf(mBidDetailDO.price / 100L));
                } else {
                    price.setText(StringUtil.formatPrice(mItemDetailDO.price));
                }
            }else {
                priceUnit.setText("￥");
                price.setText(StringUtil.formatPrice(mItemDetailDO.price));
                // For fixed-price items the label slot holds the original price when it is
                // positive. For example, originalPrice 199 with price 99 shows 99 as the price and
                // a struck-through "￥" + 199 beside it.
                if(mItemDetailDO.originalPrice != null && mItemDetailDO.originalPrice > 0){
                    priceDesc.setVisibility(View.VISIBLE);
                    priceDesc.setText("￥" + StringUtil.formatPrice(mItemDetailDO.originalPrice));
                    // The strike-through flag is added to the existing flags and is cleared again
                    // when a later fill shows the "一口价" label.
                    priceDesc.getPaint().setFlags(priceDesc.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }else{
                    // Clearing the strike-through flag is needed because the label view is reused
                    // across fills and the flag stays on its Paint.
                    priceDesc.getPaint().setFlags(priceDesc.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    priceDesc.setText("一口价");
                }
            }
        }

        // Builds the inline image tags that lead the title. Top tags come first in list order,
        // null entries are skipped, and the service icon is added last at a fixed 96×32 size.
        ArrayList<MultiImageTagTextView.ImageTag> imageTags = new ArrayList<>();
        if (mItemDetailDO.topTags != null && mItemDetailDO.topTags.size() > 0) {
            for (TopTag topTag : mItemDetailDO.topTags) {
                if (topTag == null) {
                    continue;
                }
                MultiImageTagTextView.ImageTag imageTag = new MultiImageTagTextView.ImageTag();
                imageTag.align = 0;
                imageTag.networkImageUrl = topTag.tagUrl;
                imageTag.networkImageWidth = topTag.width;
                imageTag.networkImageHeight = topTag.height;
                imageTags.add(imageTag);
            }
        }
        if (!StringUtil.isEmpty(mItemDetailDO.serviceIcon2)) {
            MultiImageTagTextView.ImageTag imageTag = new MultiImageTagTextView.ImageTag();
            imageTag.align = 0;
            imageTag.networkImageUrl = mItemDetailDO.serviceIcon2;
            imageTag.networkImageWidth = 96;
            imageTag.networkImageHeight = 32;
            imageTags.add(imageTag);
        }
        // The description is joined to the title with one space only when it is non-empty. Title
        // "Bike" with desc "barely used" gives "Bike barely used", and an empty desc gives just
        // "Bike".
        String desc = mItemDetailDO.title + (StringUtil.isEmpty(mItemDetailDO.desc) ? "" : " " + mItemDetailDO.desc);
        detailContent.setSpanAlign(3);
        detailContent.setTagsAndText(imageTags, desc);
        // The event block is shown only when activityDO exists. The time row is filled only if a
        // start time exists, and the place row is made visible only if a place exists.
        if (mItemDetailDO.activityDO != null) {

            findViewById(R.id.activity).setVisibility(View.VISIBLE);

            if (!StringUtil.isEmpty(mItemDetailDO.activityDO.startTimeForChinese)) {
                String time = mItemDetailDO.activityDO.startTimeForChinese + " ~ " + mItemDetailDO.activityDO.endTimeForChinese;
                ((TextView) findViewById(R.id.time)).setText(time);
            }

            if (!StringUtil.isEmpty(mItemDetailDO.activityDO.place)) {
                findViewById(R.id.activity_place).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.place)).setText(mItemDetailDO.activityDO.place);
            }
        }
        setLocation(pondName);
        detailTime.setText(mItemDetailDO.firstModifiedDiff);
        String userLevelImageUrl = null;
        // An auction item with its own auth badge URL uses that badge. Otherwise the level badge
        // URL is looked up by user id through EnvConfig.
        if (ItemInfo.AuctionType.AUCTION.type.equals(mItemDetailDO.auctionType) && !StringUtil.isEmpty(mItemDetailDO.idleAuthUrl)) {
            userLevelImageUrl = mItemDetailDO.idleAuthUrl;
        } else {
            userLevelImageUrl = EnvConfig.config.getUserLevelUrlByUserId(String.valueOf(mItemDetailDO.userId));
        }
        userLevel.setImageUrl(userLevelImageUrl, null, new ImageViewLoaderListener() {
            @Override
            public void onLoadingStart(FishNetworkImageView view) {

            }

            @Override
            public void onLoadingFailed(FishNetworkImageView view, Throwable throwable) {

            }

            @Override
            public void onLoadingComplete(FishNetworkImageView view, int width, int height) {
                if (view != null) {
                    // The badge height is held at 12dp. The cast requires the badge's parent to
                    // supply LinearLayout.LayoutParams, and new params are created only when none
                    // are set.
                    int dimension = DisplayUtil.dipToPx(getContext(), 12.0F);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)
                            view.getLayoutParams();
                    if (lp == null) {
                        lp = new LinearLayout.LayoutParams(dimension, dimension);
                    }
                    // A wide image keeps its aspect ratio. With a 36×12 image and a 36px
                    // dimension, the ratio is 3 and the width becomes 108px. Square, tall or
                    // zero-sized images get a square slot.
                    if (width > height && height > 0 && width > 0) {
                        float widthPercent = (float) width / height;
                        float calWidth = widthPercent * dimension;
                        lp.width = (int) calWidth;
                    } else {
                        lp.width = dimension;
                    }
                    view.setLayoutParams(lp);
                    view.setVisibility(View.VISIBLE);
                }
            }
        });

        // Opens the seller's profile from the avatar and records a HeadPortrait event with the
        // user id.
        headAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = UserInfoActivity.createIntent(getContext(),
                        mItemDetailDO.userNick, String.valueOf(mItemDetailDO.userId));
                getContext().startActivity(intent);
                ArchiveTracker.track(getContext(), "HeadPortrait", new String[]{"user_id=" + mItemDetailDO.userId});
            }
        });

        // Only sub-tags of type "2" feed the category view. If several match, the last one's name
        // wins, and its "search" object is stored as the view tag for the click handler.
        if (mItemDetailDO.subTags != null && mItemDetailDO.subTags.size() > 0) {
            for (Map<String, Object> category : mItemDetailDO.subTags) {
                String id = (String) category.get("type");
                if ("2".equals(id)) {
                    String name = (String) category.get("name");
                    subTags.setText(name);
                    Object theme = category.get("search");
                    if (theme != null) {
                        subTags.setTag(theme);
                    }
                    subTags.setVisibility(View.VISIBLE);
                }
            }
        }
        subTags.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click passes the stored tag to categoryClick. Any exception raised on the
                // way is caught and dropped, so a malformed tag does nothing.
                try {
                    Object data = v.getTag();
                    if (data != null) {
                        categoryClick(data);
                    }
                } catch (Throwable e) {

                }
            }
        });
        // The secured-payment hint appears only when secuGuide is present. Icon and text share one
        // listener that opens the guide and records ClickTips.
        if (mItemDetailDO != null && mItemDetailDO.secuGuide != null) {
            alipayIcon.setVisibility(VISIBLE);
            alipayName.setVisibility(VISIBLE);
            OnClickListener listener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ALipaySecuredActivity.startActivity(v.getContext(), mItemDetailDO.secuGuide);
                    ArchiveTracker.track(v.getContext(), "ClickTips");
                }
            };
            // Falls back to the bundled icon when no icon URL is given.
            if (StringUtil.isEmpty(mItemDetailDO.secuGuide.secuIcon)) {
                alipayIcon.setImage(R.drawable.detail_alipay_icon);
            } else {
                alipayIcon.setImageUrl(mItemDetailDO.secuGuide.secuIcon);
            }
            // The text prefers secuContent and falls back to secuIconText. If both are empty, the
            // view keeps whatever text it already has.
            if (!StringUtil.isEmpty(mItemDetailDO.secuGuide.secuContent)) {
                alipayName.setText(mItemDetailDO.secuGuide.secuContent);
            } else if (!StringUtil.isEmpty(mItemDetailDO.secuGuide.secuIconText)) {
                alipayName.setText(mItemDetailDO.secuGuide.secuIconText);
            }
            alipayName.setOnClickListener(listener);
            alipayIcon.setOnClickListener(listener);
        }

        // The site row holds both the category tag and the payment hint, so it is shown when
        // either source has data and hidden otherwise.
        if (mItemDetailDO != null && (mItemDetailDO.secuGuide != null || (mItemDetailDO.subTags != null && !mItemDetailDO.subTags.isEmpty()))) {
            siteLayout.setVisibility(View.VISIBLE);
        } else {
            siteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads mItemDetailDO without a null check, so it must run after setItemDetailModel. The click
     * opens the tips for the item's tipsType.
     */
    public void showServiceIcon() {
        fivServiceIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatingViewActivity.startCommTips(getContext(), mItemDetailDO.tipsType);
            }
        });
        // Despite its name, the flag is true only when the item has a service icon and its seller
        // id matches the logged-in user id. In effect, the owner is viewing their own item.
        boolean logined = false;
        if (!TextUtils.isEmpty(mItemDetailDO.serviceIcon)) {
            if (StringUtil.isEqual(String.valueOf(mItemDetailDO.userId), UserLoginInfo.getInstance().getUserId())) {
                logined = true;
            }
        }
        if (logined) {
            rlServiceIcon.setVisibility(View.VISIBLE);
            fivServiceIcon.setImageUrl(mItemDetailDO.serviceIcon);
            // A positive leftSecond starts a countdown in milliseconds: 90 seconds becomes 90000.
            // Zero, a negative value or an unparsable value shows the static status message
            // instead.
            long leftSecond = StringUtil.toLong(mItemDetailDO.leftSecond);
            if (leftSecond > 0) {
                String sourceTips = getContext().getResources().getString(R.string.detail_72hour_tips);
                countDownTimer(leftSecond * 1000, ftvStatus, sourceTips);
            } else {
                ftvStatus.setText(mItemDetailDO.serviceStatusMsg);
            }
        } else {
            rlServiceIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Stops the timer so its ticks no longer write to a view that has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public long newSecond;

    /**
     * leftMillis is in milliseconds. Ticks fire about once per
     * second.
     */
    public void countDownTimer(long leftMillis, final TextView ftvStatus, final String sourceTips) {
        // Cancelling first keeps two timers from writing to the same text view at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(leftMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // sourceTips is a format string that takes the service status message and then the
                // formatted remaining time, in that order.
                String  detail72hours = String.format(sourceTips,
                        mItemDetailDO.serviceStatusMsg, StringUtil.formatTime(millisUntilFinished));
                ftvStatus.setText(detail72hours);

            }

            // Nothing happens at zero, so the text from the last tick stays on screen.
            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }

    /**
     * Logs the click, creates the dialog once from the model, and attaches the current activity
     * before showing it.
     */
    private View.OnClickListener onBrowserCountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("demo", "click");
            if (browseCountDialog == null) {
                browseCountDialog = new BrowseCountDialog(getContext(), mItemDetailModel);
            }
            browseCountDialog.setActivity(mAttachedActivity);
            browseCountDialog.show();

        }
    };

    /**
     * Only Map payloads are handled. themeTabId and link become a TopicBean, and the app navigates
     * to the "topic" target with it. Any other type is ignored.
     */
    private void categoryClick(Object theme) {
        if (theme instanceof Map) {
            Map<String, String> data = (Map<String, String>) theme;
            TopicBean topicBean = new TopicBean();
            topicBean.setId(data.get("themeTabId"));
            topicBean.setLink(data.get("link"));
            NavigationHelper.navigate(getContext(), NavigationHelper.buildIntent("topic", topicBean));
        }
    }

    /**
     * Builds the "来自" line from the item's sub-tags and stores, as the view tag, the search data
     * that the click handler routes on.
     */
    private void setLocation(FishTextView location) {
        if (mItemDetailDO != null && mItemDetailDO.subTags != null) {
            String cityName = "";
            Object city = null;
            String pondName = "";
            Object search = null;
            // Type "1" supplies the city and type "3" supplies the pond. If either appears more
            // than once, the later entry overwrites the earlier one.
            for (int i = 0; i < mItemDetailDO.subTags.size(); i++) {
                Map<String, Object> locationMap = mItemDetailDO.subTags.get(i);
                String type = (String) locationMap.get("type");
                if ("1".equals(type)) { //1-城市
                    cityName = (String) locationMap.get("name");
                    city = locationMap.get("search");
                }
                if ("3".equals(type)) { //3-鱼塘
                    pondName = (String) locationMap.get("name");
                    search = locationMap.get("search");
                }
            }
            // With city "杭州" and pond "摄影", the line reads "来自杭州  鱼塘|摄影" and tapping it uses the
            // pond's search data. With no pond, only the city is shown and the city's data is
            // used.
            StringBuilder addressBuilder = new StringBuilder("来自");
            addressBuilder.append(cityName);
            if (StringUtil.isNotBlank(pondName)) {
                addressBuilder.append("  鱼塘|").append(pondName);
                location.setTag(search);
            } else {
                location.setTag(city);
            }
            location.setText(addressBuilder);
            location.setVisibility(View.VISIBLE);
            location.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationClicked(v.getTag());
                }
            });
        } else {
            // Having no sub-tags keeps the line's space in the layout but hides its text.
            location.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A pondId key takes precedence over a city key. Payloads that are null, are not Maps or have
     * neither key do nothing.
     */
    private void locationClicked(Object searchDO) {
        if (searchDO != null && (searchDO instanceof Map)) {
            Map<String, String> locationMap = (Map<String, String>) searchDO;
            if (locationMap.containsKey("pondId")) {
                gotoPond(locationMap);
            } else if (locationMap.containsKey("city")) {
                searchByCity(locationMap);
            }
        }
    }

    /**
     * Records a FishpoolTag event with the pond id, then opens that pond.
     */
    private void gotoPond(Map<String, String> locationMap) {
        String pondId = locationMap.get("pondId");
        ArchiveTracker.track(getContext(), "FishpoolTag", new String[]{"Fish_Pool_id=" + pondId});
        PondActivity.start(getContext(), pondId);
    }

    /**
     * Copies city and province into a new search request, records a CityTag event with both, and
     * opens the search results.
     */
    private void searchByCity(Map<String, String> locationMap) {
        SearchRequestParameter searchRequestParameter = new SearchRequestParameter();
        searchRequestParameter.city = locationMap.get("city");
        searchRequestParameter.province = locationMap.get("province");
        ArchiveTracker.track(getContext(), "CityTag",
                new String[]{"city=" + locationMap.get("city"), "province=" + locationMap.get("province")});
        SearchResultActivity.startResultActivity(getContext(), searchRequestParameter);
    }

    /**
     * The model must be non-null because it is read immediately. Its item replaces the current
     * one, and the whole header is redrawn.
     */
    public void setItemDetailModel(ItemDetailModel itemDetailModel) {
        this.mItemDetailModel = itemDetailModel;
        mItemDetailDO = itemDetailModel.getItemDetailDO();
        fillView();

    }

    /**
     * A null argument is ignored. Otherwise the sum is stored and the whole header is redrawn.
     */
    public void setTotalCount(BidSum bidSum) {
        if (bidSum != null) {
            this.bidSum = bidSum;
            fillView();
        }
    }
}
