/*
 * Turns a set of share fields into a call on the ShareAPI share view. Both doShare overloads fill
 * a ShareParam and end in shareCustomParam. The first overload may fetch the bitmap asynchronously
 * first, so the share can start later from a load callback. shareCustomParam turns off two
 * platforms, sets app ids from the environment properties, attaches a title (and a from value for
 * the two Selrovel targets), and opens the share view. The remaining static helpers check whether
 * a package is installed, dismiss the base activities' progress dialog, and report a finished
 * share to an IShareService.
 */
package com.taobao.fleamarket.share;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishFrescoUtils;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapLoadListener;
import com.taobao.fleamarket.share.service.IShareService;
import com.taobao.fleamarket.share.service.ShareRequestParameter;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.ut.share.ShareAPI;
import com.ut.share.SharePlatform;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareUtils {
	/**
	 * Shares the given parameters; loads the bitmap from the image url first when none is set.
	 */
    public static void doShare(final Activity activity,final ShareParam shareParam) {
        // Either argument missing ends the call silently, with no toast.
        if(activity == null || shareParam == null) {
            return;
        }
        // There are three outcomes: no bitmap but a non-empty image URL starts an async load; an
        // existing bitmap shares at once; no bitmap and no URL shares nothing at all.
        if(shareParam.getBitmap() == null && !StringUtil.isEmptyOrNullStr(shareParam.getImageUrl())){
        	ImageView imageView = new ImageView(activity);
        	ViewGroup.LayoutParams params = new ActionBar.LayoutParams(200,200);
        	
        	imageView.setLayoutParams(params);
        	// The image is fetched at ImageSize.JPG_DIP_60 and the share only runs in
        	// onLoadingComplete, so this method returns before the share view opens.
        	FishFrescoUtils.frescoBitmap(activity, shareParam.getImageUrl(), ImageSize.JPG_DIP_60, new BitmapLoadListener() {
				
				@Override
				public void onLoadingStart(String image) {
				}
				
				@Override
				public void onLoadingFailed(String image, Throwable throwable) {
					// A failed load shows a toast and drops the share; the user has to start it
					// again.
					Toast.showText(activity, "加载图片失败,请重试!");
				}
				
				@Override
				public void onLoadingComplete(String image, Bitmap bitmap) {
					// The loaded bitmap is stored on the param first, so that shareCustomParam can
					// hand it to shareWithView.
					shareParam.setBitmap(bitmap);
					shareCustomParam(activity,shareParam);
				}
			});
        }else if(shareParam.getBitmap() != null){
        	shareCustomParam(activity,shareParam);
        }
    }
    
    /**
     * Item overload: it needs a non-null shopUrl and shares right away with whatever bitmap it is
     * given, even null. Only the first image URL, if any, reaches the share view.
     */
    public static void doShare(final Activity context,String ownerId,String shopTitle,String shopUrl,List<String> images,Bitmap bitmap){
    	if(shopUrl == null){
    		return;
    	}
    	ShareParam shareParam = new ShareParam();
    	shareParam.setBitmap(bitmap);
    	shareParam.setUrl(shopUrl);
    	shareParam.setText(shopTitle);
    	
    	if(images != null && images.size() > 0){
    		shareParam.setImageUrl(images.get(0));
    	}
    	String title = "这个宝贝不错吧?";
    	// The owner title is used only when a user is logged in and ownerId equals the logged-in
    	// user id; otherwise the default title stays.
    	if(ownerId != null && UserLoginInfo.getInstance().isLogin() && StringUtil.isEqual(ownerId, UserLoginInfo.getInstance().getUserId())){
    		title = "亲, 来看看我的宝贝吧!";
    	}
    	shareParam.setTitle(title);
    	
    	shareCustomParam(context,shareParam);
    }

    private static void shareCustomParam(Activity activity,ShareParam shareParam) {
    	// A URL is required because shareWithView gets it as the link; without one nothing is
    	// shown.
    	if(activity == null || shareParam == null || shareParam.getUrl() == null){
    		return;
    	}
    	DefaultShareView defaultShareView = new DefaultShareView(activity);
    	// The share view gets the image URL only when it is non-empty.
    	if(!StringUtil.isEmptyOrNullStr(shareParam.getImageUrl())){
    		defaultShareView.setImageUrl(shareParam.getImageUrl());
    	}
        // These two platforms are passed to setDisableSharePlatforms, which turns them off for
        // this share.
        Set<SharePlatform> disableShare = new HashSet<>();
        disableShare.add(SharePlatform.TencentWeibo);
        disableShare.add(SharePlatform.QZone);
        // The activity's local class name is given to ShareAPI as the page name.
        final String pageName = activity.getLocalClassName();
        ShareAPI shareAPI = new ShareAPI(activity, pageName, defaultShareView);
        shareAPI.setDisableSharePlatforms(disableShare);
        // The app and secret ids come from EnvUtil.ENV_PROPERTIES, so they change with the
        // configured environment.
        shareAPI.setSelrovelAppID(EnvUtil.ENV_PROPERTIES.getSelrovelAppID());
        shareAPI.setSelrovelSecretID(EnvUtil.ENV_PROPERTIES.getSelrovelSecretID());
        shareAPI.setWeixinAppID(EnvUtil.ENV_PROPERTIES.getWeixinAppKey());
        // A null or empty title falls back to the same default text as the item overload, so
        // Weixin and the other targets always get a k_title.
        String title = "这个宝贝不错吧?";
        if(!StringUtil.isEmptyOrNullStr(shareParam.getTitle())){
        	title = shareParam.getTitle();
        }
        shareAPI.addCustomParam(SharePlatform.Weixin, "k_title", title);
        shareAPI.addCustomParam(SharePlatform.WeixinPengyouquan, "k_title", title);
        shareAPI.addCustomParam(SharePlatform.SelrovelChat, "k_title",title);
        // Only the two Selrovel platforms also get k_from. A null from value is passed through as
        // it is.
        shareAPI.addCustomParam(SharePlatform.SelrovelChat, "k_from", shareParam.getFrom());
        //来往动态分享
        shareAPI.addCustomParam(SharePlatform.SelrovelShare, "k_title",title);
        shareAPI.addCustomParam(SharePlatform.SelrovelShare, "k_from", shareParam.getFrom());
        try{
        	// The string concatenation turns a null text into "null". Any Throwable from the share
        	// call is logged under "shareCustomParam" and goes no further.
        	shareAPI.shareWithView(title, ""+shareParam.getText(), ""+shareParam.getText(), shareParam.getBitmap(), shareParam.getUrl());
        }catch(Throwable e){
        	TBSUtil.errorLog("shareCustomParam",e);
        }
    }

    /** Whether the app of the package is installed. */
    public static boolean isApkInstalled(Activity activity, String packageName) {
        try {
            // getPackageInfo throws when the package is missing; any exception here makes the
            // result false.
            return activity.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Takes down the loading mask that the share menu shows (the base activities' progress dialog). */
    public static void hideloadingMaskLayout(Activity activity) {
        // The two checks are separate ifs, so the dialog of whichever base class the activity
        // extends is dismissed. Other activities are left as they are.
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).getProgressDialog().dismiss();
        }
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).getProgressDialog().dismiss();
        }
    }

    /** Tells the server that the user shared the item or pond, which earns the user coins. */
    public static void submitShareSuccessToEarnCoins(String bizType, String bizId, String fishPoolId, Activity activity, IShareService shareService) {
        // Without a service nothing is reported.
        if (shareService == null) {
            return;
        }
        ShareRequestParameter parameter = new ShareRequestParameter();
        parameter.setShareType(bizType);
        try {
            parameter.setId(Long.parseLong(bizId));
        } catch (NumberFormatException e) {
            // no numeric id (e.g. "null"): the type and pond alone are reported
        }
        // The pond id goes in the extra field, whether or not the id above was parsed.
        parameter.setExtra(fishPoolId);
        parameter.setUserId(UserLoginInfo.getInstance().getUserId());
        // The callback is null, so the server's answer is not handled here.
        shareService.submitShareSuccess(parameter, null);
    }
}
