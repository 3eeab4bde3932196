/*
 * Runs the registration web page and turns the URLs it navigates to into native steps. These are
 * opening the login page, reopening the native register page, opening the set-password page,
 * closing with a result, or verifying an email. handleUrl parses only bridge URLs and URLs
 * carrying actionQuery, and passes every other URL to the base class. Email verification makes a
 * blocking service call on a background thread, then posts the response to the main thread. There
 * handleEmailVerifyResult reports analytics and either continues to password setup or shows an
 * alert. The fromNick flag, read in onCreate, decides whether going back asks for confirmation or
 * is blocked.
 */
package com.ali.user.mobile.webview;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.ali.user.mobile.app.config.AppConfig;
import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.log.UserLogger;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.register.service.impl.AliUserRegisterServiceImpl;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity;
import com.ali.user.mobile.register.ui.AliUserRegisterSetLoginPassword;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.register.model.MtopRegisterValidateEmailResponseData;
import com.ali.user.mobile.rpc.register.model.RegisterReturnValue;
import com.ali.user.mobile.ui.res.ResourceIds;
import com.ali.user.mobile.util.BackgroundExecutor;
import com.ali.user.mobile.util.BundleUtils;
import com.ali.user.mobile.util.ErrorHandler;
import com.ali.user.mobile.util.MainThreadExecutor;
import com.ali.user.mobile.util.StringUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.statistic.TBS;
import android.webkit.WebView;

import java.util.Properties;

public class AliUserRegisterWebview extends WebViewActivity{

	public static final String TAG_ = "Login.AliUserRegisterWebview";

    /**
     * Any URL containing this query is parsed even if it is not a bridge URL. For example,
     * "...?_ap_action=registerActive" yields action "registerActive", which starts email
     * verification.
     */
    private String actionQuery = "_ap_action=registerActive";

