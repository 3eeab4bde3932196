/*
 * Shows a login page for accounts already used on this device: onCreate loads the stored account
 * history and picks a starting index, and onCreateView builds a ViewPager of avatars with one dot
 * per account. When there is no history, the host activity is replaced by UserLoginActivity. The
 * selected account index, mIndex, is shared by the page-change listener, the delete dialog, the
 * find-password flow and getLoginParams, which copies that account plus the typed password and
 * check code into mLoginParam before LoginBusiness.login runs. Avatars come from the memory cache,
 * a disk file under the app cache directory, or a download in HeadImageTask. onActivityResult
 * re-runs the login after a web verification step returns.
 */
package com.ali.user.mobile.login.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.common.config.AppConfig;
import com.ali.user.mobile.common.config.AppearanceExtensions;
import com.ali.user.mobile.app.degrade.provider.DegradableDataProvider;
import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.resources.generated.ResourceIds;
import com.ali.user.mobile.util.AccountUtils;
import com.ali.user.mobile.util.BackgroundExecutor;
import com.ali.user.mobile.util.BackgroundExecutor2;
import com.ali.user.mobile.util.ErrorHandler;
import com.ali.user.mobile.util.HashUtils;
import com.ali.user.mobile.util.ImageLoader;
import com.ali.user.mobile.util.StringUtils;
import com.ali.user.mobile.login.EmptyNotifyCaller;
import com.ali.user.mobile.login.OnLoginCaller;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.biz.LoginBusiness;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.helper.LoginHistoryHelper;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.LoginHistory;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponseData;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;
import com.ali.user.mobile.ui.widget.AUButton;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUPwdInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.CircleImageView;
import com.ali.user.mobile.ui.widget.PageTransformer;
import com.ali.user.mobile.ui.widget.ScrollListener;
import com.ali.user.mobile.ui.widget.adapter.BasePagerAdapter;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.ali.user.mobile.url.service.impl.FindPasswordService;
import com.ali.user.mobile.webview.WebViewActivity;
import com.alibaba.fastjson.JSON;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;
import com.ut.mini.a_2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for the account-history login page; it passes itself twice as listener arguments to
 * LoginBusiness in onAttach, and serves as the click listener for the title bar, buttons and
 * links.
 */
@SuppressLint("NewApi")
public class AccountFragment extends BaseFragment implements View.OnClickListener,LoginResultFilter,AUCheckCodeGetter.CheckCodeGetCallback{
	
