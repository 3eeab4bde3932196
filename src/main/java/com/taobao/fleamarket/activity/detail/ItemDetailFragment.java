/*
 * Shows a single listing's detail page as one ListView. The row header is an inflated detail
 * layout with images or voice, price, description, tags, avatar, location and time; the rows are
 * comments; a code-built footer loads more comments. Data comes from an ItemDetailModel, either
 * set directly or fetched lazily from the hosting ItemDetailActivity. fillDetailData copies the
 * model's ItemDetailDO into the header, and fillCommentsData pushes the model's comment list into
 * the adapter. itemId can arrive from setters, the intent, saved state or the model, and keys
 * statistics, paging, deletion and replies. onCreateView must build the views before
 * fillDetailData can fill them, and scroll2Comment is consumed by fillDetailData and onResume.
 */
package com.taobao.fleamarket.activity.detail;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.android.notificationcenter.DefaultNotification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.annotation.InjectBinder;
import com.taobao.fleamarket.fragment.BaseFragment;
import com.taobao.fleamarket.activity.detail.adapter.CommentsListAdapter;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.mission.MissionDialogActivity;
import com.taobao.fleamarket.activity.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.annotation.function.pagetype.PageTypeStatistics;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.bean.Mission;
import com.taobao.fleamarket.datamanage.ICommentService;
import com.taobao.fleamarket.datamanage.IReportService;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.CommentServiceImpl;
import com.taobao.fleamarket.datamanage.impl.ReportServiceImpl;
import com.taobao.fleamarket.datamanage.mission.MissionManager;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.function.archive.FishStatistic;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.post.service.IPostService;
import com.taobao.fleamarket.post.service.PostServiceImpl;
import com.taobao.fleamarket.ui.HoloCircularVoiceProgress;
import com.taobao.fleamarket.ui.ItemViewGroup;
import com.taobao.fleamarket.ui.homeitemview.ListSubTags;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.DateUtil;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.fleamarket.webview.bean.ReplyNotification;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Page fragment whose header views are cached in fields by initView and then refilled on every
 * fillDetailData pass, so those fields stay null until onCreateView has run.
 */
public class ItemDetailFragment extends BaseFragment {

    /**
     * A null group name is passed on to the BaseFragment constructor unchanged.
     */
    public ItemDetailFragment() {
        this(null);
    }

    /** As a page of a fragment-stack host (BaseFragmentActivity), in the given group. */
    public ItemDetailFragment(String groupName) {
        super("ItemDetailFragment", groupName);
    }

    /**
     * When true, initView hides the empty-comment tip and its margin, and fillDetailData shows a
     * snapshot notice instead of the view count. initView reads it once, so it must be set, via
     * setIsSnapShot or the model, before onCreateView.
     */
    private boolean isSnapShot;
    private ListView comments;

    private View rootView;
    private TextView mLeaveMessageTip;

    private TextView siteView;
    private FishAvatarImageView userHeadView;

    private LinearLayout linearLayoutHead;

    private ItemViewGroup itemViewGroup;

    private PullToRefreshView mPullRefreshView;

    @DataManager(CommentServiceImpl.class)
    private ICommentService commentService;


    /**
     * Exactly one of mBuyNow and mDraft is made visible by fillDetailData, depending on the
     * auction type; both start INVISIBLE in initView.
     */
    private View mBuyNow;
    private TextView mDraft;

    private TextView timeView;
    private CommentsListAdapter mAdapter;
    private TextView mDescMoreButton;
    private TextView mDescTextView;

    private View mMargin;

    private TextView commentsCount;

    /**
     * Copy of the model's ItemDetailDO taken on each fillDetailData pass. Click listeners read it
     * later, so it is null until the first successful fill.
     */
    private ItemDetailDO mItemInfo;

    private ListSubTags mListSubTags;

    @DataManager(PostServiceImpl.class)
    private IPostService postService;

    @DataManager(ReportServiceImpl.class)
    private IReportService reportService;

