/*
 * Shows a full-screen popup share menu listing native and third-app targets from FleaShareConfig,
 * and sends a tapped target's share through FleaShareApi. A tap records a TBS event and calls
 * preRequest. The shareViewListener handed to FleaShareApi shows or hides the activity's progress
 * dialog, and on success merges the returned link, title, image and text into the shared ShareData
 * before calling doShareByClick. doShareByClick builds a per-platform copy of that data and
 * dispatches it. The menu views are built lazily on the first show, and onDestroy releases the QR
 * view, the password tips and the static broadcast receiver.
 */
package com.taobao.fleamarket.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.clipboardshare.contacts.TaoPasswordTips;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.share.service.IShareService;
import com.taobao.fleamarket.share.service.ShareServiceImpl;
import com.taobao.fleamarket.share.service.ShareShortUrlDo;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.statistic.TBS;
import com.tencent.tauth.Tencent;
import com.ut.share.ShareApi;
import com.ut.share.ShareCallbackHandler;
import com.ut.share.SharePlatform;
import com.ut.share.data.ShareData;

import java.util.List;

/**
 * 分享
 */

public class ShareSDK {
    /**
     * Load callbacks for the link request. The implementation below shows the progress dialog on
     * start, hides it and toasts on failure, and on success merges the result into data and starts
     * the share.
     */
    public interface OnShareViewListener {
        public void onStart();

        public void onLoadFail();

        public void onLoadSuccess(ShareShortUrlDo shareShortUrlDo, ShareTargetItem info);
    }

    /**
     * Config and target lists are read in init, so they stay null until the first menuShow.
     */
    private FleaShareConfig fleaShareConfig;
    private List<ShareTargetItem> nativeTargets;
    private List<ShareTargetItem> thirdAppTargets;
    private LinearLayout mNativeTargetsView;
    private PopupWindow mMenu;
    private Activity mActivity;
    private View llShareViewCancel;
    private View mMenuRootView;
    private View mMenuContentRootView;
    private LinearLayout mThirdAppTargetsView;
    /**
     * Both run for 500 ms; the dismiss animation's end hides the popup.
     */
    private Animation showAnimation, dismissAnimation;
    private Tencent mTencent;

    public static final String FISHPOOL = "fishpool";

    /** * 详情页业务类型 */

    public static final String DETAIL = "detail";

    /** * 我的页业务类型 */

    public static final String MYPAGE = "mypage";

    /** * 应用业务类型 */

    public static final String APP = "app";
    /**
     * 专场页业务类型
     */
    public static final String ACTIVITY = "activity";

    /**
     * * app主题业务类型
     */

    public static final String THEME = "theme";
    /**
     * 聊天页面分享
     */
    public static final String CHAT_DETAIL= "chatdetail";


    /**
     * Guards init so the popup and its target views are built at most once per instance, on the
     * first menuShow.
     */
    boolean isInit = false;
    private String mBizType;
    private long mBizId;
    private String mExtra;
    private String mUserId;
    private String mLink;
    /**
     * Both flags are written only by onLoadSuccess from the server result. The Weixin flag sends
     * Weixin targets through getWeixinShareImageUrl; the QQ flag is passed to the QQ and QZone
     * share calls.
     */
    boolean isBlockadeWxAppId=false;
    boolean isBlockadeQQAppId=false;
    private ShareParam mShareParam;
    /**
     * Public and filled before show: menuShow keeps any text, link or image already set here and
     * always replaces the title.
     */
    public ShareData data;
    /**
     * Kept so onDestroy can release them; each TaoCode or BQ share replaces them.
     */
    private TaoPasswordTips tips;
    private QRShareView shareView;
    private IShareService shareService;




    /**
     * shareViewListener and mListener are field initializers, so they already exist when the
     * listener is registered here. The ShareData business id starts as bizType, and every click
     * sends this id to TBS.
     */
    public ShareSDK(Activity context, String bizType, long bizId, ShareParam shareParam) {
        mActivity = context;
        mBizType = bizType;
        mBizId = bizId;
        shareService = DataManagerProxy.createProxy(IShareService.class, ShareServiceImpl.class);
        data = new ShareData();
        data.setBusinessId(bizType);
        fleaShareApi = FleaShareApi.getInstance(mActivity);
        fleaShareApi.setShareViewListener(shareViewListener);
        mShareParam = shareParam;
    }