    /** Opened to set the nick after registering: no way back to the register page. */
    private boolean fromNick;
    
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so it is already true if the parent reads it while being
		// created.
		finishOnLogin = true;
		super.onCreate(savedInstanceState);
		// A missing extra gives false, meaning normal registration with a confirm-on-back dialog.
		fromNick = getIntent().getBooleanExtra("nick", false);
    }
    
    @Override
	protected void initTitleBar() {
		// In nick mode the back button is hidden. Otherwise it shows the confirm dialog instead of
		// closing the page.
		if (!fromNick) {
			titleBar.setBackButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showBackConfirmDialog();
				}
			});
		} else {
			titleBar.setBackButtonVisiable(false);
		}
    }

	@Override
	@SuppressLint("NewApi")
	protected boolean handleUrl(WebView view, final String url) {
		if (bridgeChecker.checkWebviewBridge(url) || url.contains(actionQuery)) {
			// Reset so page titles may update the title bar again, unless the title branch below
			// turns this off.
			allowReadTitle = true;
	    	Uri myUri = Uri.parse(url);
	    	String query = myUri.getQuery();
	    	Bundle bundle = BundleUtils.serialBundle(query);
	    	// serialBundle can return null, for example with no query. An empty bundle keeps the
	    	// reads below from failing, and every parameter then reads as null.
	    	if(bundle == null) {
	    		bundle = new Bundle();
	    	}
	    	
	    	String action = bundle.getString("action");
	    	String loginId = bundle.getString("loginId"); 
	    	String title = bundle.getString("title");
	    	String ap_ation = bundle.getString("_ap_action");
	    	final String msg = bundle.getString("msg");
	    	// A non-empty _ap_action overrides action.
	    	if (!TextUtils.isEmpty(ap_ation)) {
	    		action = ap_ation;
	    	}
	    	String setNick = bundle.getString("setNick");
	    	String token = bundle.getString("token");
	    	String from = bundle.getString("from");
	    	String mobileNo = bundle.getString("mobileNo");
	    	if (AppConfig.isDebug()) {
	    		UserLogger.d("login.AliUserRegisterWebview", "registe webview, from="+from+", loginId="+loginId);
			}
	    	
	    	// Any non-empty action consumes the URL and returns true, even a name that matches no
	    	// branch.
	    	if (!TextUtils.isEmpty(action)) {
				
				if ("login".equals(action)) {
					boolean isFromReg = true;
					// Login reached from "Reg_JoinFailed" is not marked as coming from
					// registration.
					if ("Reg_JoinFailed".equals(from)) {
						isFromReg = false;
					}
					login(loginId, null, "taobao", false, null, isFromReg, false, false);
				} else if ("registerActive".equals(action)) {
					//验证邮箱
					BackgroundExecutor.execute(new Runnable() {
						
						@Override
						public void run() {
							verifyEmail(url);
						}
					});
				} else if ("openDialog".equals(action)) {
					showMessageDialog(msg);
				} else if ("register".equals(action)) {
					openRegisterPage();
					
				} else if ("continueRegister".equals(action)) {
					openSetPasswordPage(mobileNo);
				} else if ("loginAfterRegister".equals(action)) {
					// Hands the URL's token and scene "1012" to the login page so it can sign in
					// directly.
					login(loginId, token, "taobao", true, "1012", true, false, false);
				} else if ("registerAfterScroll".equals(action)) {
					Intent intent = new Intent();
					// Returns result code 908 with an empty intent to the caller, then closes.
					setResult(908, intent);
		            finish();
				}
				
				return true;
			}else if(!TextUtils.isEmpty(setNick) && "true".equals(setNick)) {
				login(loginId, token, "taobao", true, "1012", true, false, false);
				return true;
			}else if (!TextUtils.isEmpty(title)) {
				// The title comes from the URL. Turning allowReadTitle off stops the chrome client
				// from overwriting it with the page's own title. The URL then loads in this view.
				allowReadTitle = false;
				titleBar.setTitleText(title);
				view.loadUrl(url);
				return true;
			}
		} 
		return super.handleUrl(view, url);
	}
	
	/**
	 * Signs the account in on the login page: with the token a registration handed over the login
	 * page logs in at once; without one it opens on the account.
	 */
	protected void login(String loginId, String token, String loginType, boolean withToken, String scene,
			boolean fromRegister, boolean fromAccount, boolean utFromRegister) {
		LoginParam param = new LoginParam();
		param.loginAccount = loginId;
		param.loginType = loginType;
		// The token is dropped unless withToken is true, so a caller passing a token with
		// withToken false opens the login page without it.
		param.token = withToken ? token : null;
		param.scene = scene;
		param.isFromRegister = fromRegister;
		param.isFromAccount = fromAccount;
		Intent intent = new Intent(this, UserLoginActivity.class);
		// The parameters travel as a JSON string under "key_loginParam", not as separate extras.
		intent.putExtra("key_loginParam", JSON.toJSONString(param));
		intent.putExtra("ut_from_register", utFromRegister);
		// CLEAR_TOP with SINGLE_TOP removes activities above an existing login page in the task
		// and delivers this intent to that instance instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	private void openRegisterPage() {
		Intent intent = new Intent(this, AliUserRegisterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Closes this page first, so the register activity is left in front.
		finish();
		startActivity(intent);
	}
	
	/**
	 * 邮箱验证
	 * @param url
	 */
	protected void verifyEmail(String url) {
		final MtopRegisterValidateEmailResponseData data;
		try {
			// The progress shown here is dismissed either by handleEmailVerifyResult on the main
			// thread or by the catch block when the call fails.
			showProgress("");
			data = AliUserRegisterServiceImpl.getInstance().verifyEmailAndVerification(url);
			// The result is handed back to the main thread because handling it shows dialogs and
			// starts activities.
			MainThreadExecutor.execute(new Runnable() {
				
				@Override
				public void run() {
					handleEmailVerifyResult(data);
				}
			});
		} catch (RpcException e) {
			dismissProgress();
			ErrorHandler.getInstance().rpcExceptionHandler(e);
		}
	}
	
	/**
	 * 处理邮箱验证结果
	 * @param data
	 */
	protected void handleEmailVerifyResult(final MtopRegisterValidateEmailResponseData data) {
		// Dismissed before any check, so even a null response clears the progress.
		dismissProgress();
		if (null == data) {
			return;
		}
		
		// There are three outcomes by actionType: "SUCCESS", "ALERT", and anything else, which
		// shows a plain error dialog.
		if (StringUtils.equals("SUCCESS", data.actionType)){				
			AppMonitor.a.a("Page_EmailReg", "EmailReg");
			Properties prop = new Properties();
			if (data.returnValue != null) {
				// sessionId is passed to the set-password page under the name "token".
				String token = ((RegisterReturnValue)data.returnValue).sessionId;
				String loginId = ((RegisterReturnValue)data.returnValue).loginId;
				// Properties rejects null values, so a missing loginId is replaced with an empty
				// string.
				if(loginId==null)
				   loginId = "";
				prop.setProperty("email", loginId);
				TBS.c.a("Event_RegEmailAuthSuccess", prop);
				Intent intent = new Intent(this,AliUserRegisterSetLoginPassword.class);
				intent.putExtra("token", token);
				intent.putExtra("opendialog", true);
				startActivity(intent);
			}
			// The page closes on success even when returnValue is null, in which case no
			// set-password page opens.
			this.finish();//关闭邮箱验证页面
		}else if (StringUtils.equals("ALERT", data.actionType)) {
			Properties prop = new Properties();
			prop.setProperty("errorCode", String.valueOf(data.code));
			// appName is added only when the app key is non-empty.
			if(!TextUtils.isEmpty(DataProviderHolder.getDataProvider().getAppkey()))
			{
				prop.setProperty("appName", DataProviderHolder.getDataProvider().getAppkey());
			}
			TBS.c.a("Event_EmailRegFail", prop);
			AppMonitor.a.a("Page_EmailReg", "EmailReg",String.valueOf(data.code),data.message);
			// The dialog's login button opens the login page with the loginId from returnValue, or
			// null when there is none.
			alert("",data.message, this.getResources().getString(ResourceIds.string.dologin), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String loginId = data.returnValue != null ? ((RegisterReturnValue)data.returnValue).loginId : null;
					login(loginId, null, "taobao", false, null, true, false, false);
				}
			}, null, null);
		} else {
			Properties prop = new Properties();
			prop.setProperty("errorCode", String.valueOf(data.code));
			if(!TextUtils.isEmpty(DataProviderHolder.getDataProvider().getAppkey()))
			{
				prop.setProperty("appName", DataProviderHolder.getDataProvider().getAppkey());
			}
			TBS.c.a("Event_EmailRegFail", prop);
			AppMonitor.a.a("Page_EmailReg", "EmailReg",String.valueOf(data.code),data.message);
			// Any other actionType shows the message with a confirm button that does nothing
			// further.
			alert("", data.message, this.getResources().getString(ResourceIds.string.confirm), null, null, null);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super runs first and its return value is ignored. The result is true only for back when
		// not in nick mode, so in nick mode back returns false.
		super.onKeyDown(keyCode, event);
		boolean b = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !fromNick) {
			showBackConfirmDialog();
			b = true;
		}
		return b;
	}
	
	protected void showMessageDialog(String msg) {
		alert("", msg, this.getResources().getString(ResourceIds.string.iknow), null, "", null);
	}
	
	/**
	 * "Yes" reopens the native register page and closes this one. "No" only dismisses the dialog.
	 */
	private void showBackConfirmDialog() {
		alert("", this.getResources().getString(ResourceIds.string.webview_back_msg),
				this.getResources().getString(ResourceIds.string.yes), new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			openRegisterPage();
			finish();
		}
	}, this.getResources().getString(ResourceIds.string.no), null);
	}
	
private void openSetPasswordPage(String mobileNo) {
	    	Intent intent = new Intent(this,AliUserRegisterSetLoginPassword.class);
			// opendialog is false here, while the email-verification success path passes true.
			intent.putExtra("token",token); 
			intent.putExtra("opendialog", false);
			intent.putExtra("mobileno", mobileNo);
			finish();
			startActivity(intent);
	}
	    
}