	/**
	 * Page name handed to LoginHistoryHelper in initPageViews for page and control tracking.
	 */
	public static final String PAGE_NAME = "P_login";
    private AUButton mLoginButton;
    private TextView mUserName;
    private TextView mFindPwdTextView;
    private TextView mSwitchTextView;
    private AUCheckCodeGetter mLoginCheckCodeGetter;
    private EditText mPassWordEditText;
    private EditText mCheckCodeEditText;
    private LoginParam mLoginParam;
    private LoginBusiness mLoginBusiness;
    private View mViewContainers;
    private EditTextHasNullChecker mHasNullChecker;
    private TextWatcher mPasswordTextWatcher;
    private ViewPager mViewPager;
    private AUPwdInputBox mPasswordInputBox;
    /**
     * Stored login history; when it is null, or when listAccounts ends up null or empty,
     * onActivityCreated leaves this page for UserLoginActivity.
     */
    private LoginHistory history;
    /**
     * Accounts shown as pager pages, in the same order as the avatar URLs given to the adapter, so
     * a page position is also an index into this list.
     */
    private List<HistoryAccount> listAccounts;
    private AccountPagerAdapter mPagerAdapter;
    private LinearLayout mDotsLayout;
    private AUTitleBar mTitleBar;
    private ImageLoader imageLoader;
    /**
     * Bound to the main looper, so the delayed scroll runnables touch views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private String TAG = "login.AccountFragment";
    /**
     * Last measured screen Y of the find-password link; it keeps its old value when the link view
     * is null.
     */
    private int scrollerHight = 0;
    /**
     * Index of the selected account, updated by onPageSelected, by deletion and by
     * initPageViewer's clamp; getLoginParams and the find-password click read it, so it must stay
     * inside listAccounts.
     */
    private int mIndex = 0 ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	mHasNullChecker = new EditTextHasNullChecker();
    	// FLAG_SECURE keeps the window content out of screenshots and off non-secure displays
    	// while a password is typed; the flag needs API 11 or later and an attached activity.
    	if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB&&getActivity()!=null) {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
    	// The history's own account list is preferred, and the helper's account list is used only
    	// when that one is null or empty.
    	history = LoginHistoryHelper.getLoginHistory();
    	if(history!=null){
    		listAccounts = history.accountHistory;
    	    if(listAccounts == null || listAccounts.size() == 0){
    	    	listAccounts = LoginHistoryHelper.getHistoryAccounts();
    	    }
        	// A saved index is used only when it falls inside the list; for example, index 3 with
        	// 2 accounts leaves mIndex at 0.
        	if(listAccounts!=null&&history.index<listAccounts.size()&&history.index>=0){
    		   mIndex = history.index;
    	    }
    	}
       imageLoader = ImageLoader.getInstance();
       // initParams writes into mLoginBusiness, which onAttach creates, and onAttach runs before
       // onCreate in the fragment lifecycle.
       initParams();
       TBS.c.a("Page_Login", TBS.EVENT_PAGE_ENTER, "");
    }
    
    @Override
	public void onActivityCreated(Bundle bundle) {
    	super.onActivityCreated(bundle);
		// No accounts to show, so the host is swapped for the plain login activity and finished.
		if((history==null||listAccounts==null||listAccounts.size()==0)&&getActivity()!=null){  
			Intent intent= new Intent(getActivity(),
					UserLoginActivity.class);
			getActivity().startActivity(intent);
			getActivity().finish();
		} 
	}
   
    /**
     * Scrolls the container to the on-screen position of the find-password link.
     */
    private void setScrollerHight(){
        // The 100 ms delay lets layout settle before the link's screen Y is read, and that Y
        // becomes the container's vertical scroll offset.
        handler.postDelayed(new Runnable(){
            public void run(){
				if(mFindPwdTextView != null){
					int[] location = new int[2];
					mFindPwdTextView.getLocationOnScreen(location);
					scrollerHight = location[1];
				}
                mViewContainers.scrollTo(0, scrollerHight);
            }
        }, 100);
    }

    private void initParams() {
        Bundle argBundle = getArguments();
        if (argBundle != null) {
            // The argument is a JSON string of LoginParam, parsed with fastjson; an empty or
            // missing string leaves mLoginParam null here.
            String json = (String)argBundle.get("key_loginParam");
            if(!TextUtils.isEmpty(json)){
            	mLoginParam = JSON.parseObject(json,LoginParam.class);
            }
            
            if(mLoginParam!=null){
            	// Registration state goes to the business object; registAccount becomes an empty
            	// string when no parameter arrived.
            	mLoginBusiness.isFromRegist = mLoginParam.isFromRegister;
            }
            mLoginBusiness.registAccount = mLoginParam==null?"":mLoginParam.loginAccount;
            mLoginBusiness.utFromRegist = argBundle.getBoolean("ut_from_register");
        }
        
        // From here on, mLoginParam is never null, so later methods read and write it without
        // checks.
        if(mLoginParam == null){
        	mLoginParam = new LoginParam();
        }
        mLoginParam.isFromAccount = true;
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // The base class may already supply a view; the account layout is inflated only when it
        // returns null.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(ResourceIds.LayoutRes.taobaouser_account_fragment, container, false);
        }
        mTitleBar = (AUTitleBar) contentView.findViewById(ResourceIds.IdRes.titlebar);
        mFindPwdTextView = (TextView) contentView.findViewById(ResourceIds.IdRes.loginFindPwd);
        mLoginButton = (AUButton) contentView.findViewById(ResourceIds.IdRes.loginButton);
        mViewContainers = contentView.findViewById(ResourceIds.IdRes.viewContainers);
        mSwitchTextView = (TextView) contentView.findViewById(ResourceIds.IdRes.switchLogin);
        
        mPasswordInputBox = (AUPwdInputBox)contentView.findViewById(ResourceIds.IdRes.userPasswordInput);
        // Each text change reported by the box schedules setScrollerHight after 200 ms, so the
        // scroll lands about 300 ms after the change.
        mPasswordInputBox.addScrollListenerTextWatcher(new ScrollListener(){
            public void scroll(){
                handler.postDelayed(new Runnable(){
                    public void run(){
                        setScrollerHight();
                    }
                }, 200);
            }
        });
        // Only the switch to visible is recorded; hiding the password sends no event.
        mPasswordInputBox.setPasswordVisibleStateChangeListener(new AUPwdInputBox.PasswordVisibleStateChangeListener(){
            @Override
            public void onPasswordVisible(boolean show) {
                if(show){
            		a_2.a builder = new a_2.a("Page_Login3" ,  "Page_Login3_Button-ShowPwd") ;
            		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
                }
            }
        });
        // The inner EditText is kept so the password can be read, re-hinted and watched directly.
        mPassWordEditText = mPasswordInputBox.getEtContent();
        
        mLoginCheckCodeGetter = (AUCheckCodeGetter) contentView.findViewById(ResourceIds.IdRes.checkCodeGetter);
        // The check-code text field is taken from the getter's own input box.
        mCheckCodeEditText = mLoginCheckCodeGetter.getCheckCodeInput().getEtContent();
        mViewPager = (ViewPager) contentView.findViewById(ResourceIds.IdRes.viewpager);
        mViewPager.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View arg0) {
                mViewPager.removeView(arg0);
                return false;
            }
        });
        mUserName = (TextView) contentView.findViewById(ResourceIds.IdRes.userLoginName);
        // Pager, dots and listeners are wired only when mIndex points at a non-null account;
        // otherwise afterViews is not called and the onActivityCreated redirect covers the empty
        // case.
        if(listAccounts != null &&  mIndex < listAccounts.size() &&listAccounts.get(mIndex)!=null){
        	mUserName.setText(AccountUtils.hideAccount(listAccounts.get(mIndex).userInputName));
    		mViewPager.setPageTransformer(true, new PageTransformer());
    		// Touches on the wider page container are forwarded to the pager, so swipes beside the
    		// avatar still change pages.
    		contentView.findViewById(ResourceIds.IdRes.page_container).setOnTouchListener(new View.OnTouchListener() {
    			@Override
    			public boolean onTouch(View v, MotionEvent event) {
    				return mViewPager.dispatchTouchEvent(event);
    			}
    		});
    		mDotsLayout = (LinearLayout) contentView.findViewById(ResourceIds.IdRes.guide_dots);
    		initPageViewer();
    		afterViews();
        }
		return contentView;
	}
    
    /**
     * Builds a new adapter and the dots from listAccounts; the delete dialog calls it again after
     * removing an account, so it also serves as the rebuild.
     */
    private void initPageViewer() {
		mPagerAdapter = new AccountPagerAdapter(mAttachedActivity);
	    mViewPager.setAdapter(mPagerAdapter);
	    mViewPager.setPageMargin(getResources().getDimensionPixelOffset(ResourceIds.DimenRes.title_bar_icon_separate));
	    initData();
	    // Old dots are removed first, so a rebuild ends with exactly one dot per remaining
	    // account.
	    mDotsLayout.removeAllViews();
    	
    	// mIndex keeps the current selection and is pulled back to the last entry when it falls
    	// past the end. A rebuild after a deletion therefore selects the page next to the removed
    	// one, and the dots are built with that index.
    	if(mIndex >= listAccounts.size()){
    		 mIndex = listAccounts.size() - 1;
    	 }
    	initDots(listAccounts.size(), mDotsLayout);
    	 // mIndex is negative only when the list is empty after the clamp, and then no page is
    	 // selected.
    	 if(mIndex>=0){
    		try {
    			mUserName.setText(AccountUtils.hideAccount(listAccounts.get(mIndex).userInputName));
    			mViewPager.setCurrentItem(mIndex);
    			// Accounts with a non-zero alipayHid get the other password hint and no
    			// find-password link; a zero value shows the normal hint and the link.
    			if(listAccounts.get(mIndex).alipayHid != 0){
    				mPassWordEditText.setHint(mAttachedActivity.getResources().getString(ResourceIds.StringRes.inputAlipayPwdHint));
    				mFindPwdTextView.setVisibility(View.GONE);
    			}else{
    				mPassWordEditText.setHint(mAttachedActivity.getResources().getString(ResourceIds.StringRes.inputPwdHint));
    				mFindPwdTextView.setVisibility(View.VISIBLE);
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	 
    	 // Replaced on every rebuild, so the listener always refers to the current list and dots.
    	 mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
    		 
    		 @Override
    		 public void onPageScrolled(int arg0, float arg1, int arg2) {
    			 
    		 }
    		 
    		 @Override
    		 public void onPageSelected(int position) {
					a_2.a builder = new a_2.a("Page_Login3" ,  "Page_Login3_Button-SelectUser") ;
					UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    			 // Only the dot at the selected position is marked; the rest are cleared, since
    			 // the dot count matches the page count.
    			 for(int i=0;i<mDotsLayout.getChildCount();i++)
                 {
                     if(i == position) {
                    	 mDotsLayout.getChildAt(i).setSelected(true);
                     } else {
                    	 mDotsLayout.getChildAt(i).setSelected(false);
                     }
                 }
    			 mUserName.setText(AccountUtils.hideAccount(listAccounts.get(position).userInputName));
    			 // The child at this index is set to full opacity, and a missing child is only
    			 // logged.
    			 View view = mViewPager.getChildAt(position);
    			 if(mViewPager.getChildAt(position)!= null){
    			    view.setAlpha(1f);
    			 }else{
    				 Log.e(TAG,"getView is null");
    			 }
    			 if(listAccounts.get(position).alipayHid != 0){
     				mPassWordEditText.setHint(mAttachedActivity.getResources().getString(ResourceIds.StringRes.inputAlipayPwdHint));
     				mFindPwdTextView.setVisibility(View.GONE);
     			}else{
     				mPassWordEditText.setHint(mAttachedActivity.getResources().getString(ResourceIds.StringRes.inputPwdHint));
     				mFindPwdTextView.setVisibility(View.VISIBLE);
     			}
    			 // Stored last, so a following login or find-password click uses the account on
    			 // this page.
    			 mIndex=position;
    		 }
    		 
    		 @Override
    		 public void onPageScrollStateChanged(int arg0) {
    	
    		 }
    	 });
	}
    
    /**
     * Adds one dot per account, selects the dot at mIndex when it is in range, and hides the row
     * when there are 0 or 1 accounts.
     */
    private void initDots(int count, final LinearLayout guideDots) {
		for(int j=0;j< count;j++){    	                       
            guideDots.addView(initDot());      
        }
		if((mIndex < count && mIndex >= 0) && guideDots.getChildAt(mIndex)!= null){
			guideDots.getChildAt(mIndex).setSelected(true);
		}
		if(count <= 1){
			guideDots.setVisibility(View.GONE);
		}else{
			guideDots.setVisibility(View.VISIBLE);
		}

	}
    
    private View initDot() {
        // Each dot is inflated without a parent; addView in initDots attaches it.
        View view =  LayoutInflater.from(mAttachedActivity.getApplicationContext()).inflate(ResourceIds.LayoutRes.aliuser_layout_dot, null);
        return view;
    }
    
	/**
	 * Collects avatar URLs in account order, so adapter position and account index stay equal.
	 */
	private void initData(){
		final List<String> list = new ArrayList<String>();
		if(listAccounts!=null&&listAccounts.size()>0){
			for(HistoryAccount historyAccount : listAccounts){
				list.add(historyAccount.headImg);
			}
		}
		// The offscreen limit is the account count, so all avatar pages stay built while swiping.
		mViewPager.setOffscreenPageLimit(list.size());
		mPagerAdapter.addAll(list);
	}

    @Override
    protected void afterViews() {
        mSwitchTextView.setOnClickListener(this);
        if(mFindPwdTextView != null){
            mFindPwdTextView.setOnClickListener(this);
        }
        mLoginButton.setOnClickListener(this);
        mLoginCheckCodeGetter.setCheckCallback(this);
        mTitleBar.setBackButtonListener(this);
        mTitleBar.setRightButtonListener(this);
        // Registers the button and both inputs with the checker before the password watcher is
        // added.
        initViewChain();

        if(mPasswordTextWatcher == null){
            // Any password edit calls cleanDataHolder, so a scene or token that came with the
            // arguments is not kept for a login with typed text.
            mPasswordTextWatcher = new TextWatcher(){
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    cleanDataHolder();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            }; 
        }
        mPassWordEditText.addTextChangedListener(mPasswordTextWatcher);
        // A degradable data provider that reports find-password as degraded hides the link.
        if(DataProviderHolder.getDataProvider() instanceof DegradableDataProvider
                && ((DegradableDataProvider)DataProviderHolder.getDataProvider()).isFindPWDDegrade()){
            mFindPwdTextView.setVisibility(View.GONE);
        }

        // App-wide appearance options can hide the find-password link or the title bar, and can
        // replace the password hint and the button text; empty strings leave the defaults.
        AppearanceExtensions extensions = AppConfig.mAppreanceExtentions;
        if(extensions != null) {
            if (!extensions.needFindPwd()) {
                mFindPwdTextView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(extensions.getPasswordInputHint())) {
                mPasswordInputBox.setHint(extensions.getPasswordInputHint());
            }
            if (!TextUtils.isEmpty(extensions.getLoginButtonText())) {
                mLoginButton.setText(extensions.getLoginButtonText());
            }
            if(!extensions.needLoginTitle()) {
            	mTitleBar.setVisibility(View.GONE);
            }
        }
        super.afterViews();
        // A token in the arguments starts a login right away for the selected account, using
        // getLoginParams, which also shows the progress dialog.
        if(mLoginParam != null && !TextUtils.isEmpty(mLoginParam.token)){
            getLoginParams(mLoginParam);

            // The registration flag survives only when the account being logged in is the one just
            // registered.
            if(mLoginBusiness.isFromRegist && !TextUtils.equals(mLoginBusiness.registAccount, mLoginParam.loginAccount)){
                mLoginBusiness.isFromRegist = false;
            }

            mLoginBusiness.login(mLoginParam);
        }
        // Records the page-load time.
        TBS.c.a("Page_Login", 65178, "load", System.currentTimeMillis());
        
        // Local broadcast telling in-app receivers that the login page opened.
        LocalBroadcastManager.getInstance(mAttachedActivity.getApplicationContext()).sendBroadcast(new Intent("com.ali.user.sdk.login.OPEN"));
    }
    
    /**
     * Adds the login button as the view to enable and both inputs as fields to check, and attaches
     * the checker as a text watcher on both inputs.
     */
    private void initViewChain() {
    	 mHasNullChecker.addNeedEnabledButton(mLoginButton);
         mHasNullChecker.addNeedCheckView(mPassWordEditText);
         mPassWordEditText.addTextChangedListener(mHasNullChecker);
         mCheckCodeEditText.addTextChangedListener(mHasNullChecker);
         mHasNullChecker.addNeedCheckView(mCheckCodeEditText);
	}

    /**
     * Drops scene, token and the _ap_action extra unless the parameter came from registration, in
     * which case they are kept.
     */
    private void cleanDataHolder(){
        if (mLoginParam != null && !mLoginParam.isFromRegister) {
            mLoginParam.scene = null;
            mLoginParam.token = null;
            if (mLoginParam.externParams != null) {
                mLoginParam.externParams.remove("_ap_action");
            }
        }
    }
    
    /**
     * Clears the same data as cleanDataHolder and also hides and empties the check-code part.
     */
    protected void cleanData() {
        cleanDataHolder();
        resetCheckCode();
    }

    protected void resetCheckCode() {
        // Clearing id and code together with hiding the getter keeps a stale check code from being
        // sent with the next login.
        mLoginParam.checkCodeId = null;
        mLoginParam.checkCode = null;
        mLoginCheckCodeGetter.setVisibility(View.GONE);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseFragmentActivity, or this cast throws ClassCastException.
        mAttachedActivity = (BaseFragmentActivity) activity;
        // Created lazily both here and in onResume, so the business object exists whichever of the
        // two runs first.
        if(mLoginBusiness == null){
            mLoginBusiness = new LoginBusiness(mAttachedActivity, LoginType.TAOBAO_ACCOUNT, this, this);
        }
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	// The tracker is told the page disappeared and then appeared again as Page_Login3 on every
    	// resume.
    	UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
    	UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity(), "Page_Login3");
	    if(mLoginBusiness == null){
	        mLoginBusiness = new LoginBusiness(mAttachedActivity, LoginType.TAOBAO_ACCOUNT, this, this);
	    }
    }
    
    @Override
    public void onDestroy() {
        // Both watchers are removed from the inputs before the checker is released and nulled, so
        // late text events do not reach a released checker.
        if(mHasNullChecker != null){
            mPassWordEditText.removeTextChangedListener(mHasNullChecker);
            mCheckCodeEditText.removeTextChangedListener(mHasNullChecker);
            if(mLoginButton != null){
                mLoginButton.removeTextChangedListener(mHasNullChecker);
            }
            if(mPasswordTextWatcher != null){
                mPassWordEditText.removeTextChangedListener(mPasswordTextWatcher);
                mPasswordTextWatcher = null;
            }
            mHasNullChecker.release();
            mHasNullChecker = null;
        }
        if(mPasswordInputBox != null){
            mPasswordInputBox.setPasswordVisibleStateChangeListener(null);
            mPasswordInputBox = null;
        }
        // Progress is dismissed before the business object is released and nulled; it is not used
        // after this point.
        dismissProgress();
        mLoginBusiness.release();
        mLoginBusiness = null;
        super.onDestroy();
    }

    @Override
    public void onSuccess(UnifyLoginRes unifyLoginRes) {
        if (AppConfig.mLoginCaller == null) {
            try {
                Class<?> clazz = Class.forName("com.taobao.login4android.login.TaobaoLoginCaller");
                AppConfig.mLoginCaller = (OnLoginCaller) clazz.newInstance();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (AppConfig.mLoginCaller != null) {
            AppConfig.mLoginCaller.filterLogin(unifyLoginRes,
                    new EmptyNotifyCaller() {
                        @Override
                        public void notifyPacelable(Parcelable callback) {
                            //notify user login successful
                            Intent intent = new Intent("com.ali.user.sdk.login.SUCCESS");
                            LocalBroadcastManager.getInstance(DataProviderHolder.getApplicationContext()).sendBroadcast(intent);
                        }
                    });
        }
    }

    @Override
    public void onError(UnifyLoginRes unifyLoginRes) {
    }

    @Override
	public void onCheckCodeRefresh(Drawable drbCheckCode) {
        if(drbCheckCode != null && mLoginCheckCodeGetter != null){
            mLoginCheckCodeGetter.setCheckCodeImg(drbCheckCode);
        }
        if(mLoginCheckCodeGetter != null){
            mLoginCheckCodeGetter.setVisibility(View.VISIBLE);
            mLoginCheckCodeGetter.stopAnimation();
        }
        if(mHasNullChecker != null){
            mHasNullChecker.validate();
        }
        if(mCheckCodeEditText != null){
            mCheckCodeEditText.getText().clear();
        }
    }

    /**
     * Same steps as resetCheckCode: forget the code and its id, then hide the getter.
     */
    public void onResetCheckCode() {
        mLoginParam.checkCodeId = null;
        mLoginParam.checkCode = null;
        mLoginCheckCodeGetter.setVisibility(View.GONE);

    }

    @Override
    public void onRefresh() {
        TBS.a.a("Page_Login", CT.Button, "Button_refreshCode",mLoginBusiness.getTBSFrom());
        mLoginBusiness.reloadCheckCode();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.IdRes.loginFindPwd) {
    		a_2.a builder = new a_2.a("Page_Login3" ,  "Page_Login3_Button-ForgetPwd") ;
    		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            // Without a device token key for the selected account, the generic forget-password
            // flow runs; with one, the recovery options are fetched for that user id and token
            // key.
            final HistoryAccount historyAccount = listAccounts.get(mIndex);
            if(StringUtils.isEmpty(historyAccount.tokenKey)){
                mLoginBusiness.toForgetPassword(mAttachedActivity);
            }else {
                // The fetch runs on a background executor; a null response shows a network-error
                // toast, and an RpcException goes to the shared error handler.
                BackgroundExecutor.execute(new Runnable(){
                    @Override
                    public void run() {
                        try {
                            final MtopFoundPasswordResponseData responseData = FindPasswordService.getInstance().foundPassword(historyAccount.userId, historyAccount.tokenKey);
                            if(responseData == null){
                                mActivityHelper.toast(DataProviderHolder.getApplicationContext().getString(ResourceIds.StringRes.network_error), Toast.LENGTH_SHORT);
                            }else{
                                BackgroundExecutor2.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Stops when the fragment is no longer attached, because
                                        // getResources would throw there.
                                        if(!isAdded()){
                                            return;
                                        }
                                        // Maps each visible label to its URL; labels are added
                                        // phone option first, then reset password, so the list
                                        // order is fixed.
                                        final Map<String,String> url = new HashMap<String,String>();
                                        List<String> listItemKeys = new ArrayList<String>();

                                        if (!StringUtils.isEmpty(responseData.mobileLoginUrl)) {
                                            String key = getResources().getString(ResourceIds.StringRes.find_pwd_phone_hint, AccountUtils.hideAccount(responseData.secMobile));
                                            url.put(key, responseData.mobileLoginUrl);
                                            listItemKeys.add(key);
                                        }
                                        if (!StringUtils.isEmpty(responseData.passwordFindUrl)) {
                                            String key2 =getResources().getString(ResourceIds.StringRes.alimember_alert_findpwd);
                                            url.put(key2, responseData.passwordFindUrl);
                                            listItemKeys.add(key2);
                                        }
                                        // With both options, a cancel label is appended and a list
                                        // dialog is shown; for example, items become [phone label,
                                        // reset label, cancel], and indexes 0 and 1 open scenes
                                        // 1016 and 1014.
                                        if (listItemKeys.size() > 1) {
                                            listItemKeys.add(getResources().getString(ResourceIds.StringRes.confirm_cancel));
                                            final String [] items = listItemKeys.toArray(new String[listItemKeys.size()]);
                                            mActivityHelper.alertList(items, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface paramDialogInterface,
                                                        int paramInt) {
                                                    // Cancel is recognised by comparing label text, not
                                                    // by index.
                                                    if(StringUtils.equals(getResources().getString(ResourceIds.StringRes.confirm_cancel), items[paramInt])){
                                                		a_2.a builder = new a_2.a("Page_Login3" ,  "Page_Login3_Button-ForgetPwd-Cancel") ;
                                                		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
                                                        mActivityHelper.dismissAlertDialog();
                                                    }else{
                                                        Intent intent = new Intent(mAttachedActivity, WebViewActivity.class);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        intent.putExtra("UrlKey", url.get(items[paramInt]));
                                                        intent.putExtra("UrlFromAccount", true);
                                                        HistoryAccount historyAccount = listAccounts.get(mIndex);
                                                        if(historyAccount!=null){
                                                        	intent.putExtra("UrlLoginId", historyAccount.userInputName);
                                                        }
                                                        // Index 0 is the phone option only because it was
                                                        // added first when both URLs were present.
                                                        if(paramInt == 0){
                                                    		a_2.a builder = new a_2.a("Page_Login3" ,  "Page_Login3_Button-LoginByPhone") ;
                                                    		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
                                                            intent.putExtra("UrlScene", "1016");
                                                        }else{
                                                    		a_2.a builder = new a_2.a("Page_Login3" ,  "Page_Login3_Button-ResetPwd") ;
                                                    		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
                                                            intent.putExtra("UrlScene", "1014");
                                                        }
                                                        mAttachedActivity.startActivity(intent);
                                                    }
                                                }
                                            }, true);
                                        }else if(listItemKeys.size() == 1){
                                            Intent intent = new Intent(mAttachedActivity, WebViewActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("UrlKey", url.get(listItemKeys.get(0)));
                                            intent.putExtra("UrlScene", "1014");
                                            intent.putExtra("UrlFromAccount", true);
                                            mAttachedActivity.startActivity(intent);
                                        }else{
                                            mActivityHelper.toast(DataProviderHolder.getApplicationContext().getString(ResourceIds.StringRes.network_error), Toast.LENGTH_SHORT);
                                        }
                                    }
                                });

                            }
                        } catch (RpcException e) {
                            ErrorHandler.getInstance().rpcExceptionHandler(e);
                        }
                    }
                });

            }
        } else if (id == ResourceIds.IdRes.loginButton) {
            // Click time is stored on the business object before the login starts.
            mLoginBusiness.mClickStartTime = System.currentTimeMillis();
    		a_2.a builder = new a_2.a("Page_Login3" ,  "Page_Login3_Button-Login") ;
    		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            // Keyboard and any earlier progress dialog are dismissed before loginInCurrentEnv
            // shows a new progress dialog.
            closeInputMethod(mLoginButton);
            dismissProgress();
            loginInCurrentEnv();
        }else if( id == ResourceIds.IdRes.title_bar_back_button){
            TBS.a.a("Page_Login3", CT.Button, "Button_back",mLoginBusiness.getTBSFrom());
            closeInputMethod(mLoginButton);
            // Back only closes the page when the host is a UserAccountActivity; otherwise it just
            // hides the keyboard.
            if(mAttachedActivity!=null && mAttachedActivity instanceof UserAccountActivity){
                ((UserAccountActivity)mAttachedActivity).finishCurrentAndNotify();
            }
        } else if(id == ResourceIds.IdRes.switchLogin){
    		a_2.a builder = new a_2.a("Page_Login3" ,  "Page_Login3_Button-ChooseOtherAccountLogin") ;
    		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    		getUserAccountPage();
        } else if(id == ResourceIds.IdRes.title_bar_right_button){
    		a_2.a builder = new a_2.a("Page_Login3" ,  "Page_Login3_Button-Help") ;
    		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            String url = "https://help.example/pocket/visitorServicePortal.htm?from=n_signin_history";
            Intent intent = new Intent(mAttachedActivity, WebViewActivity.class);
            intent.putExtra("UrlKey", url);
            startActivity(intent);
        }
    }
    
    /**
     * Opens the plain login page with an empty LoginParam as JSON and from_account_page set;
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance of that activity on the back stack.
     */
    private void getUserAccountPage(){
		Intent tIntent = new Intent(mAttachedActivity, UserLoginActivity.class);
		tIntent.putExtra("key_loginParam", JSON.toJSONString(new LoginParam()));
		tIntent.putExtra("from_account_page",true);
		tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(tIntent);
    }

    /**
     * Fills mLoginParam from the selected account and inputs, clears the registration flag for a
     * different account, then logs in.
     */
    protected void loginInCurrentEnv() {
        getLoginParams(mLoginParam);
        if(mLoginBusiness.isFromRegist && !TextUtils.equals(mLoginBusiness.registAccount, mLoginParam.loginAccount)){
            mLoginBusiness.isFromRegist = false;
        }
        mLoginBusiness.login(mLoginParam);
    }

    /**
     * Shows progress, then copies the selected account's name, user id, token key, login type and
     * alipayHid, followed by the typed password, check code and TID.
     */
    protected void getLoginParams(LoginParam loginParam){
        showProgress(mAttachedActivity.getResources().getString(ResourceIds.StringRes.aliuser_login_ing));
        // mIndex must be a valid index into listAccounts here, or get throws.
        HistoryAccount historyAccount = listAccounts.get(mIndex); 
        if(historyAccount!=null){
        	loginParam.loginAccount = historyAccount.userInputName;
        	loginParam.havanaId = historyAccount.userId;
        	loginParam.deviceTokenKey = historyAccount.tokenKey;
        	loginParam.loginType = historyAccount.loginType;
        	// A zero alipayHid is sent as null, so the field carries a value only for accounts
        	// that have one.
        	loginParam.alipayHid = historyAccount.alipayHid==0?null:historyAccount.alipayHid;
        }
        loginParam.loginPassword = mPassWordEditText.getText().toString();
        // Concatenating with an empty string turns the Editable into a String, so an empty field
        // gives an empty string.
        loginParam.checkCode =  mCheckCodeEditText.getText()+"";
        loginParam.tid = DataProviderHolder.getDataProvider().getTID();

        loginParam.isFromAccount = true;
    }
    
    @Override
    protected void initPageViews() {
    	LoginHistoryHelper.initPage(PAGE_NAME);
    	LoginHistoryHelper.onControlClick(PAGE_NAME, "l_user");
    	LoginHistoryHelper.onFocusChange(mLoginButton, PAGE_NAME, "l_login");
    	LoginHistoryHelper.onControlClick(PAGE_NAME, "l_login");
    	LoginHistoryHelper.onKeyPwdDown(mPassWordEditText, PAGE_NAME, "l_pwd");
    	LoginHistoryHelper.onTouchScreen(mViewContainers, PAGE_NAME, "l_container");
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only request 257 is handled here, and only for results 258, 259 or cancelled.
    	if(requestCode == 257 && (resultCode == 258
    			|| resultCode == Activity.RESULT_CANCELED || (resultCode == 259))) {
    		// Quit or cancel clears token, scene and check code plus the typed password, and
    		// returns without calling super.
    		if ((data != null && "quit".equals(data.getStringExtra("action"))) || resultCode == Activity.RESULT_CANCELED) {
                cleanData();
                mPassWordEditText.setText("");
                return;
    		} else if (data != null && resultCode == 259) {
                String h5QueryString= data.getStringExtra("aliusersdk_h5querystring");
                if(mAttachedActivity!=null&&((UserAccountActivity)mAttachedActivity).getLoginParam()!=null){
                	mLoginParam = ((UserAccountActivity)mAttachedActivity).getLoginParam();
                }
                mLoginParam.h5QueryString=h5QueryString;
                loginInCurrentEnv();
            } else {
                // Otherwise, a continueLogin action reuses the current parameter; without it, the
                // host's parameter is used when the host is a UserAccountActivity that has one.
                if(mLoginParam != null
                        && mLoginParam.externParams != null
                        && "continueLogin".equals(mLoginParam.externParams.get("_ap_action"))){
                    mLoginParam.h5QueryString = data == null ? null : data.getStringExtra("aliusersdk_h5querystring");
                    loginInCurrentEnv();
                }else{
                	if(mAttachedActivity!=null&&mAttachedActivity instanceof UserAccountActivity
                			&&((UserAccountActivity)mAttachedActivity).getLoginParam()!=null){
	        			mLoginParam = ((UserAccountActivity)mAttachedActivity).getLoginParam();
	        			mLoginParam.h5QueryString = data == null ? null : data.getStringExtra("aliusersdk_h5querystring");
	        			loginInCurrentEnv();
                	}
                }
            }
    	}
    	// Reached for every path except the quit or cancel return.
    	super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the password box after a password error.
     */
    public void onPwdError() {
        if(mPasswordInputBox != null){
            mPasswordInputBox.setText("");
        }
    }
    /**
     * Created without a looper argument, so it uses the looper of the thread that builds the
     * fragment; a long press on an avatar sends a message here to show the remove-account dialog.
     */
    Handler myHandler = new Handler(){
    		@Override
    		public void handleMessage(final Message msg) {
    			String title = mAttachedActivity.getResources().getString(ResourceIds.StringRes.aliuser_account_remove_title) ;
    			String message = mAttachedActivity.getResources().getString(ResourceIds.StringRes.aliuser_account_remove_info) ;
    			String mIgnore = mAttachedActivity.getResources().getString(ResourceIds.StringRes.aliuser_account_remove_cancel) ;
    			// The ignore button only dismisses the dialog.
    			DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						mActivityHelper.dismissAlertDialog();
					}
				};
				String mRemove = mAttachedActivity.getResources().getString(ResourceIds.StringRes.aliuser_account_remove_delete) ;
				DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						a_2.a builder = new a_2.a("Page_Login3" ,  "Page_Login3_Button-DeleteUser") ;
						UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
						// The account to delete is the pager's current item, not the position
						// carried in the message.
						int pos = mViewPager.getCurrentItem();
						mIndex = pos;
						// The account is removed from the list and from stored history, and its
						// dot is removed, before any rebuild.
						HistoryAccount account = listAccounts.remove(pos);
						LoginHistoryHelper.removeHistoryAccount(account);
						mDotsLayout.removeViewAt(pos);
						// The pager is rebuilt from scratch so pages and dots re-index; mIndex
						// stays at the old position and initPageViewer clamps it, so deleting
						// index 2 of 3 selects 1, and deleting index 0 selects the next account,
						// now at 0.
						if(listAccounts.size() > 0){
							mViewPager.setAdapter(null);
							mPagerAdapter = null;
							initPageViewer();
						}else{
							mAttachedActivity.finish();
							getUserAccountPage();	
						}					
					}
				};
    			mActivityHelper.alert(title, message, mIgnore, positive, mRemove, negative) ;
    			super.handleMessage(msg);
    		}
    };
    /**
     * Pager adapter that holds avatar URLs and shows each one as a round image view.
     */
    public class AccountPagerAdapter extends BasePagerAdapter {

        private final List<String> imageUrls = new ArrayList<String>();
        private final Context context;

        public AccountPagerAdapter(Context context) {
            this.context = context;
        }

        public void addAll(List<String> list) {
            // Replaces the whole URL list, then notifies the pager.
            imageUrls.clear();
            imageUrls.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            final CircleImageView imageView;
            // A new image view is built only when there is no view to reuse; a reused view keeps
            // the image it already shows.
            if (convertView == null) {
                imageView = new CircleImageView(context);
                imageView.setTag(position);
                // The memory cache is keyed by the MD5 of the URL; on a miss, the placeholder is
                // shown until HeadImageTask finishes.
                Bitmap bitmap = ImageLoader.getInstance().getBitmapFromMemoryCache(HashUtils.getMD5(imageUrls.get(position)));
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    HeadImageTask task = new HeadImageTask(imageView);
                    task.execute(new Integer[] { position});
                    imageView.setImageResource(ResourceIds.DrawableRes.aliuser_place_holder);
                }
            } else {
                imageView = (CircleImageView) convertView;
            }
            // Set on every call with this page's position; returning false leaves the long press
            // unconsumed.
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					Message message = new Message();
					message.what=position;
					myHandler.sendMessage(message);
					return false;
				}
            });
            return imageView;
        }
    }

    /**
     * Loads one avatar off the UI thread in doInBackground and sets it on the view in
     * onPostExecute.
     */
    class HeadImageTask extends AsyncTask {

        private ImageView imageView;
        private String imageUrl;

        @Override
        protected Object doInBackground(Object[] params) {
            return loadBitmap((Integer[]) params);
        }

        @Override
        protected void onPostExecute( Object result) {
            showBitmap((Bitmap) result);
        }

        public HeadImageTask(ImageView view) {
            this.imageView = view;
        }

        /**
         * A position outside the list gives null, so the placeholder stays; otherwise the memory
         * cache is checked again before the disk or network path.
         */
        protected Bitmap loadBitmap(Integer... params) {
            Bitmap bitmap = null;
            if( listAccounts != null && listAccounts.size() > params[0]){
                imageUrl = listAccounts.get(params[0]).headImg;
                if (imageLoader == null) {
                    imageLoader = ImageLoader.getInstance();
                }
                bitmap = imageLoader.getBitmapFromMemoryCache( HashUtils.getMD5(imageUrl));
                if (bitmap == null) {
                    bitmap = downloadBitmap(imageUrl);
                }
            }
            return bitmap;
        }

        protected void showBitmap(Bitmap result) {
            if (result != null && imageView != null) {
                imageView.setImageBitmap(result);
            }
        }

        private Bitmap downloadBitmap(String imgUrl) {
            // The disk file name comes from getCachePath, so an earlier download of the same URL
            // is reused without a network call.
            File imgFile = new File(getCachePath(imgUrl));
            if (!imgFile.exists()) {
                downloadImage(imgUrl);
            }

            if(imgUrl != null) {
                // Decoded with a sampling target of 160 and stored in the memory cache; a failed
                // decode returns null.
                Bitmap bitmap = ImageLoader.decodeSampledBitmapFromResource(imgFile.getPath(), 160);
                if (bitmap != null) {
                    imageLoader.addBitmapToMemoryCache(HashUtils.getMD5(imgUrl), bitmap);
                    return bitmap;
                }
            }
            return null;
        }

        /**
         * 下载url指向的网络图片
         *
         * @param imageUrl 图片的网络路径
         */
        private void downloadImage(String imageUrl) {
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;
            File imageFile = null;
            HttpURLConnection con = null;
            // External storage state is only logged; the file is written to the app's cache
            // directory.
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Log.e(TAG,"monted sdcard");
                } else {
                    Log.e(TAG,"has no sdcard");
                }
                URL url = new URL(imageUrl);
                con = (HttpURLConnection) url.openConnection();
                // Connect times out after 5 seconds and reads after 15 seconds.
                con.setConnectTimeout(5 * 1000);
                con.setReadTimeout(15 * 1000);
                con.setDoInput(true);
                con.setDoOutput(false);
                bis = new BufferedInputStream(con.getInputStream());
                imageFile = new File(getCachePath(imageUrl));
                FileOutputStream fis = new FileOutputStream(imageFile);
                bos = new BufferedOutputStream(fis);
                byte[] b = new byte[1024];
                int length;
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((length = bis.read(b)) != -1) {
                    bos.write(b, 0, length);
                    bos.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed download deletes the partial file, so downloadBitmap's exists check
                // sends the next attempt back to the network.
                if (imageFile != null) {
                    imageFile.delete();
                }
            } finally {
                try {
                    if (bis != null) {
                        bis.close();
                    }
                    if (bos != null) {
                        bos.close();
                    }
                    if (con != null) {
                        con.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // When a file was created, it is decoded and cached here as well.
            if (imageFile != null) {
                Bitmap bitmap = ImageLoader.decodeSampledBitmapFromResource(imageFile.getPath(), 160);
                if (bitmap != null) {
                    imageLoader.addBitmapToMemoryCache(HashUtils.getMD5(imageUrl), bitmap);
                }
            }
        }

        private String getCachePath(String imageUrl) {
            // Avatars live in a HeadImages folder under the app cache directory, which is created
            // when missing.
            String path = DataProviderHolder.getApplicationContext().getCacheDir().getPath() + "/HeadImages/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The file name is the MD5 of the URL, so one URL always maps to the same file.
            path = path + HashUtils.getMD5(imageUrl);
            return path;
        }
    }
}
