/*
 * Shows an anchor's profile header above a paged list of the anchor's videos, with buttons to
 * follow, message, open the profile and subscribe. onCreateHeadView inflates the header and wires
 * its clicks; it must run before bindData and updateFollowStatus, which use those views. The list
 * request is built in onBusinessCreate and filled later by loadData, which forces a reload.
 * bindData fills the header from an AccountInfoEx and passes the account and item listener on to
 * the adapter. The subscribe button keeps its state in its view tag; clicks go through
 * SubscribeBusiness, whose callbacks reach onSuccess or onError here to update the button and show
 * a toast.
 */
package com.taobao.taolive.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.nav.Nav;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taolive.TaoLiveContext;
import com.taobao.taolive.TaoLiveResource;
import com.taobao.taolive.business.BaseListBusiness;
import com.taobao.taolive.business.IRemoteBaseListener;
import com.taobao.taolive.business.anchorinfo.UserVideoListBusiness;
import com.taobao.taolive.business.anchorinfo.UserVideoListRequest;
import com.taobao.taolive.business.common.AccountInfo;
import com.taobao.taolive.business.common.AccountInfoEx;
import com.taobao.taolive.business.subscribe.SubscribeBusiness;
import com.taobao.taolive.thirdparty.IImageStrategy;
import com.taobao.taolive.ui.adapter.VideoListAdapter;
import com.taobao.taolive.ui.component.AppointmentItemHolder;
import com.taobao.taolive.ui.component.BaseListFragment;
import com.taobao.taolive.ui.model.AnchorInfoVideoModel;
import com.taobao.taolive.ui.view.FollowButton;
import com.taobao.taolive.utils.ClickGuard;
import com.taobao.taolive.utils.CountFormatter;
import com.taobao.taolive.utils.DisplayUtils;
import com.taobao.taolive.utils.TrackKeys;
import com.taobao.uikit.feature.view.TImageView;
import com.taobao.uikit.feature.view.TRecyclerView;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class AnchorHistoryListFragment extends BaseListFragment implements IRemoteBaseListener {
    /**
     * Bundle key under which newInstance stores the user id.
     */
    public static final String PARAM_USERID = "userId";
    private TImageView imgHead;
    private ImageView imgVip;
    private TextView tvNick;
    private TextView tvAnchorTip;
    private FollowButton btnFollow;
    private TextView btnMsg;
    private TextView tvRenqi;
    private TextView tvFans;
    private View vDivider2;
    private TImageView imgShopIcon;
    private VideoListAdapter mVideoListAdapter;
    /**
     * Handed to the adapter only inside bindData, so setOnItemClickListener has to be called
     * before bindData to take effect.
     */
    private OnItemClickListener mListener;
    /**
     * Stays null until bindData runs, which is why the click handlers and the subscribe calls
     * check it.
     */
    private AccountInfoEx mAccountDo;
    private FollowButton.IOnFollowStatusChangeListener mFollowStatusChangeListener;
    private View mAnchorAppointment;
    private AppointmentItemHolder mAppointmentHolder;
    private TextView mBtnSubscribe;
    private SubscribeBusiness mSubscribeBusiness;

    /**
     * Values stored as the subscribe button's tag; the click handler reads the tag to choose
     * between subscribing and cancelling.
     */
    private final static int TAG_NORMAL = 0;
    private final static int TAG_SUBSCRIBED = 1;

    public interface OnItemClickListener {
        void onVideoItemClick(AnchorInfoVideoModel anchorInfoVideoModel);
    }

    public static AnchorHistoryListFragment newInstance(String userId) {
        AnchorHistoryListFragment listDialog = new AnchorHistoryListFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_USERID, userId);
        listDialog.setArguments(args);
        return listDialog;
    }

    @Override
    protected BaseListBusiness onBusinessCreate(Bundle savedInstanceState) {
        UserVideoListBusiness listBusiness = new UserVideoListBusiness();
        UserVideoListRequest request = new UserVideoListRequest();
        // The account id comes only from savedInstanceState here; on a fresh start it stays unset
        // until loadData supplies it.
        if (savedInstanceState != null) {
            request.accountId = savedInstanceState.getString(PARAM_USERID);
        }
        request.s = 0;
        request.n = 10;
        request.createTime = 0;
        listBusiness.setRequest(request);
        return listBusiness;
    }

    /**
     * Does nothing if the list business has not been created yet; otherwise it sets the account id
     * on the existing request and forces a reload.
     */
    public void loadData(String accountId) {
        if (getBusiness() == null) {
            return;
        }

        UserVideoListRequest mRequest = (UserVideoListRequest) getBusiness().getRequest();
        if (mRequest != null) {
            mRequest.accountId = accountId;
            forceReload();
        }
    }

    @Override
    protected boolean enablePullToRefresh() {
        return false;
    }

    @Override
    protected boolean loadDataIfNecessary() {
        return false;
    }

    @Override
    protected View onCreateHeadView(){
        View headView = View.inflate(getContext(), TaoLiveResource.LayoutIds.taolive_anchor_info_head_view, null);
        btnFollow = (FollowButton)headView.findViewById(TaoLiveResource.Ids.btn_follow);
        btnMsg = (TextView)headView.findViewById(TaoLiveResource.Ids.btn_msg);
        tvRenqi = (TextView)headView.findViewById(TaoLiveResource.Ids.tv_renqi);
        tvFans = (TextView)headView.findViewById(TaoLiveResource.Ids.tv_fans);
        vDivider2 = headView.findViewById(TaoLiveResource.Ids.view_divider2);
        imgHead = (TImageView)headView.findViewById(TaoLiveResource.Ids.img_anchor_head);
        imgVip = (ImageView)headView.findViewById(TaoLiveResource.Ids.img_vip);
        tvNick = (TextView)headView.findViewById(TaoLiveResource.Ids.txt_anchor_nick);
        tvAnchorTip = (TextView)headView.findViewById(TaoLiveResource.Ids.txt_anchor_tip);
        imgShopIcon = (TImageView)headView.findViewById(TaoLiveResource.Ids.img_shop_icon);
        mAnchorAppointment = headView.findViewById(TaoLiveResource.Ids.anchor_info_appointment);
        // The appointment card in the header does not respond to clicks, hides the anchor nick and
        // uses a 45dp square image.
        mAppointmentHolder = new AppointmentItemHolder(mAnchorAppointment, getActivity());
        mAppointmentHolder.enableClick(false);
        mAppointmentHolder.showAnchorNick(false);
        mAppointmentHolder.setImageSize(DisplayUtils.dpToPx(getContext(), 45), DisplayUtils.dpToPx(getContext(), 45));
        mBtnSubscribe = (TextView)headView.findViewById(TaoLiveResource.Ids.btn_subscribe);
        // Runs only after every header view above has been found, because it attaches listeners to
        // them.
        initClickListener();
        // The external listener is told first, then this fragment updates its own follow and
        // subscribe buttons.
        btnFollow.setOnFollowStatusChangeListener(new FollowButton.IOnFollowStatusChangeListener() {
            @Override
            public void onFollowStatusChange(boolean isFollow) {
                if (mFollowStatusChangeListener != null) {
                    mFollowStatusChangeListener.onFollowStatusChange(isFollow);
                }
                updateFollowStatus(isFollow);
            }
        });
        return headView;
    }

    public void setOnFollowStatusChangeListener(FollowButton.IOnFollowStatusChangeListener listener) {
        mFollowStatusChangeListener = listener;
    }

    /**
     * 更新关注信息.
     */
    public void updateFollowStatus(boolean value) {
        btnFollow.updateFollowStatus(value);
        if(value) {
            mBtnSubscribe.setVisibility(View.VISIBLE);
        } else {
            mBtnSubscribe.setVisibility(View.GONE);
            updateSubscribeStatus(false);
        }
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // mAccountDo may still be null here; bindData sets the account on the adapter again once
        // it arrives.
        mVideoListAdapter = new VideoListAdapter(getActivity());
        mVideoListAdapter.setData(mListBusiness.getDataList());
        mVideoListAdapter.setAccountInfo(mAccountDo);
        return mVideoListAdapter;
    }

    /**
     * Left empty because video taps go through the listener passed to VideoListAdapter.
     */
    @Override
    public void onItemClick(TRecyclerView trv, View view, int position, long id) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void bindData(AccountInfoEx data) {
        mAccountDo = data;
        // Appending "" turns a null type into "null", so the comparison cannot throw; "shop" gives
        // 1 and every other type, null included, gives 2.
        if("shop".equals(data.type+ "")) {
            btnFollow.setAccountIdAndType(data.accountId,1);
        } else {
            btnFollow.setAccountIdAndType(data.accountId,2);
        }
        // The button's tag carries the link that its click listener navigates to.
        btnMsg.setTag(data.wangwangLink);

        IImageStrategy imageLoadStrategy = TaoLiveContext.getInstance().getImageStrategy();

        // Only "daren" and "shop" change the visibility of the vip badge, the tip and the shop
        // icon; for any other type these views keep their previous state.
        if ("daren".equals(data.type)) {
            imgVip.setVisibility(data.v?View.VISIBLE:View.GONE);
            imgShopIcon.setVisibility(View.GONE);
            tvAnchorTip.setVisibility(View.VISIBLE);
            // An empty description leaves whatever text the tip already had.
            if (!TextUtils.isEmpty(data.accountDes)) {
                tvAnchorTip.setText(data.accountDes);
            }

        } else if ("shop".equals(data.type)) {
            imgVip.setVisibility(View.GONE);
            tvAnchorTip.setVisibility(View.GONE);
            imgShopIcon.setVisibility(View.VISIBLE);
            if (imageLoadStrategy != null) {
                imageLoadStrategy.loadImage(imgShopIcon,data.typeLogo);
            }

        }

        if (imageLoadStrategy != null) {
            imageLoadStrategy.loadImage(imgHead,data.headImg);
        }
        tvNick.setText(data.accountName);

        setRenqi(data.hotsNum);

        setFans(data.fansNum);

        // Copies the anchor's details into a new AccountInfo on the appointment, so the
        // appointment card can show them.
        if(data.appointment != null) {
            mAnchorAppointment.setVisibility(View.VISIBLE);
            data.appointment.accountDO = new AccountInfo();
            try {
                // If the id is not numeric, the exception is swallowed and accountId keeps its
                // initial value.
                data.appointment.accountDO.accountId = Long.parseLong(mAccountDo.accountId);
            } catch(Exception e) {
            }
            data.appointment.accountDO.accountNick = mAccountDo.accountName;
            data.appointment.accountDO.accountDes = mAccountDo.accountDes;
            data.appointment.accountDO.accountExplain = mAccountDo.accountExplain;
            data.appointment.accountDO.accountUrl = mAccountDo.jumpUrl;
            data.appointment.accountDO.headImg = mAccountDo.headImg;
            data.appointment.accountDO.v = mAccountDo.v;
            mAppointmentHolder.bindData(data.appointment);
        } else {
            mAnchorAppointment.setVisibility(View.GONE);
        }

        // Order matters: when data.follow is false, updateFollowStatus resets subscribe to false,
        // and the next line then applies data.subscribe, so the hidden button still ends up with
        // the server's state.
        updateFollowStatus(data.follow);
        updateSubscribeStatus(data.subscribe);
        // The adapter exists only after getAdapter has run, so the listener is forwarded only if
        // the list is already set up.
        if (mVideoListAdapter != null) {
            mVideoListAdapter.setAccountInfo(mAccountDo);
            mVideoListAdapter.setOnItemClickListener(mListener);
        }
    }

    /**
     * A negative count hides the label and the divider. Otherwise, for a formatted count of length
     * 3, the text is the count plus " 人气", with chars 0–3 black at 12dp and the rest at 12dp. An
     * empty formatted count leaves the old text in place.
     */
    private void setRenqi(long renqi) {
        if (renqi < 0) {
            tvRenqi.setVisibility(View.GONE);
            vDivider2.setVisibility(View.GONE);
        } else {
            tvRenqi.setVisibility(View.VISIBLE);
            vDivider2.setVisibility(View.VISIBLE);
            String count = CountFormatter.format(renqi);
            String spRenqi = count + " 人气";
            int index = count.length();
            SpannableString styledText = new SpannableString(spRenqi);
            if (index > 0) {
                styledText.setSpan(new AbsoluteSizeSpan(12, true), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                styledText.setSpan(new AbsoluteSizeSpan(12, true), index, spRenqi.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvRenqi.setText(styledText);
            }
        }
    }

    /**
     * Same layout as setRenqi, but a negative count also hides divider2, and this method never
     * shows it again. Because bindData calls it after setRenqi, negative fans hide the divider
     * even when the popularity count is shown.
     */
    private void setFans(long fans) {
        if (fans < 0) {
            tvFans.setVisibility(View.GONE);
            vDivider2.setVisibility(View.GONE);
        } else {
            tvFans.setVisibility(View.VISIBLE);
            String count = CountFormatter.format(fans);
            String spFans = count + " 粉丝";
            int index = count.length();
            SpannableString styledText = new SpannableString(spFans);
            if (index > 0) {
                styledText.setSpan(new AbsoluteSizeSpan(12, true), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new AbsoluteSizeSpan(12, true), index, spFans.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvFans.setText(styledText);
            }
        }
    }

    /**
     * The five profile views share one listener, which opens the anchor's page.
     */
    public void initClickListener() {
        imgHead.setOnClickListener(headOnClickListener);
        tvAnchorTip.setOnClickListener(headOnClickListener);
        tvNick.setOnClickListener(headOnClickListener);
        imgShopIcon.setOnClickListener(headOnClickListener);
        imgVip.setOnClickListener(headOnClickListener);

        //功能：跳转旺信，旺信裸链
        btnMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null) {
                    // Null tags are ignored, so the button does nothing until bindData stores a
                    // link.
                    Nav.a(getActivity()).a((String) tag);
                }
            }
        });

        mBtnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is written by updateSubscribeStatus, which bindData and
                // updateFollowStatus call; it is unboxed straight to int.
                int tag  = (Integer)v.getTag();
                if (tag == TAG_NORMAL) {
                    subscribe();
                    // Only a subscribe tap is logged to analytics, tagged with the account id.
                    TBS.a.a(CT.Button, TrackKeys.SUBSCRIBE_CLICK, "account_id=" + mAccountDo.accountId);
                } else if (tag == TAG_SUBSCRIBED) {
                    cancelSubscribe();
                }
            }
        });
    }

    /**
     * The business is created on first use with this fragment as its listener; Long.parseLong
     * throws NumberFormatException for a non-numeric account id.
     */
    private void subscribe() {
        if (mAccountDo != null) {
            if (mSubscribeBusiness == null) {
                mSubscribeBusiness = new SubscribeBusiness(this);
            }
            mSubscribeBusiness.subscribe(Long.parseLong(mAccountDo.accountId));
        }
    }

    private void cancelSubscribe() {
        if (mAccountDo != null) {
            if (mSubscribeBusiness == null) {
                mSubscribeBusiness = new SubscribeBusiness(this);
            }
            mSubscribeBusiness.cancelSubscribe(Long.parseLong(mAccountDo.accountId));
        }
    }

    /**
     * Text, color, background and tag change together, so the tag always matches what is shown and
     * decides what the next tap does.
     */
    private void updateSubscribeStatus(boolean subscribe) {
        if (subscribe) {
            mBtnSubscribe.setText("subscribed");
            mBtnSubscribe.setTextColor(getResources().getColor(TaoLiveResource.Colors.taolive_text_color_gray));
            mBtnSubscribe.setBackgroundResource(TaoLiveResource.Drawables.taolive_subscribe_bg_subscribed);
            mBtnSubscribe.setTag(TAG_SUBSCRIBED);
        } else {
            mBtnSubscribe.setText("subscribe");
            mBtnSubscribe.setTextColor(getResources().getColor(TaoLiveResource.Colors.taolive_subscribe_bg_normal));
            mBtnSubscribe.setBackgroundResource(TaoLiveResource.Drawables.taolive_subscribe_bg_normal);
            mBtnSubscribe.setTag(TAG_NORMAL);
        }
    }

    /**
     * ClickGuard throttles repeated taps. The page opens, and the tap is logged, only when an
     * account with a non-empty jumpUrl has been bound.
     */
    private View.OnClickListener headOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickGuard.isAllowed()) {
                return;
            }
            if (mAccountDo != null && !TextUtils.isEmpty(mAccountDo.jumpUrl)) {
                Nav.a(getActivity()).a(mAccountDo.jumpUrl);
                TBS.a.a(CT.Button, TrackKeys.ANCHOR_HEAD_CLICK, "account_id=" + mAccountDo.accountId);
            }
        }
    };

    /**
     * System errors go through onError, so they show the same failure toasts.
     */
    @Override
    public void onSystemError(int requestType, MtopResponse response, Object data) {
        onError(requestType, response, data);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object data) {
        // Only SubscribeBusiness results are handled. The button becomes subscribed only for
        // TYPE_SUBSCRIBE; any other request type resets it to not-subscribed.
        if (data instanceof SubscribeBusiness) {
            updateSubscribeStatus(requestType==SubscribeBusiness.TYPE_SUBSCRIBE);
            if (requestType == SubscribeBusiness.TYPE_SUBSCRIBE) {
                Toast.makeText(getContext(), "订阅成功", Toast.LENGTH_SHORT).show();
            } else if (requestType == SubscribeBusiness.TYPE_CANCEL) {
                Toast.makeText(getContext(), "取消订阅成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object data) {
        // On failure the button is left as it was, so the same tap can be retried.
        if (data instanceof SubscribeBusiness) {
            if (requestType == SubscribeBusiness.TYPE_SUBSCRIBE) {
                Toast.makeText(getContext(), "订阅失败", Toast.LENGTH_SHORT).show();
            } else if (requestType == SubscribeBusiness.TYPE_CANCEL) {
                Toast.makeText(getContext(), "取消订阅失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
