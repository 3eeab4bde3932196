/*
 * Shows one rating of a trade in the list header and its append ratings as the list rows.
 * createIntent packs the trade id and the rated user id, initDate reads them back and refreshTop
 * loads page 1, and reaching the list end calls loadMore. getAppraisalDetail is the single load
 * path: its done callback fills the header, trade block, append button and adapter, and its fail
 * callback undoes a page step. mPageInfo is the page counter these calls share, and a successful
 * append rating coming back through onActivityResult reloads the rows already shown.
 */
package com.taobao.fleamarket.activity.appraisal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.activity.rate.WriteRateActivity;
import com.taobao.fleamarket.activity.rate.model.CreateRateParameters;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.bean.Appraisal;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.rate.IRateService;
import com.taobao.fleamarket.datamanage.rate.impl.RateServiceImpl;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jetbrains.annotations.NotNull;

@PageName("Ratedetail")
@XContentView(R.layout.appraisal)
public class AppraisalActivity extends BaseActivity {
    @XView(R.id.title_bar)
    private FishTitleBar mTitleBar;

    private View headView;
    private RelativeLayout lnItem;
    private Button btnAppraisal;
    private LinearLayout lnBtnAppraisal;
    private BaseListAdapter<Appraisal> mBaseAdapter;
    @XView(R.id.list_view)
    private FishListView mListView;
    private LinearLayout lnRateImg;
    /**
     * Five picture slots in the header; the array length also divides the row width in initView,
     * so changing it changes both the slot count and the row height.
     */
    private FishNetworkImageView[] imageViews;
    private ImageView ivReviewFavour;
    private FishAvatarImageView ivPic;

    private int totalAppendRate;//追评总数
    private TextView tvContent;
    private TextView tvDate;
    private TextView tvTitle;
    private FishNetworkImageView ivItem;
    private TextView tvItemTitle;
    private TextView tvItemTime;

    /**
     * Both ids come only from the launch intent in initDate and go into every detail request; they
     * stay null when either extra is missing.
     */
    private String mTradeId;
    private String mRatedUid;

    private IRateService rateService = RateServiceImpl.getInstance();

    /**
     * Both extras must be set, because initDate loads nothing unless it finds the two keys.
     */
    public static Intent createIntent(Context ctx, @NotNull String tradeId, @NotNull String ratedUid){
        Intent intent = new Intent(ctx, AppraisalActivity.class);
        intent.putExtra("tradeId", tradeId);
        intent.putExtra("ratedUid", ratedUid);
        return intent;
    }

    @Override
    public void parseSchemeIntent(Intent intent) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before mTitleBar and mListView are used below, since nothing else assigns those
        // fields.
        XUtil.injectActivity(this);