    /**
     * Builds a new instance on each call. A blank or non-numeric bizId becomes 0; for example
     * "123" gives 123, while "abc" throws and the swallowed exception leaves 0.
     */
    public static ShareSDK getInstance(Activity context, String bizType, String bizId, ShareParam shareParam) {
        long bId = 0;
        try {
            if (!StringUtil.isBlank(bizId)) {
                bId = Long.valueOf(bizId);
            }
        } catch (Exception e) {
        }
        ShareSDK sdk = new ShareSDK(context, bizType, bId, shareParam);
        return sdk;

    }

    /**
     * These chained setters only store values; mListener forwards extra, link and user id to
     * preRequest on every tap.
     */
    public ShareSDK addExtra(String extra) {
        mExtra = extra;
        return this;
    }

    public ShareSDK addUserId(String userid) {
        mUserId = userid;
        return this;
    }

    public ShareSDK addLink(String link) {
        mLink = link;
        return this;
    }

    /**
     * Builds the menu from config. The content background alpha of 230 out of 255 leaves it about
     * 90% opaque. A focusable popup receives key events such as back. App targets are laid out
     * before native ones, and each list shows its section only when it has items.
     */
    private void init(Activity context) {
        fleaShareConfig = FleaShareConfig.getInstance();
        nativeTargets = fleaShareConfig.getNativeTargets();
        thirdAppTargets = fleaShareConfig.getThirdAppTargets(context);
        mTencent = fleaShareConfig.getTencent(context);
        initAnimation();
        mMenuRootView = LayoutInflater.from(mActivity).inflate(R.layout.share_main, null);
        mMenuContentRootView = mMenuRootView.findViewById(R.id.share_main_content_root);
        mMenuContentRootView.getBackground().setAlpha(230);
        mMenu = new PopupWindow(mActivity);
        mMenu.setContentView(mMenuRootView);
        mMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mMenu.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mMenu.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(R.color.half_transparent));
        mMenu.setBackgroundDrawable(dw);