    /**
     * The toggle state lives in the button's own text. The expand label means the text is
     * collapsed, so a click removes the line limit; any other label restores the 4-line limit. The
     * 4 here must match the lineCount > 4 test in fillDetailData.
     */
    private View.OnClickListener mOnDescMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.equals(mDescMoreButton.getText(), "查看全文")) {
                mDescTextView.setMaxLines(Integer.MAX_VALUE);
                mDescMoreButton.setText("收起");
            } else {
                mDescTextView.setMaxLines(4);
                mDescMoreButton.setText("查看全文");
            }
        }
    };

    /**
     * Kept only so onResume can check its withAwards extra.
     */
    private Intent data;
    /**
     * The item_id extra overrides itemId only when present; an intent without it leaves the
     * previous itemId in place.
     */
    public void setIntent(Intent intent){
        this.data=intent;
        String item_id=IntentUtils.getStringExtra(intent, "item_id");
        if(item_id!=null){
            this.itemId=item_id;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存itemId
        if(itemId != null){
            outState.putString("itemId",itemId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectBinder.bind(this);
        tbsAlgorithm();
    }

    /**
     * The userId property is added only when a non-empty user id exists. StringBuilder.append
     * writes a null itemId as the text "null" instead of throwing. Any Throwable is caught and
     * printed, so a statistics failure cannot abort onCreate.
     */
    private void tbsAlgorithm() {
        try {
            Properties properties = new Properties();
            if (!StringUtil.isEmptyOrNullStr(UserLoginInfo.getInstance().getUserId())) {
                properties.put("userId", new StringBuilder().append(UserLoginInfo.getInstance().getUserId()).toString());
            }
            properties.put("itemId", new StringBuilder().append(itemId).toString());
            properties.put("happen_time", new StringBuilder().append(System.currentTimeMillis()).toString());
            TBSUtil.commitEvent(FishStatistic.Event.item_detail_statistics, properties);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        restoreData(savedInstanceState);

        rootView = inflater.inflate(R.layout.item_detail, container, false);

        linearLayoutHead= (LinearLayout) inflater.inflate(R.layout.item_detail_head, null);

        initView(rootView);

        initListener();
        fillDetailData();
        return rootView;
    }


    private void initListener() {

        // The footer asks the model for more comments with BOTTOM_REFRESH, then rebuilds the
        // adapter and footer through fillCommentsData; a failure only shows the message as a
        // toast.
        commentsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.requestCommentData(getActivity(), itemId, BOTTOM_REFRESH, new RequestCallBack() {
                    @Override
                    public void onSuccess() {
                        fillCommentsData();
                    }

                    @Override
                    public void onFail(String msg) {
                        Toast.showText(getActivity(), msg);
                    }
                });
            }
        });

        initCommentLongClickEvent();

        comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose tag is null are ignored. Real comment rows carry their ContentValues
                // as the view tag.
                final ContentValues comment = (ContentValues) view.getTag();
                if (comment != null) {

                    // Login comes first; onItemClick runs only from the login success callback.
                    FishLogin.login(new FishLoginCallBack(getActivity()) {
                        @Override
                        public void onSuccess() {
                            ItemDetailFragment.this.onItemClick(comment);
                        }
                    });
                }
            }
        });

        userHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the seller's profile by nickname. String.valueOf turns a null nickname
                // into the text "null".
                if(mItemInfo != null)
                {
                    Intent intent = UserInfoActivity.createIntent(getActivity(),String.valueOf(mItemInfo.userNick));
                    getActivity().startActivity(intent);
                }
            }
        });
        // Persists the hidden flag through hideTip before hiding the guide, so later
        // fillDetailData passes see show_chat_tip as false and keep it hidden.
        rootView.findViewById(R.id.iv_chat_guid_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTip();
                rootView.findViewById(R.id.rl_chat_guid).setVisibility(View.GONE);
            }
        });
    }



    /**
     * Looks up header views through linearLayoutHead and list-level views through rootView. The
     * footer is a FishTextView built in code with a 32dp height, centered 16sp text.
     */
    private void initView(View rootView)
    {
        mLeaveMessageTip= (TextView) linearLayoutHead.findViewById(R.id.leave_message_tip);//无留言时提示

        mPullRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pull_to_refresh_view);

        mMargin = linearLayoutHead.findViewById(R.id.iteminfo_comment_margin);

        comments = (ListView) rootView.findViewById(R.id.list_view);
        // The header is added before setAdapter, which older platform versions require. It sits at
        // list position 0, so comment rows start at position 1.
        comments.addHeaderView(linearLayoutHead);
        commentsCount = new FishTextView(getActivity());
        AbsListView.LayoutParams absLp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 32));
        commentsCount.setLayoutParams(absLp);
        commentsCount.setGravity(Gravity.CENTER);
        commentsCount.setTextSize(16);
        comments.addFooterView(commentsCount);
        mAdapter = new CommentsListAdapter(getActivity());
        comments.setAdapter(mAdapter);

        siteView = (TextView) linearLayoutHead.findViewById(R.id.item_site);
        userHeadView = (FishAvatarImageView) linearLayoutHead.findViewById(R.id.avatar);


        mBuyNow = linearLayoutHead.findViewById(R.id.buy_now);
        // Both price and draft areas stay hidden until fillDetailData knows the auction type.
        mBuyNow.setVisibility(View.INVISIBLE);
        mDraft = (TextView) linearLayoutHead.findViewById(R.id.draft);

        mDraft.setVisibility(View.INVISIBLE);

        timeView = (TextView) linearLayoutHead.findViewById(R.id.time);

        mListSubTags = (ListSubTags) linearLayoutHead.findViewById(R.id.detail_sub_tags);

        if (isSnapShot) {
            mLeaveMessageTip.setVisibility(View.GONE);
            mMargin.setVisibility(View.GONE);
        } else {
            mLeaveMessageTip.setVisibility(View.VISIBLE);
            mMargin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The bundle is null on first creation; a saved itemId replaces the current one only if the
     * key was stored.
     */
    private void restoreData(Bundle savedInstanceState){
        if(savedInstanceState == null){
            return ;
        }
        String tmpId = (String)savedInstanceState.get("itemId");
        if(tmpId != null){
            itemId = tmpId;
        }
    }



    private void initCommentLongClickEvent() {

        // Builds the dialog's option list from who is viewing. A logged-in seller of the item gets
        // delete. Anyone logged in except the comment's author gets report. Guests get report
        // only.
        AdapterView.OnItemLongClickListener onCommentLongClickListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final ContentValues comment = (ContentValues)view.getTag();
                if (comment != null) {
                    final ArrayList<String> operate = new ArrayList<String>();
                    if (UserLoginInfo.getInstance().isLogin()) {
                        // getAsLong yields null for a missing key, and String.valueOf turns it
                        // into "null", which never equals a real user id, so a missing sellerId
                        // never offers delete.
                        if (StringUtil.isEqual(UserLoginInfo.getInstance().getUserId(), String.valueOf(comment.getAsLong("sellerId")))) {//如果卖家是自己,显示删除
                            operate.add("删除");
                        }
                        if (!StringUtil.isEqual(UserLoginInfo.getInstance().getUserId(), String.valueOf(comment.getAsLong("reporterId")))) { //如果评论人是自己 不显示 "举报"
                            if (!operate.contains("举报")) {
                                operate.add("举报");
                            }
                        }
                    } else {
                        if (!operate.contains("举报")) {
                            operate.add("举报");
                        }
                    }

                    // The list can be empty: a logged-in viewer who wrote the comment but is not
                    // the seller gets no options, and no dialog opens. Example: a seller
                    // long-pressing someone else's comment sees delete, report, cancel.
                    if (operate != null && operate.size() > 0) {
                        //添加取消按钮
                        operate.add("取消");
                        // Cancel is always last and matches neither branch in commentOperation, so
                        // choosing it only closes the dialog.
                        final  String[] items=operate.toArray(new String[operate.size()]);
                        new AlertDialog.Builder(getActivity())
                                .setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if(which<items.length) {
                                            commentOperation(items[which], comment.getAsLong("commentId"));
                                        }
                                        dialog.cancel();
                                    }
                                })
                                .setCancelable(true)
                                .show();
                    }
                }
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        };
        comments.setOnItemLongClickListener(onCommentLongClickListener);
    }

    /**
     * Dispatch is by label text, so these strings must stay identical to the labels added in the
     * long-click listener.
     */
    private void commentOperation(final String operate, final long id) {
        if (operate != null) {
            if (operate.equals("删除")) {
                delCommentDialog(id);
            }else if (operate.equals("举报")) {
                reportComment(id);
            }
        }
    }

    /**
     * On your own comment, a tap offers deletion; on anyone else's, it posts a reply request. If
     * not logged in, nothing happens, though the click listener only calls this after a successful
     * login.
     */
    private void onItemClick(ContentValues comment) {
        if (comment != null) {
            if (UserLoginInfo.getInstance().isLogin()) {
                if (StringUtil.isEqual(UserLoginInfo.getInstance().getUserId(), String.valueOf(comment.getAsLong("reporterId")))) {//如果评论人是自己,删除评论内容
                    com.taobao.fleamarket.statistic.FishStatistic.getInstance().controlClick(ItemDetailFragment.class.getName(), "DeleteComment");
                    delCommentDialog(comment.getAsLong("commentId"));
                } else {
                    replyComment(comment);
                }
            }
        }
    }

    private void setSite(String site) {
        // A null site leaves the previous text in place.
        if (site != null) {
            siteView.setText(site);
        }
    }

    private void setUserHead(Long userId, String userName) {
        // Only the id is applied to the avatar view; without an id the avatar is left as it was.
        if (userId != null) {
            userHeadView.setUserId(String.valueOf(userId));
        }
    }

    public void fillDetailData() {
        // Returns without changes when no model is available or the header has not been inflated.
        // It can be called again, so every branch below sets visibility both ways.
        if(getViewModel()==null){
            return;
        }
        mItemInfo = getViewModel().getItemDetailDO();

        if (linearLayoutHead == null || mItemInfo == null) {
            return;
        }

        // The resell button opens the stored short URL in a web page; a missing URL makes the
        // click do nothing.
        if (mItemInfo.resell) {
            View onekeybuy = linearLayoutHead.findViewById(R.id.onekeybuy);
            onekeybuy.setVisibility(View.VISIBLE);
            onekeybuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemInfo != null && mItemInfo.resellData != null && mItemInfo.resellData.shortUrl != null) {
                        WebHybridLauncher.startWithTitle(getActivity(), mItemInfo.resellData.shortUrl, "原购买信息");
                    }
                }
            });
        } else {
            linearLayoutHead.findViewById(R.id.onekeybuy).setVisibility(View.GONE);
        }

        itemViewGroup= (ItemViewGroup) linearLayoutHead.findViewById(R.id.item_img_desc);
        // A non-empty voice URL hides the image navigation dots.
        if (mItemInfo.voiceUrl!=null && !"".equals(mItemInfo.voiceUrl)) {
            itemViewGroup.hideNavDot();
        }
        itemViewGroup.setOnClickListener(new ItemViewGroup.OnClickListener() {
            @Override
            public void onClick(View v, int position, List<View> views) {
                PageTypeStatistics.getInstance().statisticWithPageTypeArg(getActivity(), "feeds", "PreviewImage");

                // The full-screen viewer receives the tapped position and the image URL list as
                // extras. The cast requires imageUrls to be an ArrayList at runtime.
                Intent intent = new Intent(getActivity(), FullScreenDetailActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("imageUrls", (ArrayList<String>)mItemInfo.imageUrls);
                startActivity(intent);
            }
        });



        TextView title= (TextView) linearLayoutHead.findViewById(R.id.item_title);
        title.setText(mItemInfo.userNick);
        TextView viewNum = (TextView) linearLayoutHead.findViewById(R.id.view_num_txt);
        // In snapshot mode the view-count line is replaced by a fixed notice.
        if(isSnapShot){
            viewNum.setText("您现在看的是宝贝快照");
        }else{
            viewNum.setText("浏览次数 "+mItemInfo.browseCount);
        }

        //如果字数太多,显示更多.
        final String desc = mItemInfo.title + (StringUtil.isEmptyOrNullStr(mItemInfo.desc) ? "" : ("," + mItemInfo.desc));
        // The description shown is the title, followed by a comma and the body if the body is
        // non-empty. Example: title "Bike" with desc "red" gives "Bike,red"; an empty desc gives
        // just "Bike".
        mDescTextView = (TextView) linearLayoutHead.findViewById(R.id.item_txt_desc);
        mDescTextView.setText(desc);
        mDescMoreButton = (TextView) linearLayoutHead.findViewById(R.id.desc_more_btn);

        // The expand button appears only when the estimated line count exceeds the same 4 lines
        // the toggle collapses to.
        int lineCount = getDescLineCount(desc);
        if (lineCount > 4) {
            mDescMoreButton.setOnClickListener(mOnDescMoreClickListener);
            mDescMoreButton.setVisibility(View.VISIBLE);
        } else {
            mDescMoreButton.setVisibility(View.GONE);
        }

        mListSubTags.setVisibility(View.VISIBLE);
        mListSubTags.initData(mItemInfo.subTags);

        // ItemData is an inner class, so it is created through the itemViewGroup instance.
        ItemViewGroup.ItemData itemData = itemViewGroup.new ItemData();

        itemData.voiceDataSourceUrl= mItemInfo.voiceUrl;
        // voiceTime is parsed as a long and narrowed to int; a null string stays null.
        itemData.voiceTime=mItemInfo.voiceTime==null?null:Integer.valueOf((int)StringUtil.stringToLong(mItemInfo.voiceTime));
        itemData.site = StringUtil.getAddressFromItemInfo(mItemInfo);
        itemData.price=mItemInfo.price;
        itemData.oldPrice=mItemInfo.originalPrice;
        itemData.userId=mItemInfo.userId;
        itemData.userName=mItemInfo.userNick;
        // A null collect count is shown as an empty string rather than "null".
        itemData.favoriteNumber=mItemInfo.collectNum==null?"":mItemInfo.collectNum.toString();
        itemData.viewPagerUrls = mItemInfo.imageUrls;
        itemData.auctionType = mItemInfo.auctionType;
        itemData.draftCondition = mItemInfo.draftCondition;

        itemViewGroup.setData(itemData);

        final TextView priceView = (TextView) linearLayoutHead.findViewById(R.id.item_price);
        final TextView oldPriceView = (TextView) linearLayoutHead.findViewById(R.id.old_price);
        // The strike-through flag is ORed into the existing paint flags so the others are kept.
        oldPriceView.getPaint().setFlags(oldPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Reset both areas on every pass, because the auction type may differ from the previous
        // fill.
        mDraft.setVisibility(View.INVISIBLE);
        mBuyNow.setVisibility(View.INVISIBLE);
        // Draft items show the draft condition text. Other items show prices, where a null or zero
        // price leaves the old price text untouched but clears the original-price text.
        if(ItemInfo.AuctionType.DRAFT.type.equals(itemData.auctionType)){
            mDraft.setVisibility(View.VISIBLE);
            mDraft.setText(itemData.draftCondition);
        }else {
            mBuyNow.setVisibility(View.VISIBLE);
            if(itemData.price!=null && itemData.price!=0){
                priceView.setText("￥"+ StringUtil.doubleToString(itemData.price));
            }
            if(itemData.oldPrice!=null && itemData.oldPrice!=0){
                oldPriceView.setText("￥"+StringUtil.doubleToString(itemData.oldPrice));
            }else{
                oldPriceView.setText("");
            }
        }

        // Null counts from the server become 0.
        commentNum = mItemInfo.commentNum == null ? 0 : mItemInfo.commentNum.intValue();
        likeNum = mItemInfo.collectNum == null ? 0 : mItemInfo.collectNum.intValue();

        follow = mItemInfo.subscribed;

        setUserHead(itemData.userId,itemData.userName);
        setSite(itemData.site);

        //设置首次修改时间描述
        timeView.setText(DateUtil.dateDepict(getActivity(),mItemInfo.firstModified));

        if (scroll2Comment) {
            if (commentNum <= 0) {
                // The callback body is empty: for an item with no comments this only prompts
                // login, and nothing runs after it.
                FishLogin.login(new FishLoginCallBack(getActivity()) {
                    @Override
                    public void onSuccess() {
                    }
                });
            }
            // Cleared after the first pass, so the login prompt for an item with no comments fires
            // once. onResume only schedules the scroll if the flag is still set at that point, so a
            // pass before onResume (the item already in when the view is made) schedules it here.
            if (!isResumed()) {
                scrollHandler.sendEmptyMessageDelayed(0,500);
            }
            scroll2Comment = false;
        }

        //随便聊一聊引导
        if (getActivity() != null) {
            // getPreferences(0) opens the activity's private preferences; the guide defaults to
            // shown until hideTip stores false.
            boolean show_chat_tip = getActivity().getPreferences(0).getBoolean("show_chat_tip", true);
            if (show_chat_tip) {
                // Shown only when the viewer is not the seller and the item can be bought.
                // Otherwise the guide's visibility is left unchanged.
                if (!StringUtil.isEqual(UserLoginInfo.getInstance().getUserId(), String.valueOf(mItemInfo.userId)) && mItemInfo.canBuy) {
                    rootView.findViewById(R.id.rl_chat_guid).setVisibility(View.VISIBLE);
                }
            } else {
                rootView.findViewById(R.id.rl_chat_guid).setVisibility(View.GONE);
            }
        }
    }



    //*隐藏物品随便聊一聊提示弹出 并点击不再显示
    private void hideTip() {
        // commit writes synchronously, so the next fillDetailData reads false. The key must match
        // the one read in fillDetailData.
        if (getActivity() != null) {
            SharedPreferences sp = getActivity().getPreferences(0);
            SharedPreferences.Editor sharedata = sp.edit();
            sharedata.putBoolean("show_chat_tip", false);
            sharedata.commit();
        }
    }

    /**
     * Estimates wrapped lines by summing per-character widths from the more button's paint,
     * against screen width minus 20dp. A row is counted on overflow, on a newline, or at the last
     * character. On overflow, the overflowing character starts the next row. Example: width 100,
     * four chars of 40 each: at i=2 the sum reaches 120, giving row 1 and a sum of 40; at i=3 the
     * sum is 80 at the last char, giving row 2. Empty text returns 0.
     */
    private int getDescLineCount(String text) {
        float[] eachWidth = new float[text.length()];
        char[] strchar = text.toCharArray();
        mDescMoreButton.getPaint().getTextWidths(text, 0, text.length(), eachWidth);
        int maxWidth = DensityUtil.getScreenWidthHeight(getActivity())[0] - DensityUtil.dip2px(getActivity(), 20);
        int wordsRowNum = 0;
        float tempWidth = 0;
        for (int i = 0; i < strchar.length; i++) {
            tempWidth += eachWidth[i];
            if (!(tempWidth <= maxWidth) || (i == strchar.length - 1 || strchar[i] == '\n')) {
                // If the last character itself overflows, it needs a row of its own, so one extra
                // row is counted.
                if (i == strchar.length - 1 && tempWidth > maxWidth) {
                    wordsRowNum++;
                }
                tempWidth = eachWidth[i];
                wordsRowNum++;
            }
        }
        return wordsRowNum;
    }

    /**
     * Both callers post message 0 with a 500 ms delay. Position 2 counts the header as position 0.
     */
    private Handler scrollHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            comments.setSelection(2);//滚动到评论位置
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        if (scroll2Comment) {
            //滚动到底部评论位置显示
            scrollHandler.sendEmptyMessageDelayed(0,500);
        }

        // 优惠图显示
        if(data != null && "1".equals(IntentUtils.getStringExtra(data, "withAwards"))) {
            showAwardsMission();
        }
    }

    private void showAwardsMission() {
        // Nothing opens if the mission manager has no awards mission.
        Mission mission = MissionManager.getMissionManager().getMission(Mission.MissionType.AwardsMission);
        if(mission != null) {
            startActivity(MissionDialogActivity.createIntent(getActivity(), mission));
        }
    }

   public void emptyComments() {
        // Called by fillCommentsData when the loaded list is non-null and empty.
        mLeaveMessageTip.setVisibility(View.GONE);
    }

   public void fillCommentsData()
   {
       // A null list skips this check but is still passed to the adapter.
       if(mViewModel.getCommentList()!=null && mViewModel.getCommentList().size()==0) {
           emptyComments();
       }

       mAdapter.setData(mViewModel.getCommentList());
       mAdapter.notifyDataSetChanged();

        // The footer shows the number of comments not yet loaded. Example: a total of 25 with 10
        // loaded shows 15; a total of 10 with 10 loaded hides the footer.
        int lave = mViewModel.getTotalCount() - mAdapter.getCount();
        if (lave > 0) {
            commentsCount.setText("查看所有" + (lave) + "条留言");
            commentsCount.setVisibility(View.VISIBLE);
        } else {
            commentsCount.setVisibility(View.GONE);
        }
   }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InjectBinder.unbind(this);
        //清空语音相关动画的任务
        HoloCircularVoiceProgress mHoloCircularVoiceProgress=(HoloCircularVoiceProgress) rootView.findViewById(R.id.item_voice);
        mHoloCircularVoiceProgress.reset();
    }

    //删除评论
    private void delCommentDialog(final long id) {
        // Deletion runs only after confirmation; the negative button just closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle("删除评论")
                .setMessage("确认删除该评论吗?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TBS.Adv.ctrlClicked(CT.Button, "DeleteComment");
                        // itemId must be non-null and a decimal number, because Long.parseLong
                        // throws otherwise.
                        if(itemId != null){

                            ICommentService.DeleteRequestParameter deleteRequestParameter=new ICommentService.DeleteRequestParameter();
                            deleteRequestParameter.setCommentId(id);
                            deleteRequestParameter.setItemId(Long.parseLong(itemId));
                            commentService.deletecomment(ItemDetailFragment.this.getActivity(), deleteRequestParameter, new CallBack(ItemDetailFragment.this.getActivity()) {
                                @Override
                                public void callBack(ResponseParameter responseParameter) {
                                    // Success means a non-null response with code "200", compared
                                    // ignoring case. The list is then reloaded from the top with
                                    // TOP_REFRESH, and a DELETE_COMMENT notification is posted for
                                    // any observers.
                                    if(responseParameter!=null && "200".equalsIgnoreCase(responseParameter.getCode())) {
                                        Toast.showText(getActivity(), "删除留言成功!");
                                        mViewModel.requestCommentData(getActivity(), itemId, TOP_REFRESH, new RequestCallBack() {
                                            @Override
                                            public void onSuccess() {
                                                fillCommentsData();
                                            }

                                            @Override
                                            public void onFail(String msg) {
                                                Toast.showText(getActivity(), msg);
                                            }
                                        });

                                        NotificationCenter.defaultCenter().post(new DefaultNotification("DELETE_COMMENT"));
                                    } else {
                                        com.taobao.fleamarket.util.Toast.showText(getActivity(), "删除留言失败!");
                                    }
                                }
                            });


                        }
                    }
                }).show();
    }

    private void reportComment(final long commentId) {
        // Skipped when detached from an activity. Otherwise the report is sent only after login
        // succeeds.
        if (getActivity() != null) {
            FishLogin.login(new FishLoginCallBack(getActivity()) {
                @Override
                public void onSuccess() {
                    reportCommentWhenLogined(commentId);
                }
            });
        }
    }

    private void reportCommentWhenLogined(long commentId) {

        // The toast shows the report_success string when data.success is true; otherwise it shows
        // the server message. The response object itself is assumed non-null.
        reportService.reportComment(String.valueOf(commentId), new CallBack<IReportService.ReportResponse>(getActivity()) {
            @Override
            public void callBack(IReportService.ReportResponse responseParameter) {
                String tip;
                if (responseParameter.data != null && responseParameter.data.success) {
                    tip = getString(R.string.report_success);

                } else {
                    tip = responseParameter.getMsg();
                }

                Toast.showText(getActivity(), tip);
            }
        });
    }

    private void replyComment(ContentValues comment) {
        // Both statistics channels record the click before the request is built.
        TBS.Adv.ctrlClicked(CT.Button, "ReplyComment");
        com.taobao.fleamarket.statistic.FishStatistic.getInstance().controlClick(ItemDetailFragment.class.getName(), "ReplyComment");

        final ICommentService.ReplyRequestParameter replyRequestParameter=new ICommentService.ReplyRequestParameter();
        // The reply targets the comment's author. That author's nickname is also set as the
        // reporter nick, and itemId goes in as the current string value.
        replyRequestParameter.beReplierId = comment.getAsLong("reporterId");
        replyRequestParameter.beReplierNick = comment.getAsString("reporterNick");
        replyRequestParameter.setReporterNick(replyRequestParameter.beReplierNick);
        replyRequestParameter.commentId = comment.getAsLong("commentId");
        replyRequestParameter.itemId = itemId;


        // Seller id and title are filled only once fillDetailData has stored item data.
        if (mItemInfo != null) {

            replyRequestParameter.sellerId = mItemInfo.userId;
            replyRequestParameter.title = mItemInfo.title;
        }



        // The reply is not sent here; the parameters are posted in a ReplyNotification under the
        // key "parameters" for whatever observes it.
        NotificationCenter.defaultCenter().post(new ReplyNotification(){

            @NotNull
            @Override
            public Map<Object, Object> userInfo() {
                Map<Object,Object> map=new HashMap<Object, Object>();

                map.put("parameters",replyRequestParameter);
                return map;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /* start getter & setter*/
    public void setFishPondTopicId(String fishPondTopicId) {
        this.fishPondTopicId = fishPondTopicId;
    }
    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setFollow(boolean f) {
        this.follow = f;
    }

    /**
     * Read by fillDetailData and onResume to scroll to the comments; fillDetailData clears it
     * after its first pass.
     */
    public void setScrollToComment(boolean scroll) {
        this.scroll2Comment = scroll;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    /**
     * Later sources can still replace this: an item_id intent extra, a saved state, or the model's
     * itemId in getViewModel.
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }


    /**
     * Must be called before onCreateView, since initView reads it only once.
     */
    public void setIsSnapShot(boolean isSnapShot) {
        this.isSnapShot = isSnapShot;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    /* end getter & setter*/
    private int TOP_REFRESH=1;
    /**
     * Refresh modes passed to requestCommentData: the footer loads more with BOTTOM_REFRESH (2),
     * and reloading after a delete uses TOP_REFRESH (1).
     */
    private int BOTTOM_REFRESH=2;
    /**
     * String id of the shown item; whichever source writes it last wins.
     */
    private String itemId = null;
    private String itemUrl;//打开它的列表中的宝贝图片
    private String fishPondTopicId;
    private int likeNum = 0;
    private int commentNum = 0;
    private boolean follow = false;
    private boolean scroll2Comment;//是否滚动到评论处

    private int current_page = 1;

    private boolean  isLoading = false;
    private boolean isMyItem = false;


    /**
     * Set directly through setViewModel, or fetched and cached by getViewModel; once non-null it
     * is never replaced by a lookup.
     */
    private ItemDetailModel mViewModel;

    public void setViewModel(ItemDetailModel mViewModel) {
        this.mViewModel = mViewModel;
    }

    /**
     * Returns the cached model. Otherwise it fetches one from an ItemDetailActivity host and also
     * applies the host's intent. The model's non-null fields then override itemId,
     * fishPondTopicId, isSnapShot and scroll2Comment, so the model's itemId beats the intent's.
     * This copying happens only on the lookup that first finds a model, never for one given
     * through setViewModel. Any Throwable is logged and yields null.
     */
    public ItemDetailModel getViewModel() {
       if(mViewModel!=null){
           return mViewModel;
       }
        try{
            if((null == getActivity()) || !(getActivity() instanceof  ItemDetailActivity)){
                return null;
            }
            ItemDetailActivity tmpActivity = (ItemDetailActivity)getActivity();
            mViewModel=tmpActivity.getItemDetailModel();
            if(tmpActivity.getIntent() != null){
                setIntent(tmpActivity.getIntent());
            }
            if(mViewModel != null){
                if(mViewModel.itemId!=null){
                    itemId = mViewModel.itemId;
                }
                if(mViewModel.fishPondTopicId!=null) {
                    fishPondTopicId = mViewModel.fishPondTopicId;
                }
                if(mViewModel.isSnapShot!=null) {
                    isSnapShot = mViewModel.isSnapShot;
                }
                if(mViewModel.scrollToComment!=null) {
                    scroll2Comment = mViewModel.scrollToComment;
                }
            }
            return mViewModel;

        }catch (Throwable e){
            TBSUtil.errorLog("ItemDetailFragment.getViewModel",e);
        }

        return null;
    }
}