        findViewById(R.id.bar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTitleBar.setTitle("评价详情");
        headView = getLayoutInflater().inflate(R.layout.appraisal_list_head, null);
        mListView.addHeaderView(headView);

        mListView.useDefaultLoadingFooter(true);
        // Only onNextPage does work: it asks for the next page through loadMore.
        mListView.listStateListener(new FishListView.ListStateListener() {
            @Override
            public void onNextPage() {
                loadMore();
            }

            @Override
            public void onListScrollStopped() {

            }

            @Override
            public void onScrollTooLong(boolean scrollTooLong) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        initView();
    }

    private void initView() {
        ivPic = (FishAvatarImageView) headView.findViewById(R.id.iv_pic);
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the rater nickname set in initAppraisalView, so taps before any data
                // has loaded do nothing.
                if (v.getTag() != null) {
                    String userNickName = v.getTag().toString();
                    v.getContext().startActivity(UserInfoActivity.createIntent(v.getContext(), userNickName));
                }
            }
        });
        ivReviewFavour = (ImageView) headView.findViewById(R.id.iv_review_favour);
        tvTitle = (TextView) headView.findViewById(R.id.tv_title);
        tvContent = (TextView) headView.findViewById(R.id.tv_content);
        tvDate = (TextView) headView.findViewById(R.id.tv_date);
        lnRateImg = (LinearLayout) headView.findViewById(R.id.ln_rate_img);
        imageViews = new FishNetworkImageView[5];
        // Row height is one fifth of the screen width less 40dp, plus 12dp; on a 1080px screen
        // where 40dp is 120px and 12dp is 36px, that gives (1080 - 120) / 5 + 36 = 228px.
        lnRateImg.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 40)) / imageViews.length + DensityUtil.dip2px(this, 12)));
        imageViews[0] = (FishNetworkImageView) headView.findViewById(R.id.iv_rate_1);
        imageViews[1] = (FishNetworkImageView) headView.findViewById(R.id.iv_rate_2);
        imageViews[2] = (FishNetworkImageView) headView.findViewById(R.id.iv_rate_3);
        imageViews[3] = (FishNetworkImageView) headView.findViewById(R.id.iv_rate_4);
        imageViews[4] = (FishNetworkImageView) headView.findViewById(R.id.iv_rate_5);
        // The header pictures use the same click listener as the list rows, fed by the same
        // two-slot tag filled in initAppraisalView.
        imageViews[0].setOnClickListener(new AppraisalListAdapter.ImageViewOnClickListener());
        imageViews[1].setOnClickListener(new AppraisalListAdapter.ImageViewOnClickListener());
        imageViews[2].setOnClickListener(new AppraisalListAdapter.ImageViewOnClickListener());
        imageViews[3].setOnClickListener(new AppraisalListAdapter.ImageViewOnClickListener());
        imageViews[4].setOnClickListener(new AppraisalListAdapter.ImageViewOnClickListener());

        lnItem = (RelativeLayout) headView.findViewById(R.id.rl_item);
        lnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is set in the done callback only when trade info is shown; with no tag
                // the tap is ignored.
                Appraisal appraisal = (Appraisal) view.getTag();
                if (appraisal != null)
                    ItemDetailActivity.startActivity(view.getContext(), appraisal.itemId);
            }
        });
        ivItem = (FishNetworkImageView) headView.findViewById(R.id.iv_item);
        tvItemTitle = (TextView) headView.findViewById(R.id.tv_item_title);
        tvItemTime = (TextView) headView.findViewById(R.id.tv_item_time);

        // The rows format dates through the static formatDate, so header and rows show dates the
        // same way.
        mBaseAdapter = new AppraisalAdapter(this) {
            @Override
            public String formatDate(String gmtMethod) {
                return AppraisalActivity.formatDate(gmtMethod);
            }
        };
        mListView.setAdapter(mBaseAdapter);

        lnBtnAppraisal = (LinearLayout) findViewById(R.id.ln_btn_appraisal);
        btnAppraisal = (Button) findViewById(R.id.btn_appraisal);
        btnAppraisal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the shown appraisal, set only when append ratings are allowed; its
                // tradeId must be a decimal number, since Long.parseLong throws on anything else,
                // and request code 111 is the one onActivityResult checks.
                Appraisal appraisal = (Appraisal) view.getTag();
                if (appraisal != null)
                    startActivityForResult(WriteRateActivity.createIntent(AppraisalActivity.this, new CreateRateParameters(1, Long.parseLong(appraisal.tradeId))), 111);
                // The click is logged even when the button has no appraisal tag.
                TBSUtil.ctrlClicked(view.getContext(), "Addrate");
            }
        });
    }

    /**
     * Passes the date string through as it is; every date text on this page goes through here.
     */
    public static String formatDate(String gmtMethod) {
        return gmtMethod;
    }

    @Override
    public void initDate() {
        super.initDate();
        // Both extras are required; if either is missing no request is made and the page stays
        // empty.
        if (getIntent() != null && getIntent().hasExtra("tradeId") && getIntent().hasExtra("ratedUid")) {
            mTradeId = IntentUtils.getStringExtra(getIntent(), "tradeId");
            mRatedUid = IntentUtils.getStringExtra(getIntent(), "ratedUid");
            refreshTop();
        }
    }

    /**
     * Fills the header with one rating and is reached only with a non-null appraisal from the done
     * callback.
     */
    private void initAppraisalView(@NotNull Appraisal appraisal) {
        ivPic.setTag(appraisal.raterUserNick);
        ivPic.setUserId(appraisal.raterUid);
        tvTitle.setText(appraisal.raterUserNick);
        tvContent.setText(appraisal.feedback);
        tvDate.setText(formatDate(appraisal.gmtCreate));

        // The picture row is removed with GONE when there are no pictures, while unused slots
        // below use INVISIBLE so the filled slots keep their width.
        if (appraisal.pictCdnUrlList != null && appraisal.pictCdnUrlList.size() > 0) {
            lnRateImg.setVisibility(View.VISIBLE);
            for (int i = 0; i < imageViews.length; i++) {
                if (i < appraisal.pictCdnUrlList.size()) {
                    Object[] tags;
                    // The two-slot array is made once per view and then overwritten, so each bind
                    // stores the current slot index and the whole URL list.
                    if (imageViews[i].getTag() == null) {
                        tags = new Object[2];
                        imageViews[i].setTag(tags);
                    } else {
                        tags = (Object[]) imageViews[i].getTag();
                    }
                    tags[0] = i;
                    tags[1] = appraisal.pictCdnUrlList;
                    imageViews[i].setVisibility(View.VISIBLE);
                    imageViews[i].setImageUrl(appraisal.pictCdnUrlList.get(i), ImageSize.FISH_SMALL_CARD);
                } else {
                    imageViews[i].setVisibility(View.INVISIBLE);
                }
            }
        } else {
            lnRateImg.setVisibility(View.GONE);
        }
        // The favour icon shows only when rate is the string "1".
        if ("1".equals(appraisal.rate)) {
            ivReviewFavour.setVisibility(View.VISIBLE);
        } else {
            ivReviewFavour.setVisibility(View.GONE);
        }
        // The avatar opens the rater's profile only when raterUidAllowClick is the string "true".
        if ("true".equals(appraisal.raterUidAllowClick)) {
            ivPic.setClickable(true);
        } else {
            ivPic.setClickable(false);
        }
    }

    private void refreshTop() {
        // Refresh always restarts at page 1 of the shared counter.
        mPageInfo.setPageNumber(1);
        getAppraisalDetail(true, mPageInfo);
    }

    /**
     * Shared page counter: loadMore raises it before a request, and a failed non-refresh request
     * lowers it again.
     */
    private PageInfo mPageInfo = new PageInfo();

    private void loadMore() {
        // With page 3 loaded, this asks for page 4; if that fails, the fail callback sets the
        // counter back to 3.
        mPageInfo.setPageNumber(mPageInfo.getPageNumber() + 1);
        getAppraisalDetail(false, mPageInfo);
        TBSUtil.ctrlClicked(AppraisalActivity.this, "LoadMore");
    }

    /**
     * isRefresh picks whether the append rows go through addItemTop or addItemLast, and whether a
     * failure rolls back mPageInfo.
     */
    private void getAppraisalDetail(final boolean isRefresh, final PageInfo pageInfo) {
        rateService.getAppraisalDetail(mTradeId, mRatedUid, pageInfo).done(new DoneCallback<MtopBaseReturn>() {
            @Override
            public void onDone(MtopBaseReturn mtopBaseReturn) {
                // Ends the footer's loading state first, so paging can fire again whatever the
                // response holds.
                mListView.requestNextPageComplete();
                IRateService.AppraisaDetailResponse appraisaDetailResponse = (IRateService.AppraisaDetailResponse) mtopBaseReturn.getData();
                String role;
                // No logged-in user id means visitor, a match with buyerUid means buyer, and any
                // other logged-in user counts as seller.
                if (UserLoginInfo.getInstance() == null || StringUtil.isBlank(UserLoginInfo.getInstance().getUserId())) {
                    role = "visitor";
                } else if (UserLoginInfo.getInstance().getUserId().equals(appraisaDetailResponse.buyerUid)) {
                    role = "buyer";
                } else {
                    role = "seller";
                }
                TBSUtil.ctrlClicked(AppraisalActivity.this, "Enter", "role＝" + role + ",effective＝" + appraisaDetailResponse.rateEffective);
                // The warning text is shown only to the buyer.
                if ("buyer".equals(role)) {
                    findViewById(R.id.tv_warning).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_warning).setVisibility(View.GONE);
                }
                Appraisal appraisal = appraisaDetailResponse.idleRateDO;
                //显示追评列表第一个数据作为评价显示
                if ("false".equals(appraisaDetailResponse.rateEffective) && pageInfo.getPageNumber() == 1 && appraisaDetailResponse.idleAppendRateDOResult != null && appraisaDetailResponse.idleAppendRateDOResult.items != null && appraisaDetailResponse.idleAppendRateDOResult.items.size() > 0) {
                    appraisal = appraisaDetailResponse.idleAppendRateDOResult.items.get(0);
                    appraisaDetailResponse.idleAppendRateDOResult.items.remove(0);
                }
                // A null rating shows the no-result view instead of the header content.
                if (appraisal != null) {
                    initAppraisalView(appraisal);
                    findViewById(R.id.no_result_view).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.no_result_view).setVisibility(View.VISIBLE);
                }
                //显示交易信息
                if ("true".equals(appraisaDetailResponse.showTradeInfo)) {
                    // When showTradeInfo is not "true" this block's visibility is left as it was;
                    // the tag lets a tap open the rated item.
                    lnItem.setVisibility(View.VISIBLE);
                    lnItem.setTag(appraisal);
                    ivItem.setImageUrl(appraisaDetailResponse.itemMainPictCdnUrl, ImageSize.FISH_SMALL_CARD);
                    tvItemTitle.setText(appraisaDetailResponse.itemTitle);
                    tvItemTime.setText("交易成功时间" + "\t" + AppraisalActivity.formatDate(appraisaDetailResponse.tradeTime));
                }
                //显示追评button
                if ("true".equals(appraisaDetailResponse.allowAppendRate)) {
                    // The button carries the same appraisal shown in the header, which its click
                    // handler reads.
                    btnAppraisal.setTag(appraisal);
                    lnBtnAppraisal.setVisibility(View.VISIBLE);
                } else {
                    lnBtnAppraisal.setVisibility(View.GONE);
                }
                //显示追评信息
                if (appraisaDetailResponse != null && appraisaDetailResponse.idleAppendRateDOResult != null && appraisaDetailResponse.idleAppendRateDOResult.items != null && appraisaDetailResponse.idleAppendRateDOResult.items.size() > 0) {
                    if (isRefresh) {
                        mBaseAdapter.addItemTop(appraisaDetailResponse.idleAppendRateDOResult.items);
                    } else {
                        mBaseAdapter.addItemLast(appraisaDetailResponse.idleAppendRateDOResult.items);
                    }
                    mBaseAdapter.notifyDataSetChanged();
                    //显示追评个数
                    if (appraisaDetailResponse.idleAppendRateDOResult.totalCount > 0) {
                        // The label shows the server's total count, not the number of loaded rows;
                        // onActivityResult compares the two.
                        headView.findViewById(R.id.rl_num).setVisibility(View.VISIBLE);
                        TextView tvNum = (TextView) headView.findViewById(R.id.tv_num);
                        tvNum.setText("（" + appraisaDetailResponse.idleAppendRateDOResult.totalCount + "）");
                        totalAppendRate = appraisaDetailResponse.idleAppendRateDOResult.totalCount;
                    } else {
                        totalAppendRate = 0;
                        headView.findViewById(R.id.rl_num).setVisibility(View.GONE);
                    }
                }
                //判断追评下一页
                if (appraisaDetailResponse.idleAppendRateDOResult != null && ("true").equals(appraisaDetailResponse.idleAppendRateDOResult.nextPage)) {
                    mListView.hasMore(true);
                } else {
                    mListView.hasMore(false);
                }
                //判断无追加评价的显示
                if (mBaseAdapter.getCount() < 1) {
                    findViewById(R.id.tv_no_append_rate).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_no_append_rate).setVisibility(View.GONE);
                }
            }
        }).fail(new FailCallback<ResponseParameter>() {
            @Override
            public void onFail(final ResponseParameter responseParameter) {
                // The footer is ended here too, or a failed page would leave it loading.
                mListView.requestNextPageComplete();
                if (!isRefresh) {
                    // Only a paging step is undone, because a refresh reuses page 1 or a separate
                    // PageInfo.
                    mPageInfo.setPageNumber(mPageInfo.getPageNumber() - 1);
                }
                // The no-result view is shown on any failure, even when earlier rows are still on
                // screen.
                Toast.showText(AppraisalActivity.this, responseParameter.getMsg());
                findViewById(R.id.no_result_view).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //追评成功需要刷新评价和追评页面
        if (requestCode == 111 && data != null && IntentUtils.getBooleanExtra(data, "rate_success", false)
                && mBaseAdapter != null && mBaseAdapter.getCount() <= totalAppendRate) {
            // Reached only for request 111 with rate_success true and no more rows shown than the
            // last total count; the reload uses its own PageInfo so the shared counter is not
            // touched.
            PageInfo pageInfo = new PageInfo();
            // If 25 rows are shown and the default page holds fewer, the page size becomes 25 so
            // one request reloads every row on screen.
            if (mBaseAdapter.getCount() > pageInfo.getRowsPerPage()) {//已加载多页时，一次把当前已显示的数据全部刷新出来
                pageInfo.setRowsPerPage(mBaseAdapter.getCount());
            }
            // As a refresh, the new rows go through addItemTop and a failure leaves mPageInfo as
            // it was.
            getAppraisalDetail(true, pageInfo);
        }
    }
}
