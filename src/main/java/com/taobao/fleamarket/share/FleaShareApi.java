/*
 * Shares content from one Activity to external apps. preRequest asks the share service for a short
 * URL and reports start, failure or success to the registered ShareSDK.OnShareViewListener.
 * checkCanShare gates a target and shows a toast when its app is missing. The share and do methods
 * then pass a ShareData to the ShareApi SDK, a Tencent instance, WeiboShareActivity or
 * WeixinHelper; image paths first load the remote image through FishFrescoUtils, save it to a
 * local file and continue from the load callback, so sharing starts asynchronously. The password
 * path rewrites the copied password, puts it on the clipboard and records it through TBShareUtils,
 * and shareTaoPasswrodToCopy then opens the chat app for pasting.
 */
package com.taobao.fleamarket.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.WeiboShareActivity;
import com.taobao.fleamarket.clipboardshare.business.TBShareUtils;
import com.taobao.fleamarket.clipboardshare.business.TaoPasswordUtils;
import com.taobao.fleamarket.clipboardshare.contacts.TaoPasswordContent;
import com.taobao.fleamarket.clipboardshare.contacts.TaoPasswordListener;
import com.taobao.fleamarket.clipboardshare.contacts.TaoPasswordShareType;
import com.taobao.fleamarket.clipboardshare.contacts.TaoPasswordTips;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.imageview.FishFrescoUtils;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapLoadListener;
import com.taobao.fleamarket.share.service.IShareService;
import com.taobao.fleamarket.share.service.ShareRequestParameter;
import com.taobao.fleamarket.share.service.ShareServiceImpl;
import com.taobao.fleamarket.share.service.ShareShortUrlDo;
import com.taobao.fleamarket.share.service.ShareShortUrlResponse;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.tencent.open.utils.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ut.share.ShareApi;
import com.ut.share.SharePlatform;
import com.ut.share.ShareResponse;
import com.ut.share.data.ShareData;
import com.ut.share.utils.ShareLinkWrapper;
import com.ut.share.view.ShareListener;

import java.util.ArrayList;

/**
 * Each instance is bound to the Activity given to its constructor, which it uses for toasts,
 * intents, image loading and system services.
 */
public class FleaShareApi {

    /**
     * May stay null; every notification in preRequest checks for null before calling it.
     */
    private ShareSDK.OnShareViewListener mShareViewListener;
    private Activity mActivity;
    public static final String WEIXIN_PKG = "com.tencent.mm";
    public static final String QQ_PKG = "com.tencent.mobileqq";

    private static final String CHANNEL_WEIXIN = "weixin";
    private static final String CHANNEL_QQ = "qq";

    /**
     * Built by DataManagerProxy from the interface and its implementation class; preRequest is its
     * only caller here.
     */
    private IShareService shareService;
    private String mBizType;
    /**
     * Recorded by preRequest, with the long id kept as its decimal string.
     */
    private String mBizId;

    public String shortUrl;


    public interface ShareResultListener {

    }

    /**
     * Builds a new instance on each call rather than returning a shared one, so a listener set on
     * one instance is not seen by another.
     */
    public static FleaShareApi getInstance(Activity context) {
        return new FleaShareApi(context);
    }

    public FleaShareApi(Activity context) {
        mActivity = context;
        shareService = DataManagerProxy.createProxy(IShareService.class,ShareServiceImpl.class);
    }


    /**
     * The field is read when the response arrives, so a listener replaced while a request is
     * pending receives that request's result.
     */
    public void setShareViewListener(ShareSDK.OnShareViewListener shareViewListener) {
        this.mShareViewListener = shareViewListener;
    }

