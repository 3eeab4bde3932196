package com.taobao.fleamarket.clipboardshare.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.share.FleaShareApi;

/**
 * Fetches a share password and shows a full-screen popup of share targets. Tapping a target passes
 * that view's tag to FleaShareApi.
 */
public class TaoPasswordTips{

	private PopupWindow mPopupWindow;
	private Activity context;
	private String mPackageName;
	private TaoPasswordShareType sharetype;
	private TaoPasswordContent content;
	private TaoPasswordExecutor taoExecutor;
	private TaoPasswordListener listener;
	
	private View ivWeixin;
	private View ivWeixinPengyouQuan;
	private View ivClose;
	private View ivQQ;
	private View ivQzone;
	
	private boolean hasCopied = false;
	private FleaShareApi mFleaShareApi;
	
	public TaoPasswordTips() {}
	
	public TaoPasswordTips(FleaShareApi shareApi) {
		this.mFleaShareApi = shareApi;
	}
	
	/**
	 * Fetches the password on a background thread, which also tells the listener, then shows the
	 * popup on the UI thread only if a password came back and the activity is not finishing. When
	 * text or url is empty, onFailed is called and no field is set.
	 */
	public void doTaoPassword(final Activity activity,final TaoPasswordShareType sharetype,TaoPasswordContent content,final View shareView,TaoPasswordListener listenter) {
		if (activity == null || content == null) {
			return;
		}
		if (TextUtils.isEmpty(content.text) || TextUtils.isEmpty(content.url)) {
			if (listenter != null) {
				listenter.onFailed("\u5185\u5bb9 or \u94fe\u63a5 \u4e3a\u7a7a");
			}
			return;
		}
		if (TextUtils.isEmpty(content.sourceType)) {
			content.sourceType = "other";
		}
		this.context = activity;
		this.sharetype = sharetype;
		this.content = content;
		this.listener = listenter;
		if (TextUtils.isEmpty(content.sourceType)) {
			content.sourceType = "other";
		}
		mPackageName = this.getPackageName();
		// One executor is reused across calls. share clears its previous password before each
		// request.
		if(taoExecutor == null){
			taoExecutor = new TaoPasswordExecutor();
		}
		// The request waits for the network, so it is sent off the UI thread.
		DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
			@Override
			public void run() {
				taoExecutor.share(activity, sharetype, mPackageName, TaoPasswordTips.this.content,listener);
				final String password = taoExecutor.getPassword();
				DispatchUtil.getMainQueue().async(new Runnable() {
					@Override
					public void run() {
						if (!activity.isFinishing()) {
							showPopupWindow(password,shareView);
						}
					}
				});
			}
		});
	}
	
	@SuppressLint("InflateParams")
	public void showPopupWindow(String content,View shareView) {
		if(TextUtils.isEmpty(content)){
			return;
		}
		if(mPopupWindow==null){
			View view = LayoutInflater.from(context).inflate(R.layout.share_taopassword_alert, null);
			bindButtons(view);
			mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mPopupWindow.setOutsideTouchable(false);
			// Focus plus a background drawable lets the back key dismiss the popup.
			mPopupWindow.setFocusable(true);
			ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.half_transparent));
			mPopupWindow.setBackgroundDrawable(dw);
		}
		mPopupWindow.showAtLocation(shareView, Gravity.CENTER, 0, 0);
	}

	/** Binds the alert's share and close buttons, on both the share popup and the failure popup. */
	private void bindButtons(View view) {
		ivWeixin = view.findViewById(R.id.ivWeixin);
		ivWeixin.setOnClickListener(onClickListener);
		ivWeixinPengyouQuan = view.findViewById(R.id.ivWeixinPengyouquan);
		ivWeixinPengyouQuan.setOnClickListener(onClickListener);
		ivClose = view.findViewById(R.id.ivClose);
		ivClose.setOnClickListener(dismissOnClickListener);
		ivQQ = view.findViewById(R.id.ivQQ);
		ivQQ.setOnClickListener(onClickListener);
		ivQzone = view.findViewById(R.id.ivQzone);
		ivQzone.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each share button's tag names the action passed on. mFleaShareApi is set only by the
			// FleaShareApi constructor.
			String actionName = (String) v.getTag();
			mPopupWindow.dismiss();
			mFleaShareApi.shareTaoPasswrodToCopy(actionName);
		}
	};
	
	private View.OnClickListener dismissOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mPopupWindow.dismiss();
		}
	};
	
	public String getPackageName(){
		String packageName = null;
    	// sharetype must be set, since it is set only in doTaoPassword and switching on null
    	// throws.
    	switch (sharetype) {
		case ShareTypeQQ:
			packageName = com.taobao.fleamarket.clipboardshare.contacts.TaoPasswordExecutor.QQ_PKG;
			break;
		case ShareTypeWeixin:
			packageName = com.taobao.fleamarket.clipboardshare.contacts.TaoPasswordExecutor.WEIXIN_PKG;
			break;
		case ShareTypeQzone:
			packageName = com.taobao.fleamarket.clipboardshare.contacts.TaoPasswordExecutor.QZONE_PKG;
		default:
			break;
		}
    	return packageName;
	}
	
	/**
	 * Builds a new popup on every call, replacing mPopupWindow, and centres it on the activity's
	 * decor view. context must already be set. Called off the UI thread (a failure of the request),
	 * it shows the popup on the UI thread, unless the activity is finishing by then.
	 */
	public void showFailWarning(final String copy_text) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			DispatchUtil.getMainQueue().async(new Runnable() {
				@Override
				public void run() {
					if (!context.isFinishing()) {
						showFailWarning(copy_text);
					}
				}
			});
			return;
		}
        View view = LayoutInflater.from(context).inflate(R.layout.share_taopassword_alert, null);
        bindButtons(view);
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.half_transparent));
        mPopupWindow.setBackgroundDrawable(dw);
        View parentView = context.getWindow().getDecorView();
        if(parentView != null){
            mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        }
	}
	/**
	 * Dismisses only a showing popup, so the window is not left attached when the activity goes
	 * away.
	 */
	public void onDestroy() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
}
