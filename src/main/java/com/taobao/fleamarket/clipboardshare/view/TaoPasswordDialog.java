/*
 * Shows a dialog that resolves a copied TaoPassword into either an item card or an error card,
 * with a loading state between them. Callers construct it, call show, usually call showLoading,
 * then pass the result to setData, or call setRetryView on failure and showLoadingFromRetry when
 * the user retries. The flag mIsLoading links these calls: setData and setRetryView read it to
 * choose between an animated grow from the loading box and simply revealing the content area, then
 * clear it. Three seconds after show, a queued check uses the recorded window focus to warn when
 * the dialog never gained focus.
 */
package com.taobao.fleamarket.clipboardshare.view;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.clipboardshare.business.TBShareUtils;
import com.taobao.fleamarket.clipboardshare.copy.ClipUrlWatcherControl;
import com.taobao.fleamarket.clipboardshare.copy.ShareCopyItem;
import com.taobao.fleamarket.clipboardshare.copy.ShareCopyItemChecker;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.Log;
import com.taobao.statistic.TBS;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class TaoPasswordDialog extends Dialog {

	private static final String TAG = "TaoPasswordDialog";
	private TextView loading;		
	private View ivClose;
	private Button goDetail;
	/**
	 * Original button label, read from the layout in the constructor and restored by setItem,
	 * because setRetryView replaces it with the retry label.
	 */
	private CharSequence mGoDetailText;
	private RelativeLayout taoView;
	private Context mContext;	
	/**
	 * Item and error layouts are ViewStubs inflated lazily; a ViewStub can inflate only once, so
	 * mItemView and mErrorView keep the result and each inflate sits behind a null check.
	 */
	private ViewStub mItemStub;
	private ViewStub mErrorStub;
	private View mItemView;
	private View mErrorView;
	private View mContentView;
	/**
	 * Set by show and cleared by the timeout check once it has warned, so each queued check warns
	 * at most once.
	 */
	private boolean mIsShowing = false;
	/**
	 * Last value passed to onWindowFocusChanged; the timeout check reads it to tell whether the
	 * window was actually displayed.
	 */
	private boolean mHasFocus = false;
	  
    /**
     * Size and top margin of the loading box in dp, converted to pixels with DensityUtil wherever
     * they are used.
     */
    private static int LOADING_HEIGHT_DP = 93;
    private static int LOADING_WIDTH_DP = 207;
    private static int LOADING_MARGIN_TOP = 24;
    /**
     * True while the loading box is the visible state; set by showLoading and, after its fade, by
     * showLoadingFromRetry, and cleared by setData and setRetryView.
     */
    private boolean mIsLoading = false;
    
	/**
	 * When true, a back press hands the clip watcher's clipboard value to setPrimaryClip before
	 * the dialog handles the key.
	 */
	private boolean mIsNeedClearClipboardWhenBack = false;
	
	DialogInterface.OnKeyListener mkeyListener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			Log.i(TAG, "you are click key, event.getRepeatCount()="+event.getRepeatCount());
			// Only the first event of a back press acts and repeats are ignored; returning false
			// leaves the dialog's normal back handling in place.
			if (keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {  
				
				if(mIsNeedClearClipboardWhenBack){
					TBShareUtils.setPrimaryClip(ClipUrlWatcherControl.instance().getClipboard());
				}
			}
			return false;
		}
	};

	public TaoPasswordDialog(Context context){
		 super(context, R.style.NoTitleDialog);
	        this.mContext = context;
	        // The layout is inflated with the application context rather than the dialog context,
	        // and the root is kept in mContentView.
	        mContentView = LayoutInflater.from(ApplicationUtil.getTaoBaoApplication()).inflate(R.layout.clip_url_watcherview, null);
	        setContentView(mContentView);

	        //以Application显示时使用系统弹窗类型
	        if(context instanceof Application){   
	        	// An Application context has no activity window token, so a normal dialog window
	        	// could not attach; the system alert type lets it show anyway.
	        	getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);  
	        }
	        setCanceledOnTouchOutside(false); //点击对话框以外不消失
	        setOnKeyListener(mkeyListener); //监听返回键
	        mIsLoading=false;
	        mItemStub = (ViewStub) findViewById(R.id.tp_d_include_1);
	        mErrorStub = (ViewStub) findViewById(R.id.tp_d_include_3);
	        ivClose = findViewById(R.id.ivClose);
	        goDetail = (Button) findViewById(R.id.goDetail);
	        mGoDetailText = goDetail.getText();
	        loading = (TextView)findViewById(R.id.tp_loading);
	        taoView = (RelativeLayout)findViewById(R.id.tp_d_content);
	}

	/**
	 * 记录窗口焦点状态，用于检测是否有弹框权限
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mHasFocus = hasFocus;
		Log.d(TAG, "onWindowFocusChanged hasFocus="+hasFocus);
	}
	
	/**
	 * Shows the error card with a failure title and the raw password text in quotes, and relabels
	 * the detail button as a reload button. If the loading box is showing, it runs the grow
	 * animation; otherwise it only makes the content area visible.
	 */
	public void setRetryView(String contents){
		if(mErrorView == null){
	    	mErrorView = mErrorStub.inflate();
		}        
		mErrorView.setVisibility(View.VISIBLE);    
		if(mItemView!=null){
			mItemView.setVisibility(View.GONE);    
		}
			
		TextView itemTitle = (TextView) findViewById(R.id.contacts_clipwatcher_title);
		TextView itemContent = (TextView) findViewById(R.id.contacts_clipwatcher_content);
    	itemTitle.setText("淘口令加载失败");
		itemContent.setText("“"+contents+"”");
		goDetail.setText("重新加载");
		goDetail.setVisibility(View.VISIBLE);
	    if (mIsLoading) {
	    	mIsLoading =false;
	    	showPasswordFormLoading();
	    }else {
	    	taoView.setVisibility(View.VISIBLE);
		}

	}
	/**
	 *  从加载状态过渡到淘口令内容的动画
	 */
	private void showPasswordFormLoading() {

		int loadingHeight  = DensityUtil.dip2px(mContext, LOADING_HEIGHT_DP);
		int loadingWidth = DensityUtil.dip2px(mContext, LOADING_WIDTH_DP);
		// Sizes come from the laid-out decor view, so they are zero if the window has not been
		// laid out yet.
		final int dialogWidth = getWindow().getDecorView().getWidth();
		final int dialogHeight = getWindow().getDecorView().getHeight();
		final int toHeight = (int) (1.5*loadingHeight);
		int taoHeight = taoView.getMeasuredHeight();
		// Grows the loading box to the dialog's full width and 1.5 times its height, pivoting on
		// its top centre. At density 3 the box is 621 by 279 px; on a 1080 px wide dialog xscal is
		// 1080/621, about 1.74, and toHeight is (int)418.5 = 418.
		float xscal = ((float)dialogWidth)/ (float)loadingWidth;
		float yscal = 1.5f;
		float delty = ((float)taoHeight)-loadingHeight;
		Log.i(TAG, "showPassword tao pssword   taoHeight="+taoHeight+"  dialogWidth="+dialogWidth+
				" dialogHeight="+dialogHeight+
				" xscale="+xscal+" yscale="+yscal+"  deltY="+delty);
		loading.clearAnimation();
		ScaleAnimation animation = new ScaleAnimation(1.0f, xscal, 1.0f, yscal,  
				   Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f );  
        animation.setDuration( 200  ); 
        // Fill-after is off, so the scale is dropped at the end and the layout change in
        // onAnimationEnd makes the enlarged size permanent.
        animation.setFillAfter(false);
        loading.setAnimation( animation); 
        animation.startNow();  
        animation.setAnimationListener(new AnimationListener() {		
			@Override
			public void onAnimationStart(Animation arg0) {
				loading.setText("");
			}		
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}		
			@Override
			public void onAnimationEnd(Animation arg0) {
				loading.setText("");
			    // Fixes the box at the scaled size, full dialog width by toHeight, below the same
			    // top margin used for the loading state.
			    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dialogWidth, toHeight);
			    Log.i(TAG, "after loading to tao: dialogWidth="+dialogWidth+" dialogHeight="+dialogHeight);
			    layoutParams.setMargins(0, DensityUtil.dip2px(mContext, LOADING_MARGIN_TOP), 0, 0);
			    loading.setGravity(Gravity.CENTER_VERTICAL);
			    loading.setLayoutParams(layoutParams);
			    // The content area then fades in over 100 ms on top of the enlarged box.
			    final Animation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration( 100  ); 			
				taoView.clearAnimation();
				taoView.setVisibility(View.VISIBLE);
				taoView.setAnimation( animation); 
				animation.startNow();  
			}
		});
	}


	/**
	 * Reverses showPasswordFormLoading in three steps chained through listeners: the content fades
	 * out over 100 ms, the loading box shrinks over 200 ms, then its fixed loading size and text
	 * are restored.
	 */
	public void showLoadingFromRetry(){
		taoView.clearAnimation();
		final int viewHeight = taoView.getLayoutParams().height;
		final int viewWidth = taoView.getLayoutParams().width;
		AlphaAnimation animation = new AlphaAnimation(1.0f,0.0f);
		animation.setDuration(100);
		taoView.setAnimation(animation);
		taoView.setVisibility(View.INVISIBLE);
		animation.startNow();
		final int dialogWidth = getWindow().getDecorView().getWidth();
		final int dialogHeight = getWindow().getDecorView().getHeight();
		final int loadingHeight = DensityUtil.dip2px(mContext, LOADING_HEIGHT_DP);
		final int loadingWidth = DensityUtil.dip2px(mContext, LOADING_WIDTH_DP);
		// Inverse factors of the grow step: width returns to the loading width, for example
		// 621/1080, about 0.575, and 0.6666667 undoes the 1.5 height factor.
		final float xscal = ((float)loadingWidth / (float)dialogWidth) ;
		final float yscal = 0.6666667f;
		Log.i(TAG, "showLoadingFromRetry tao pssword dialogHeight="+dialogHeight+"  dialogWidth="+dialogWidth
				+"  loadingWidth="+loadingWidth+"  loadingHeight="+loadingHeight
				+ " taoview height ="+viewHeight+"  tao view width="+viewWidth
				+" xscale="+xscal+" yscale="+yscal
				);
		
		//淡出结束后再执行缩放动画，各阶段依次进行
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}		
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}		
				@Override
				public void onAnimationEnd(Animation arg0) {
					// mIsLoading turns true only here, so a setData that arrives during the 100 ms
					// fade takes the plain reveal path instead of the grow animation.
					mIsLoading = true;
					loading.clearAnimation();
					ScaleAnimation animation = new ScaleAnimation(1.0f, xscal, 1.0f, yscal,  
							   Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f );  
					animation.setDuration( 200  ); 
					loading.setAnimation( animation); 
					animation.startNow();  
			        animation.setAnimationListener(new AnimationListener() {		
						@Override
						public void onAnimationStart(Animation arg0) {
						}		
						@Override
						public void onAnimationRepeat(Animation arg0) {
						}		
						@Override
						public void onAnimationEnd(Animation arg0) {
							loading.setText("正在加载中...");
						    // Restores the fixed loading size, centred horizontally, because the
						    // grow step had replaced it with the full dialog width.
						    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(loadingWidth,loadingHeight);
						    layoutParams.setMargins(0, DensityUtil.dip2px(mContext, LOADING_MARGIN_TOP), 0, 0);
						    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						    loading.setLayoutParams(layoutParams);
						    loading.setGravity(Gravity.CENTER_HORIZONTAL);
						}
					});
				}
			});
	}

	/**
	 * Shows the loading text without animation and hides the content area; setData or setRetryView
	 * later ends this state.
	 */
	public void showLoading(){
		mIsLoading=true;
		taoView.setVisibility(View.INVISIBLE);
		loading.setVisibility(View.VISIBLE);
		loading.setText("正在加载中 ...");
	}

	private boolean isShowLoading(){
		return mIsLoading;
	}
	/**
	 * 初始化Item各种视图显示, 请注意, 当data为null的时候，会显示未知错误
	 *  @param data 
	 */
	public void setData(final ShareCopyItem data) {
		if(data == null){	
			if(mErrorView == null){
		    	mErrorView = mErrorStub.inflate();
			} 
			setErrorData(data);
		}else if(!TextUtils.isEmpty(data.errCode)){	
			if(mErrorView == null){
		    	mErrorView = mErrorStub.inflate();
			}
			setErrorData(data);
		}else{		
			if(mItemView == null){
	    		mItemView = mItemStub.inflate();
	    	}
			setItem(data);
		}	
		
        // Clearing the flag after the branch means the next result is shown without the grow
        // animation unless showLoading is called again.
        if (mIsLoading ){
        	showPasswordFormLoading();
        }else {
        	taoView.setVisibility(View.VISIBLE);
		}
        mIsLoading = false;
	}
	/**
	 * 显示错误结果
	 * @param data
	 */
	private void setErrorData(final ShareCopyItem data){
		mErrorView.setVisibility(View.VISIBLE);    
		if(mItemView!=null){
			mItemView.setVisibility(View.GONE);    
		}
		TextView itemTitle = (TextView) findViewById(R.id.contacts_clipwatcher_title);
		TextView itemContent = (TextView) findViewById(R.id.contacts_clipwatcher_content);
		if(data == null){
			itemTitle.setText("发生未知错误");
			itemContent.setText(">_< 啊哦，系统罢工了！暂时无法处理您的请求，小二们正在紧急修补！请稍后重试哦亲，么么哒~");
		}else{
	    	if(TextUtils.equals("PASSWORD_INVALID", data.errCode)){
	    		itemTitle.setText("该淘口令已过期");
	    		itemContent.setText("“"+data.text+"”");
	        }else if(TextUtils.equals("PASSWORD_NOT_EXIST", data.errCode)){
	        	itemTitle.setText("该淘口令不存在");
	        	itemContent.setText("“"+data.text+"”");
	        }else{
	        	itemTitle.setText("发生未知错误");
	    		itemContent.setText(">_< 啊哦，系统罢工了！暂时无法处理您的请求，小二们正在紧急修补！请稍后重试哦亲，么么哒~");
	        }
		}

	}
	
    // 广播勾选状态的变化
	private void sendSelfCheckBroadcast(final Context context, boolean isSelected) {
		final String NOTICE_TAO_WORD_CHANGE = "com.taobao.tao.mytaobao.tao_word_change";
		final String NOTICE_TAO_WORD_CHANGE_RESULT_KEY = "TAO_WORD_CHANGE_RESULT";
		Intent intent = new Intent();
		intent.setAction(NOTICE_TAO_WORD_CHANGE);
		intent.putExtra(NOTICE_TAO_WORD_CHANGE_RESULT_KEY, isSelected);
		LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
	}
	/**
	 * 显示淘口令对应的具体内容信息
	 * @param data
	 */
	public void setItem(final ShareCopyItem data){
		mItemView.setVisibility(View.VISIBLE);
		goDetail.setText(mGoDetailText);
		if(mErrorView!=null){
			mErrorView.setVisibility(View.GONE);    
		}
		//根据不同类型头像来加载图片
		FishNetworkImageView imagePic = null; //头像
		// Regular shares use the square icon view and user-info shares the round one; the unused
		// view is made INVISIBLE, so it keeps its layout space.
		if (!data.isUserInfoSharing()) {
			imagePic = (FishNetworkImageView) findViewById(R.id.contacts_clipwatcher_icon);
			imagePic.setVisibility(View.VISIBLE);
			findViewById(R.id.contacts_clipwatcher_icon_round).setVisibility(View.INVISIBLE);			
		} else {
			imagePic = (FishNetworkImageView) findViewById(R.id.contacts_clipwatcher_icon_round);
			imagePic.setVisibility(View.VISIBLE);
			findViewById(R.id.contacts_clipwatcher_icon).setVisibility(View.INVISIBLE);
		}
		
		final TextView itemContent = (TextView) findViewById(R.id.contacts_clipwatcher_content); //内容
		final TextView checkArea = (TextView) findViewById(R.id.ll_check_area); //check area
		
        boolean showSelfRecord = ShareCopyItemChecker.isShowSelfRecord();
		data.isSelected = !showSelfRecord; // 勾选状态与是否显示自己的记录相反
        updateCheckState(checkArea, data.isSelected);
        // Each tap flips isSelected, stores the opposite as the show-self-record preference,
        // broadcasts it and redraws the check. For example, with show-self-record false the box
        // starts checked; one tap unchecks it and saves true.
        checkArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				data.isSelected = !data.isSelected;
				ShareCopyItemChecker.setShowSelfRecord(!data.isSelected);
			    sendSelfCheckBroadcast(mContext, !data.isSelected);
	            if (v != null && v instanceof TextView) {
	                updateCheckState((TextView)v, data.isSelected);
	            }
			}
		});

		Log.i(TAG,"setItem: data.type="+data.type) ;
		Log.i(TAG,"setItem: data.picUrl="+data.picUrl) ;
		// Image and text are set only when present, so a null value leaves whatever the view held
		// before.
		if(data.picUrl != null){
			imagePic.setImageUrl(data.picUrl);		
		}
		Log.i(TAG,"setItem: data.itemPic="+data.picUrl) ;

		if(data.text != null){
	    	itemContent.setText(data.text);
		}
		// Records a statistics event with the shared URL each time an item is shown.
		TBS.Ext.commitEvent(5004, "xianyu", "TaoPassword", data.url);
	}

    /**
     * Checked state uses the check_true drawable and colour CG0; unchecked uses check_false and
     * CG2.
     */
    private void updateCheckState(TextView checkView, boolean isSelected) {
        if (isSelected) {
            checkView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_true, 0, 0, 0);
            checkView.setTextColor(mContext.getResources().getColor(R.color.CG0));
        } else {
            checkView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_false, 0, 0, 0);
            checkView.setTextColor(mContext.getResources().getColor(R.color.CG2));
        }
    }

	
	@Override
	public void show() {
		mIsShowing = true;
		// Queues the focus check on the main dispatch queue with a three-second delay, before the
		// window itself is shown.
		DispatchUtil.getMainQueue().async(dialogShowTimeoutCallable,3L, TimeUnit.SECONDS);
		super.show();
	}
	
	Callable<String> dialogShowTimeoutCallable = new Callable<String>(){
		@Override
		public String call() throws Exception{
			Log.d(TAG, "DialogShowTimeoutRunnable hasFocus="+ mHasFocus+" | mIsShowing="+ mIsShowing);
			// Acts only if the dialog is still showing; a window still without focus after three
			// seconds is taken as never displayed, so it records an event and shows a toast.
			if (mIsShowing && TaoPasswordDialog.this.isShowing()) {
				if(!mHasFocus){
					//没有弹框权限
					TBS.Ext.commitEvent("Page_xyExtend_limitofRights", null);
					Toast.makeText(ApplicationUtil.getTaoBaoApplication(),"无法打开淘口令，无弹框权限，请打开权限后重试！",Toast.LENGTH_SHORT).show();
					mIsShowing = false;
				}
			}
			return null;
		}
		};
	/**
	 * 监听器
	 * @param close
	 * @param right
	 */
	public void setClickListener(View.OnClickListener close, View.OnClickListener right){
		ivClose.setOnClickListener(close);
		goDetail.setOnClickListener(right);
	}
}