    /**
     * 短连生成请求
     */
    public void preRequest(String bizType, long bizId, String extra, String url, String link, String userId, final ShareTargetItem info) {
        mBizType = bizType;
        mBizId = String.valueOf(bizId);
        // info must be non-null, because its type is read below without a check.
        final ShareRequestParameter shareRequestParameter = new ShareRequestParameter();
        shareRequestParameter.setShareType(bizType);
        shareRequestParameter.setId(bizId);
        shareRequestParameter.setExtra(extra);
        shareRequestParameter.setLink(link);
        shareRequestParameter.setUserId(userId);
        // The URL is wrapped with the business type and platform value only when it is non-blank;
        // otherwise no URL is sent.
        if (!StringUtil.isBlank(url)) {
            shareRequestParameter.setUrl(ShareLinkWrapper.wrapShareLink(bizType, info.getType().getValue(), url));
        }
        // Weixin and WeixinPengyouquan map to channel "weixin", QQ and QZone to "qq", and any
        // other platform leaves the channel unset.
        if (SharePlatform.Weixin.equals(info.getType()) || SharePlatform.WeixinPengyouquan.equals(info.getType())) {
            shareRequestParameter.setChannelType(CHANNEL_WEIXIN);
        }
        if (SharePlatform.QQ.equals(info.getType()) || SharePlatform.QZone.equals(info.getType())) {
            shareRequestParameter.setChannelType(CHANNEL_QQ);
        }
        // onStart fires before the request is sent, so the listener can show loading first.
        if (mShareViewListener != null) {
            mShareViewListener.onStart();
        }
        shareService.getShareShortUrl(shareRequestParameter,
                new CallBack<ShareShortUrlResponse>(mActivity) {

                    // A null response and a response with null data both end in onLoadFail; only
                    // present data reaches onLoadSuccess, together with the original target item
                    // so the listener knows which platform to continue with.
                    public void callBack(ShareShortUrlResponse shareResponse) {
                        if (shareResponse == null) {
                            if(mShareViewListener != null){
                                mShareViewListener.onLoadFail();
                            }
                        } else {
                            ShareShortUrlDo shareShortUrlDo = shareResponse.getData();
                            if (shareShortUrlDo == null) {
                                if(mShareViewListener != null){
                                    mShareViewListener.onLoadFail();
                                }
                            } else {
                                if(mShareViewListener != null){
                                    mShareViewListener.onLoadSuccess(shareShortUrlDo,info);
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Returns ShareApi's answer unchanged. When it is false, a toast is shown: Alipay and both
     * Weixin platforms have fixed texts, and any other target uses info.getName(). The parameter
     * shadows the field of the same name.
     */
    public boolean checkCanShare(Activity mActivity, ShareTargetItem info) {
        boolean canShare = ShareApi.getInstance().canShare (mActivity, info.getType());
        if (!canShare) {
            if (SharePlatform.Alipay.equals(info.getType())) {
                Toast.showText (mActivity, "还没有安装支付宝噢，试试其他途径分享吧~!");
            } else if(SharePlatform.Weixin.equals(info.getType()) || SharePlatform.WeixinPengyouquan.equals(info.getType())) {
                Toast.showText (mActivity, "还没有安装微信噢，试试其他途径分享吧~!");
            } else {
                Toast.showText (mActivity, "还没有安装" + info.getName() + "噢，试试其他途径分享吧~!");
            }
        }
        return canShare;
    }


    /**
     * Loads the image with no size argument. On success it hides the loading mask, writes the
     * bitmap to a local file and passes that path to shareWeixinIntent; on failure it only shows a
     * toast.
     */
    public void getWeixinShareImageUrl(final String imageUrl,final String textInfo,final boolean isPengyouquan){
        FishFrescoUtils.frescoBitmap(mActivity,imageUrl, null, new BitmapLoadListener() {

            @Override
            public void onLoadingStart(String imageUri) {
            }

            @Override
            public void onLoadingFailed(String imageUri, Throwable throwable) {
                Toast.showText(mActivity, "加载图片失败,请重试!");
            }

            @Override
            public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
                ShareUtils.hideloadingMaskLayout (mActivity);
                String imagePath = com.ut.share.utils.ShareUtils.generateImagePath (mActivity, loadedImage);
                shareWeixinIntent(imagePath, textInfo, isPengyouquan);
            }
        });
    }

    /**
     * 新浪微博分享
     * @param shareData
     */
    public void doSinaWeiboShare(final ShareData shareData){
        // With an image URL, the image is loaded at JPG_DIP_100 and its saved file path is used.
        // Without one, the ShareData's own imagePath is passed as is, and it may be null. If
        // loading fails, only a toast appears and Weibo is not started.
        if(!StringUtil.isBlank(shareData.getImageUrl())){
            FishFrescoUtils.frescoBitmap(mActivity,shareData.getImageUrl(),ImageSize.JPG_DIP_100,new BitmapLoadListener() {
                @Override
                public void onLoadingStart(String imageUri) {

                }
                @Override
                public void onLoadingFailed(String imageUri, Throwable throwable) {
                    Toast.showText(mActivity, "加载图片失败,请重试!");
                }
                @Override
                public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
                    String imagePath = com.ut.share.utils.ShareUtils.generateImagePath (mActivity, loadedImage);
                    startSinaWeibo(shareData, imagePath);
                }
            });
        }else{
            startSinaWeibo(shareData, shareData.getImagePath());
        }
    }

    /**
     * Packs the share fields under com.ut.share.* keys; the business id key is added only when the
     * id is non-empty.
     */
    private void startSinaWeibo(ShareData shareData, String imagePath){
        Intent shareIntent = new Intent(mActivity, WeiboShareActivity.class);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(shareData.getBusinessId())) {
            bundle.putString("com.ut.share.businessid", shareData.getBusinessId());
        }
        bundle.putString("com.ut.share.title", shareData.getTitle());
        bundle.putString("com.ut.share.text", shareData.getText());
        bundle.putString("com.ut.share.link", shareData.getLink());
        bundle.putString("com.ut.share.imagepath", imagePath);
        shareIntent.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK makes the Activity start in a new task.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(shareIntent);
    }


    /***
     * 微信分享
     */
    public void shareWeixinIntent(String imagePath, String textInfo,boolean isPengyouquan) {
        if (isPengyouquan) {
            Uri uri = Uri.parse("file://" + imagePath);
            WeixinHelper weixin = new WeixinHelper (mActivity);
            weixin.shareTimeline (uri, textInfo);
        } else {
            WeixinHelper weixin = new WeixinHelper (mActivity);
            Uri uri = Uri.parse ("file://" + imagePath);
            weixin.shareFriends(uri, textInfo);
        }
    }

    //shareSdk 分享（直接调用api方式）
    public void shareSdkApi(final Context context, SharePlatform spt, ShareData data, final String successTip, final String cancelTip, final String failTip) {
        ShareApi.getInstance().share(context, spt, data, false , new ShareListener() {
              @Override
              public void onResponse(ShareResponse resp) {
                  // SUCCESS, CANCEL and FAIL each show their matching tip, ERR_START only logs,
                  // and any other code is ignored.
                  switch (resp.errorCode){
                      case ERR_SUCCESS:
                          Toast.showText(context, successTip);
                          break;
                      case ERR_CANCEL:
                          Toast.showText(context, cancelTip);
                          break;
                      case ERR_FAIL:
                          Toast.showText(context, failTip);
                          break;
                      case ERR_START:
                          Log.e("Activity:", "前期准备工作已结束，开始调起微信分享SDK执行分享...");
                          break;
                      default:
                          break;
                  }
              }
          }

        );
    }

    /**
     * QQ
     */
    public void shareQQ(final Tencent mTencent,ShareData shareData, int keyType,boolean isBlockadeQQAppId){
        // A null shareData does nothing. imageLocalUrl is added only for a non-blank path, while
        // imageUrl is added whenever it is non-null, so the bundle can carry both.
        if(shareData != null){
            final Bundle params = new Bundle();
            params.putString("title", shareData.getTitle());
            params.putString("targetUrl", shareData.getLink());
            params.putString("summary", shareData.getText());
            if(!StringUtil.isBlank(shareData.getImagePath())){
                params.putString("imageLocalUrl", shareData.getImagePath());
            }
            if(shareData.getImageUrl()!=null){
                params.putString("imageUrl", shareData.getImageUrl());
            }
            params.putString("appName", "闲鱼");
            params.putInt("req_type", keyType);
            params.putInt("cflag", 0);
            // When Util.isMobileQQSupportShare is false, req_type is overwritten with 1 in place
            // of keyType; otherwise keyType is kept. In both branches every outcome calls
            // releaseResource, and an error also shows its message.
            if (!Util.isMobileQQSupportShare(mActivity)) {
                params.putInt("req_type", 1);
                mTencent.shareToQQ(mActivity, params, new IUiListener() {

                    @Override
                    public void onCancel() {
                        mTencent.releaseResource();
                    }

                    @Override
                    public void onComplete(Object response) {
                        mTencent.releaseResource();
                    }

                    @Override
                    public void onError(UiError error) {
                        Toast.showText(mActivity, error.errorMessage);
                        mTencent.releaseResource();
                    }

                });
            } else {
                mTencent.shareToQQ(mActivity, params, new IUiListener() {

                    @Override
                    public void onCancel() {
                        mTencent.releaseResource();
                    }

                    @Override
                    public void onComplete(Object response) {
                        mTencent.releaseResource();
                    }

                    @Override
                    public void onError(UiError error) {
                        Toast.showText(mActivity, error.errorMessage);
                        mTencent.releaseResource();
                    }

                });

            }
        }
    }


    /**
     * QQ空间
     */
    public void shareQzoneShare(final Activity mContext, final Tencent mTencent,ShareData shareData, int keyType,final boolean isBlockadeQQAppId){
        // A null shareData does nothing. The imageUrl list holds at most one entry: the local path
        // when non-blank, else the remote URL when non-null, else it stays empty. The passed
        // mContext is used for the share and the toasts instead of the field Activity.
        if(shareData!=null){
            final Bundle params = new Bundle();
            params.putString("title", shareData.getTitle());
            params.putString("targetUrl", shareData.getLink());
            params.putString("summary", shareData.getText());
            ArrayList<String> imageUrls = new ArrayList<String>();
            if(!StringUtil.isBlank(shareData.getImagePath())){
                imageUrls.add(shareData.getImagePath());
            }else if(shareData.getImageUrl() != null){
                imageUrls.add(shareData.getImageUrl());
            }
            params.putStringArrayList("imageUrl", imageUrls);
            params.putInt("req_type", keyType);
            params.putInt("cflag", 0);
            params.putString("appName", "闲鱼");
            mTencent.shareToQzone(mContext, params, new IUiListener() {

                @Override
                public void onCancel() {
                    mTencent.releaseResource();
                }

                @Override
                public void onComplete(Object response) {
                    mTencent.releaseResource();
                }

                @Override
                public void onError(UiError error) {
                    Toast.showText(mContext, error.errorMessage);
                    mTencent.releaseResource();
                }

            });
        }}

        /**
         * 申请淘宝口令
         */
        public void shareTaoPasswrod(final TaoPasswordTips tips, final ShareData shareParam){
            // A null shareParam is ignored. The text is title#text#, so "Bike" and "Almost new"
            // give "Bike#Almost new#". The share type is always ShareTypeWeixin, and the window's
            // decor view is passed as the view.
            if(shareParam!=null){
                final TaoPasswordContent content = new TaoPasswordContent();
                content.businessId = "xianyu";
                content.picUrl = shareParam.getImageUrl();
                content.text = shareParam.getTitle()+"#"+shareParam.getText()+"#";
                content.url = shareParam.getLink();

                tips.doTaoPassword(mActivity, TaoPasswordShareType.ShareTypeWeixin, content, mActivity.getWindow().getDecorView(), new TaoPasswordListener() {

                    @Override
                    public void onSuccess() {
                        Log.d("share_clipboard", "success");
                    }

                    @Override
                    public void onFailed(String error) {
                        // On failure the long URL, signed through getLongUrlForWeixin, is passed
                        // to the tips for showing.
                        String longUrl = getLongUrlForWeixin(content.url);
                        tips.showFailWarning(longUrl);
                        Log.d("share_clipboard", "failed");
                    }


                    @Override
                    public void onCancel() {
                        Log.d("share_clipboard", "cancel");
                    }

                    @Override
                    public void onDidCopyed(String result, String date) {
                        Log.d("share_clipboard", "didcopyed");
                        // A non-empty result is rewritten and placed on the clipboard, then the
                        // password is pulled out of it. Only when one is found is it stored with
                        // the date as key, using "" for a null date. The local content shadows the
                        // outer TaoPasswordContent.
                        if(!TextUtils.isEmpty(result)) {
                            String content = result.replace("手机淘宝", "闲鱼或手机淘宝");
                            ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(null, content);
                            cmb.setPrimaryClip(clip);
                            String tao = TaoPasswordUtils.findPassword(content);
                            if(!TextUtils.isEmpty(tao)) {
                                String start = date == null ? "" : date;
                                TBShareUtils.put(ApplicationUtil.getTaoBaoApplication(), start, tao);
                            }
                        }
                    }

                    @Override
                    public void onClicked(TaoPasswordShareType type) {
                        Log.d("share_clipboard", "clicked");
                    }

                    @Override
                    public void onFailedClicked(String longUrl) {
                        Log.d("share_clipboard", "failedClicked");
                    }
                });
            }
        }

        private String getLongUrlForWeixin(String longurl){
            if(longurl == null)
                return null;
            String sign = TBShareUtils.staticEncryptData(longurl, ApplicationUtil.getTaoBaoApplication().getString(R.string.share_copy_sign));
            if(TextUtils.isEmpty(sign)) {
                return longurl;
            } else if(longurl.contains("?")) {
                return longurl.concat("&sm=".concat(sign));
            }else {
                return longurl.concat("?sm=".concat(sign));
            }
        }


        /**
         * 申请淘宝口令Copy
         */
        public void shareTaoPasswrodToCopy(String shareTaoTag){
            // Only the exact, case-sensitive tags "Weixin" and "QQ" do anything; a null or other
            // tag does nothing. Each launches the app through the application context if
            // installed, and otherwise shows a toast saying the user can paste anywhere.
            if(shareTaoTag != null){
                if(shareTaoTag.equals("Weixin")){
                    if(ShareUtils.isApkInstalled(mActivity,WEIXIN_PKG)){
                        Intent launchIntent = ApplicationUtil.getTaoBaoApplication().getPackageManager().getLaunchIntentForPackage(WEIXIN_PKG);
                        ApplicationUtil.getTaoBaoApplication().startActivity(launchIntent);
                    }else{
                        Toast.showText(mActivity, "还没有安装微信噢，可以去任何地方粘贴分享哦~");
                    }
                }else if(shareTaoTag.equals("QQ")){
                    if(ShareUtils.isApkInstalled(mActivity,QQ_PKG)){
                        Intent launchIntent = ApplicationUtil.getTaoBaoApplication().getPackageManager().getLaunchIntentForPackage(QQ_PKG);
                        ApplicationUtil.getTaoBaoApplication().startActivity(launchIntent);
                    }else{
                        Toast.showText(mActivity, "还没有安装QQ噢，可以去任何地方粘贴分享哦~");
                    }

                }

            }
        }


    }