        // tapping outside the content area closes the menu
        mMenuRootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The content's top edge splits the dim area from the menu; only ACTION_UP is
                // checked, and every touch is consumed. For example, with the top at 600 px a
                // release at y = 300 closes the menu, while one at y = 700 does not.
                int height = mMenuContentRootView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        // dismiss() hides the popup at once, and the animation's end calls
                        // mMenu.dismiss again on the already-hidden popup.
                        dismiss();
                        mMenuContentRootView.startAnimation(dismissAnimation);
                    }
                }
                return true;
            }
        });
        llShareViewCancel = mMenuRootView.findViewById(R.id.llShareViewCancel);
        llShareViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
                mMenuContentRootView.startAnimation(dismissAnimation);
            }
        });
        initAppTargetListView();
        initNativeTargetListView();
    }

    /**
     * Closes the popup and clears ShareApi state. Target taps call mMenu.dismiss directly, so this
     * clear runs only on cancel or an outside tap.
     */
    private void dismiss() {
        mMenu.dismiss();
        ShareApi.getInstance().clear();
    }

    /**
     * Both durations are forced to 500 ms whatever the animation resources say.
     */
    private void initAnimation() {
        showAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.share_push_from_down);
        showAnimation.setDuration(500);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
        dismissAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.share_dismiss_to_down);
        dismissAnimation.setDuration(500);
        dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                mMenu.dismiss();
            }
        });
    }

    /**
     * With a null or empty list it returns before share_target_list_2 is made visible, so that
     * section stays hidden. removeAllViews keeps a second call from adding duplicates.
     */
    private void initNativeTargetListView() {
        if (nativeTargets == null || nativeTargets.size() == 0) {
            return;
        }
        mNativeTargetsView = (LinearLayout) mMenuRootView.findViewById(R.id.share_native_targets_view);
        mNativeTargetsView.removeAllViews();

        for (int i = 0; i < (nativeTargets.size()); i++) {
            ShareTargetItem item = nativeTargets.get(i);
            LinearLayout targetItemView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.share_target_item,
                    mNativeTargetsView, false);
            ImageView imageView = (ImageView) targetItemView.findViewById(R.id.target_item_image);
            imageView.setImageResource(item.getResId());
            FishTextView ftShareName = (FishTextView) targetItemView.findViewById(R.id.ftShareName);
            ftShareName.setText(item.getName());
            // The tag carries the ShareTargetItem that mListener reads back on click.
            targetItemView.setTag(item);
            targetItemView.setOnClickListener(mListener);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) targetItemView.getLayoutParams();
            // Each item gets a 12 dp right margin and the last gets 7 dp; three items give 12, 12
            // and 7.
            if (i < nativeTargets.size() - 1) {
                params.setMargins(0, 0, DensityUtil.dip2px(mActivity, 12), 0);
            } else {
                params.setMargins(0, 0, DensityUtil.dip2px(mActivity, 7), 0);
            }

            mNativeTargetsView.addView(targetItemView);
        }
        View view = mMenuRootView.findViewById(R.id.share_target_list_2);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Same layout as the native list, but into share_app_targets_view and revealing
     * share_target_list_1.
     */
    private void initAppTargetListView() {
        if (thirdAppTargets == null || thirdAppTargets.size() == 0) {
            return;
        }
        mThirdAppTargetsView = (LinearLayout) mMenuRootView.findViewById(R.id.share_app_targets_view);
        mThirdAppTargetsView.removeAllViews();
        for (int i = 0; i < (thirdAppTargets.size()); i++) {
            ShareTargetItem item = thirdAppTargets.get(i);

            View targetItemView = LayoutInflater.from(mActivity).inflate(R.layout.share_target_item, mThirdAppTargetsView, false);
            ImageView imageView = (ImageView) targetItemView.findViewById(R.id.target_item_image);

            imageView.setImageResource(item.getResId());
            FishTextView ftShareName = (FishTextView) targetItemView.findViewById(R.id.ftShareName);
            ftShareName.setText(item.getName());
            targetItemView.setTag(item);
            targetItemView.setOnClickListener(mListener);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) targetItemView.getLayoutParams();
            if (i < thirdAppTargets.size() - 1) {
                params.setMargins(0, 0, DensityUtil.dip2px(mActivity, 12), 0);
            } else {
                params.setMargins(0, 0, DensityUtil.dip2px(mActivity, 7), 0);
            }
            mThirdAppTargetsView.addView(targetItemView);

        }
        View view = mMenuRootView.findViewById(R.id.share_target_list_1);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the ShareParam given to the constructor.
     */
    public void show() {
        menuShow(mShareParam);
    }

    /**
     * Copies the param into data, then lazily builds the menu, then shows it. Text, link and image
     * are filled only when blank, so a value set on data beforehand wins; the title is always
     * overwritten.
     */
    public void menuShow(ShareParam shareParam) {
        data.setTitle(shareParam.getTitle());
        if (StringUtil.isBlank(data.getText())) {
            data.setText(shareParam.getText());
        }
        if (StringUtil.isBlank(data.getLink())) {
            data.setLink(shareParam.getUrl());
        }
        if (StringUtil.isBlank(data.getImageUrl())) {
            data.setImageUrl(shareParam.getImageUrl());
        }
        if (!isInit) {
            init(mActivity);
            isInit = true;
        }
        // If showAtLocation throws, the error is printed and the method returns without starting
        // the show animation.
        try {
            mMenu.showAtLocation((View) mMenuRootView.findViewById(R.id.share_main_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mMenuContentRootView.startAnimation(showAnimation);
    }

    /**
     * On success, each non-blank field of the result replaces the matching value in data, and
     * blank fields keep the earlier value. The blockade flags are then stored, the dialog is
     * hidden and the share runs for the tapped target. A null result is ignored.
     */
    OnShareViewListener shareViewListener = new OnShareViewListener() {
        @Override
        public void onStart() {
            showProgressDialog();
        }

        @Override
        public void onLoadFail() {
            hideProgressDialog();
            Toast.showText(mActivity, "网络异常");
        }

        @Override
        public void onLoadSuccess(ShareShortUrlDo shareShortUrlDo, ShareTargetItem info) {

            if (null != shareShortUrlDo) {
                if (!StringUtil.isBlank(shareShortUrlDo.getShareShortUrl())) {
                    data.setLink(shareShortUrlDo.getShareShortUrl());
                }
                if (!StringUtil.isBlank(shareShortUrlDo.getShareTitle())) {
                    data.setTitle(shareShortUrlDo.getShareTitle());
                }
                if (!StringUtil.isBlank(shareShortUrlDo.getImgUrl())) {
                    data.setImageUrl(shareShortUrlDo.getImgUrl());
                }
                if (!StringUtil.isBlank(shareShortUrlDo.getShareText())) {
                    data.setText(shareShortUrlDo.getShareText());
                }
                isBlockadeWxAppId=shareShortUrlDo.isBlockadeWxAppId();
                isBlockadeQQAppId=shareShortUrlDo.isBlockadeQQAppId();
                hideProgressDialog();
                doShareByClick(info);

            }
        }
    };
    private FleaShareApi fleaShareApi;

    /**
     * Closes the popup without animation, then ignores views that carry no ShareTargetItem tag. It
     * logs business id, platform value, URL and bizId, and the share continues from preRequest.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMenu.dismiss();
            Object tag = v.getTag();
            if (tag == null || !(tag instanceof ShareTargetItem)) {
                return;
            }
            ShareTargetItem item = (ShareTargetItem) tag;
            TBS.Ext.commitEvent(5002, data.getBusinessId(), item.getType().getValue(), mShareParam.getUrl(),
                    new String[] { "bizId=" + mBizId });
            fleaShareApi.preRequest(mBizType, mBizId, mExtra, mShareParam.getUrl(), mLink, mUserId, item);
        }
    };

    /**
     * The two activity types are checked separately; an activity of neither type shows no dialog.
     */
    private void showProgressDialog() {
        if (mActivity instanceof BaseFragmentActivity) {
            BaseFragmentActivity act = ((BaseFragmentActivity) mActivity);
            act.getProgressDialog().show();
        }
        if (mActivity instanceof BaseActivity) {
            BaseActivity act = ((BaseActivity) mActivity);
            act.getProgressDialog().show();
        }
    }

    private void hideProgressDialog() {
        if (mActivity instanceof BaseFragmentActivity) {
            BaseFragmentActivity act = ((BaseFragmentActivity) mActivity);
            act.getProgressDialog().dismiss();
        }
        if (mActivity instanceof BaseActivity) {
            BaseActivity act = ((BaseActivity) mActivity);
            act.getProgressDialog().dismiss();
        }
    }

    // Static: each share builds a new ShareSDK, so a receiver that an earlier share left registered is
    // found and replaced here.
    private static BroadcastReceiver mBroadcastReceiver;

    /**
     * Dispatches on the target's platform. For Weibo, Weixin, Moments and Alipay it first
     * registers a receiver for share_success and share_fail. Any earlier receiver is unregistered,
     * so only one stays registered at a time.
     */
    public void doShareByClick(final ShareTargetItem info) {
        if (SharePlatform.SinaWeibo.equals(info.getType()) || SharePlatform.Weixin.equals(info.getType())
                || SharePlatform.WeixinPengyouquan.equals(info.getType()) || SharePlatform.Alipay.equals(info.getType())) {
            if (mBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver);
            }
            mBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d("devuser", "share action=" + intent.getAction());
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    if (null != intent && "share_success".equals(intent.getAction())) {
                        ShareUtils.submitShareSuccessToEarnCoins(mBizType,
                                mBizId + "", mShareParam.getFishPoolId(), mActivity, shareService);
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter("share_success");
            intentFilter.addAction("share_fail");
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, intentFilter);
        }
        // Copy and SMS share a text made of the title and text, each followed by "#": title "Bike"
        // and text "Almost new" give "Bike#Almost new#". The three strings are the messages passed
        // to shareSdkApi.
        if (SharePlatform.Copy.equals(info.getType())) {
            // The static SHARE_PLATFORM is set before these shares; SMS, TaoCode and BQ leave it
            // untouched.
            ShareCallbackHandler.SHARE_PLATFORM = SharePlatform.Copy;
            ShareData shareData = new ShareData();
            shareData.setBusinessId(mBizType);
            shareData.setTitle(data.getTitle());
            shareData.setLink(data.getLink());
            shareData.setText(data.getTitle() + "#" + data.getText() + "#");
            shareData.setImageUrl(data.getImageUrl());
            shareData.setImagePath(data.getImagePath());
            fleaShareApi.shareSdkApi(mActivity, SharePlatform.Copy, shareData, "复制成功", "取消复制", "复制失败");
        } else if (SharePlatform.SMS.equals(info.getType())) {
            ShareData shareData = new ShareData();
            shareData.setBusinessId(mBizType);
            shareData.setTitle(data.getTitle());
            shareData.setLink(data.getLink());
            shareData.setText(data.getTitle() + "#" + data.getText() + "#");
            shareData.setImageUrl(data.getImageUrl());
            shareData.setImagePath(data.getImagePath());
            fleaShareApi.shareSdkApi(mActivity, SharePlatform.SMS, shareData, "短信分享成功", "取消短信分享", "短信分享失败");
        } else {
            // The business id is set twice, and the second value, from data, wins; it stays
            // bizType unless a caller changed the public data.
            ShareData shareData = new ShareData();
            shareData.setTitle(data.getTitle());
            shareData.setLink(data.getLink());
            shareData.setText(data.getText());
            shareData.setBusinessId(mBizType);
            shareData.setImageUrl(data.getImageUrl());
            shareData.setImagePath(data.getImagePath());
            shareData.setBusinessId(data.getBusinessId());
            if (SharePlatform.TaoCode.equals(info.getType())) {
                // The tips object is stored in a field so onDestroy can release it.
                tips = new TaoPasswordTips(fleaShareApi);
                fleaShareApi.shareTaoPasswrod(tips, shareData);
            }else if (SharePlatform.BQ.equals(info.getType())) {
                tips = new TaoPasswordTips(fleaShareApi);
                // The QR view takes its own copy of the share data and is kept for onDestroy.
                shareView = new QRShareView(mActivity, shareData);
            }else if (SharePlatform.SinaWeibo.equals(info.getType())) {
                // If Weibo cannot share here, only a toast is shown and nothing is sent.
                boolean canShare = ShareApi.getInstance().canShare(mActivity, info.getType());
                if (!canShare) {
                    Toast.showText(mActivity, "还没有安装微博噢，试试其他途径分享吧~!");
                } else {
                    ShareCallbackHandler.SHARE_PLATFORM = SharePlatform.SinaWeibo;
                    fleaShareApi.doSinaWeiboShare(shareData);
                }
            } else if (SharePlatform.WeixinPengyouquan.equals(info.getType())) {
                // Moments and Weixin both pass checkCanShare first. When the Weixin blockade flag
                // is set, both go through getWeixinShareImageUrl, with true for Moments and false
                // for a chat. Otherwise they use shareSdkApi, and a chat also turns on
                // useWeixinSDK.
                if(fleaShareApi.checkCanShare(mActivity,info)){
                    if (isBlockadeWxAppId) {
                        fleaShareApi.getWeixinShareImageUrl(shareData.getImageUrl(), shareData.getText(), true);
                    } else {
                        ShareCallbackHandler.SHARE_PLATFORM = SharePlatform.WeixinPengyouquan;
                        fleaShareApi.shareSdkApi(mActivity, SharePlatform.WeixinPengyouquan, shareData, "", "", "");
                    }
                }
            } else if (SharePlatform.Weixin.equals(info.getType())) {
                if(fleaShareApi.checkCanShare(mActivity,info)) {
                    if (isBlockadeWxAppId) {
                        fleaShareApi.getWeixinShareImageUrl(shareData.getImageUrl(), shareData.getText(), false);
                    }else {
                        ShareCallbackHandler.SHARE_PLATFORM = SharePlatform.Weixin;
                        ShareApi.getInstance().useWeixinSDK(true);
                        fleaShareApi.shareSdkApi(mActivity, SharePlatform.Weixin, shareData, "", "", "");
                    }
                }
            } else if (SharePlatform.Alipay.equals(info.getType())) {
                if(fleaShareApi.checkCanShare(mActivity,info)){

                    ShareCallbackHandler.SHARE_PLATFORM = SharePlatform.Alipay;
                    fleaShareApi.shareSdkApi(mActivity, SharePlatform.Alipay, shareData, "", "", "");
                }
            } else if (SharePlatform.QQ.equals(info.getType())) {
                // QQ and QZone use the Tencent instance loaded in init and pass the QQ blockade
                // flag from the last server result.
                ShareCallbackHandler.SHARE_PLATFORM = SharePlatform.QQ;
                fleaShareApi.shareQQ(mTencent, shareData,1, isBlockadeQQAppId);
            } else if (SharePlatform.QZone.equals(info.getType())) {
                ShareCallbackHandler.SHARE_PLATFORM = SharePlatform.QZone;
                fleaShareApi.shareQzoneShare(mActivity, mTencent, shareData,1, isBlockadeQQAppId);
            }
        }
    }

    /**
     * Call when the host activity is destroyed. It releases the QR view and tips and unregisters
     * the static receiver, clearing it so a later share starts fresh.
     */
    public void onDestroy(){
        if (shareView != null){
            shareView.onDestroy();
        }

        if (tips != null){
            tips.onDestroy();
        }

        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }
}
