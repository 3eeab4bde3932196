/*
 * Logs a user in through remote mtop calls, either automatically with a token saved in the cache
 * directory or with a user name and password. Auto-login reads the stored UserLoginInfo and puts
 * it in the context cache. It then calls autoLogin on a background queue, merges the returned
 * session fields into the cached object, saves it and binds its sid for push messages. Password
 * login first fetches an app token and public key, then sends the RSA-encrypted password to the
 * login API and stores the returned info. Results reach the caller as a LoginResponse whose what
 * value names the stage that produced it.
 */
package com.taobao.fleamarket.datamanage;

import android.taobao.util.RSAUtil;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.dispatchqueue.queue.GlobalQueueProcessor;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.mtop.EasyMtop;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.bean.MtopResponseParameter;
import com.taobao.fleamarket.bean.UserLoginInfo;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.exception.ExceptionCheck;
import com.taobao.fleamarket.exception.ExceptionCode;
import com.taobao.fleamarket.manager.PushMessageManager;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.MtopLoginUtil;
import com.taobao.fleamarket.util.MyLog;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.Map;

public class LoginService {

	private static final String TAG = "LoginService";
	
	/**
	 * Set by the public userLogin() and read later on another thread by the token and login
	 * stages. A second call replaces it for any request still in flight.
	 */
	private UserInfo mUserInfo;
	/**
	 * Set by both entry points. The remote callbacks read this field rather than their arguments.
	 */
	private FleamarketContextCache mContextCache;
	
	/**
	 * Reports what=3 with PARAM_ERROR at once when the cache is null or no usable saved login
	 * exists (missing info, token or user name). Otherwise the request goes to the background
	 * queue and the result arrives later through callBack.
	 */
	public void userAutoLogin(final FleamarketContextCache contextCache , final MtopCallBack callBack) {
		if(contextCache == null){
			LoginResponse lr = new LoginResponse();
			lr.setWhat(3);
			lr.setCode(String.valueOf(ExceptionCode.PARAM_ERROR.code));
			lr.setMsg(ExceptionCode.PARAM_ERROR.msg);
			callBack.sendMsg(lr);
			return ;
		}	


		// Read from the static cache directory, not from contextCache.
		final UserLoginInfo userLoginInfo = MtopLoginUtil.readUserInfo(FleamarketContextCache.getCacheDir());
		if(userLoginInfo == null || userLoginInfo.getToken() == null || userLoginInfo.getUserName() == null){
			LoginResponse lr = new LoginResponse();
			lr.setWhat(3);
			lr.setCode(String.valueOf(ExceptionCode.PARAM_ERROR.code));
			lr.setMsg(ExceptionCode.PARAM_ERROR.msg);
			callBack.sendMsg(lr);
		}else{
			// Stored before the request so that the success callback can update this same object
			// in place.
			contextCache.setUserLoginInfo(userLoginInfo);
			DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
				@Override
				public void run() {
					userAutoLogin(contextCache , userLoginInfo.getToken() , userLoginInfo.getUserName() , callBack);
				}
			});
			
		}
	}
	
	/**
	 * Sends the saved token, the configured app key and a topToken derived from nick; the caller
	 * passes the stored user name as nick.
	 */
	private void userAutoLogin(final FleamarketContextCache contextCache , final String token, 
			final String nick, final MtopCallBack callBack) {

		if(contextCache != null){
			mContextCache = contextCache;
			Map<String, String> parameter = new HashMap<String, String>();
			parameter.put("token", token);
			parameter.put("appKey", EnvUtil.ENV_PROPERTIES.getAppKey());
			parameter.put("topToken", MtopLoginUtil.getTopToken(nick));
			EasyMtop.get()
					.apiAndVersionIs("com.taobao.client.sys.autoLogin", "v3")
					.parameterIs(parameter)
					.returnClassIs(UserLoginInfo.class)
					.execute(new MtopRemoteCallback() {
						
						@Override
						public void onFailed(RemoteContext remoteContext,
								Map<String, Object> map, Exception e) {
							MyLog.d("LS", "autoLogin onFailed!");
							LoginResponse lr = new LoginResponse();
							lr.setWhat(0);
							if (e != null) {
								ExceptionCode code = ExceptionCheck.check(e);
								lr.setCode(String.valueOf(code.code));
								lr.setMsg(code.msg);
							} else {
								lr.setCode(String
										.valueOf(ExceptionCode.UNKNOWN_ERROR.code));
								lr.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
							}
							callBack.sendMsg(lr);
						}
						
						@Override
						public void onMtopReturn(RemoteContext remoteContext,
								Map<String, Object> map,
								MtopBaseReturn mtopBaseReturn) {
							LoginResponse lr = new LoginResponse();
							// what=3 marks an auto-login reply. If the reply has no return codes,
							// code and msg stay unset.
							lr.setWhat(3);
							if(mtopBaseReturn.retCount() >= 1){
								if ("SUCCESS".equalsIgnoreCase(mtopBaseReturn
										.getRetCodeAtIndex(0))) {
								    
								    // The cached object is updated field by field rather than
								    // replaced, so fields this reply does not set, such as token
								    // and user name, are kept. topSession is kept when the reply's
								    // value is empty.
								    UserLoginInfo userLoginInfo = mContextCache.getUserLoginInfo();
								    if(userLoginInfo != null){
								        UserLoginInfo uli = (UserLoginInfo) mtopBaseReturn
                                                .getData();
								        userLoginInfo.setLogintime(uli.getLogintime());
								        userLoginInfo.setNick(uli.getNick());
								        userLoginInfo.setEcode(uli.getEcode());
								        userLoginInfo.setSid(uli.getSid());
								        userLoginInfo.setTime(uli.getTime());
								        if(!StringUtil.isEmpty(uli.getTopSession())){
                                            userLoginInfo.setTopSession(uli.getTopSession());
								        }
								        userLoginInfo.setCookies(uli.getCookies());
								        TBS.updateUserAccount(uli.getNick());
								    }
									// Runs on every SUCCESS reply and saves the cached info
									// whether or not it was just updated.
									MtopLoginUtil.saveUserInfo(FleamarketContextCache.getCacheDir(), 
											mContextCache.getUserLoginInfo());
									//在这里，直接把sid绑定到push服务器.
									// The main screen is null once destroyed; the application stands in then.
									PushMessageManager.getInstance().bindUser(MainActivity.getMainActivity() != null
											? MainActivity.getMainActivity() : ApplicationUtil.getTaoBaoApplication(), userLoginInfo.getSid());
									
									
								} 
								// Code and message come from the first return entry, on success
								// and on failure.
								lr.setCode(mtopBaseReturn.getRetCodeAtIndex(0));
								lr.setMsg(mtopBaseReturn.getRetMessageAtIndex(0));
							}
							callBack.sendMsg(lr);
							
						}
					});
		}

	}

	/**
	 * Does nothing, and never calls callBack, when either argument is null.
	 */
	public void userLogin(FleamarketContextCache contextCache  ,final UserInfo userInfo , final MtopCallBack callBack) {

		if (contextCache != null && userInfo != null) {
			mUserInfo = userInfo;
			mContextCache = contextCache;
			
			DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
				@Override
				public void run() {
					userLogin(callBack);
				}
			});
		}

	}

	/**
	 * Stage one asks for an app token keyed by the user name. Stage two, login(), runs only from
	 * its successful reply.
	 */
	private void userLogin(final MtopCallBack callBack) {
		
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("key", mUserInfo.getUserName());
		EasyMtop.get()
				.apiAndVersionIs("com.taobao.client.sys.getAppToken", "*")
				.parameterIs(parameter)
				.returnClassIs(AppToken.class)
				.execute(new MtopRemoteCallback() {

					@Override
					public void onFailed(RemoteContext arg0, Map<String, Object> arg1,
							Exception e) {
						MyLog.d(TAG, "getAppToken onFailed");
						LoginResponse lr = new LoginResponse();
						lr.setWhat(0);
						if (e != null) {
							ExceptionCode code = ExceptionCheck.check(e);
							lr.setCode(String.valueOf(code.code));
							lr.setMsg(code.msg);
						} else {
							lr.setCode(String
									.valueOf(ExceptionCode.UNKNOWN_ERROR.code));
							lr.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
						}
						
						MyLog.d(TAG, lr.getMsg());
						callBack.sendMsg(lr);
					}

					@Override
					public void onMtopReturn(RemoteContext arg0, Map<String, Object> arg1,
							MtopBaseReturn mtopBaseReturn) {
						MyLog.d(TAG, "getAppToken return, retCount: " + mtopBaseReturn.retCount());
						// Only a non-SUCCESS first code or a reply without data stops here with
						// what=1. Zero return codes with data also go on to login().
						if(mtopBaseReturn.retCount() >= 1 && !"SUCCESS".equalsIgnoreCase(mtopBaseReturn.getRetCodeAtIndex(0))){
							LoginResponse lr = new LoginResponse();
							// what=1 marks a failure in the token stage.
							lr.setWhat(1);
							lr.setCode(mtopBaseReturn.getRetCodeAtIndex(0));
							lr.setMsg(mtopBaseReturn.getRetMessageAtIndex(0));
							TBS.updateUserAccount(mUserInfo.getUserName());
							callBack.sendMsg(lr);
						}else if(mtopBaseReturn.getData() == null){
							LoginResponse lr = new LoginResponse();
							lr.setWhat(1);
							lr.setCode(String.valueOf(ExceptionCode.UNKNOWN_ERROR.code));
							lr.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
							callBack.sendMsg(lr);
						}else{
							// The data is cast to AppToken, the class given to returnClassIs
							// above.
							login(callBack, (AppToken) mtopBaseReturn.getData());
						}
					}
				});
	}

	/**
	 * Stage two sends the app token, user name, app key and topToken. It adds checkCode and
	 * checkCodeId only when both are set.
	 */
	private void login(final MtopCallBack callBack, AppToken appToken) {
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("token", appToken.getToken());
		parameter.put("username", mUserInfo.getUserName());
		parameter.put("appKey", EnvUtil.ENV_PROPERTIES.getAppKey());
		parameter.put("topToken", MtopLoginUtil.getTopToken(mUserInfo.getUserName()));
		if(mUserInfo.getCheckCodeId() != null && mUserInfo.getCheckCode() != null){
			parameter.put("checkCode", mUserInfo.getCheckCode());
			parameter.put("checkCodeId",mUserInfo.getCheckCodeId());
		}
		try {
			// The public key from the token reply is loaded first, so the password is encrypted
			// with the key the server just issued. If either step throws, the trace is printed and
			// the request goes out with no password entry.
			RSAUtil.generateRSAPublicKey(appToken.getPubKey());
			parameter.put("password", RSAUtil.encrypt(mUserInfo.getPassWord()));
		} catch (Exception e) {
			e.printStackTrace();
		}
			EasyMtop.get()
				.apiAndVersionIs("com.taobao.client.sys.login", "v3")
				.parameterIs(parameter)
				.returnClassIs(UserLoginInfo.class)
				.execute(new MtopRemoteCallback() {
					
						@Override
						public void onFailed(RemoteContext arg0, Map<String, Object> arg1, Exception e) {
							MyLog.d(TAG, "login onFailed");
							LoginResponse lr = new LoginResponse();
							lr.setWhat(0);
							if (e != null) {
								ExceptionCode code = ExceptionCheck.check(e);
								lr.setCode(String.valueOf(code.code));
								lr.setMsg(code.msg);
							} else {
								lr.setCode(String
										.valueOf(ExceptionCode.UNKNOWN_ERROR.code));
								lr.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
							}
							MyLog.d(TAG, lr.getMsg());
							callBack.sendMsg(lr);
						}
	
						@Override
						public void onMtopReturn(RemoteContext arg0, Map<String, Object> arg1,
								MtopBaseReturn mtopBaseReturn) {
							MyLog.d(TAG , "login return, retCount: " + mtopBaseReturn.retCount());
							LoginResponse lr = new LoginResponse();
							// what=2 marks a reply from the login stage; with no return codes it
							// becomes 0 with UNKNOWN_ERROR.
							lr.setWhat(2);
							if(mtopBaseReturn.retCount() >= 1){
								if ("SUCCESS".equalsIgnoreCase(mtopBaseReturn
										.getRetCodeAtIndex(0))) {
									// Replaces the cached login info with the returned object,
									// then adds the typed user name before saving.
									mContextCache.setUserLoginInfo(((UserLoginInfo) mtopBaseReturn.getData()));
									mContextCache.getUserLoginInfo().setUserName(mUserInfo.getUserName());
									MtopLoginUtil.saveUserInfo(FleamarketContextCache.getCacheDir(), 
											mContextCache.getUserLoginInfo());
									lr.setCode(mtopBaseReturn.getRetCodeAtIndex(0));
									lr.setMsg(mtopBaseReturn.getRetMessageAtIndex(0));
								} else if (mtopBaseReturn.retCount() >= 2){
									UserLoginInfo info = (UserLoginInfo)mtopBaseReturn.getData();
									lr.setCode(mtopBaseReturn.getRetCodeAtIndex(0));
									lr.setMsg(mtopBaseReturn.getRetMessageAtIndex(1));
									lr.setUserLoginInfo(info);
								} else {
									lr.setCode(mtopBaseReturn.getRetCodeAtIndex(0));
									lr.setMsg(mtopBaseReturn.getRetMessageAtIndex(0));
								}
							} else {
								lr.setWhat(0);
								lr.setCode(String
										.valueOf(ExceptionCode.UNKNOWN_ERROR.code));
								lr.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
							}
							// Runs on every returned reply before the caller is told, but not in
							// onFailed.
							GlobalQueueProcessor.getInstance().destroy();
							callBack.sendMsg(lr);
							
						}
				});
	}

	/**
	 * Token reply: pubKey is loaded into RSAUtil to encrypt the password, and token is sent back
	 * to the login API.
	 */
	public static class AppToken {
		private String pubKey;
		private String token;
		public String getPubKey() {
			return pubKey;
		}
		public void setPubKey(String pubKey) {
			this.pubKey = pubKey;
		}
		public String getToken() {
			return token;
		}
		public void setToken(String token) {
			this.token = token;
		}
		
		
	}
	
	/**
	 * Input for password login. The check-code fields stay null unless set, and they are sent only
	 * as a pair.
	 */
	public static class UserInfo{
		private String checkCodeId = null;
		private String checkCode = null;
		private String passWord;
		private String userName;
		public String getCheckCode() {
			return checkCode;
		}
		public void setCheckCode(String checkCode) {
			this.checkCode = checkCode;
		}
		public String getCheckCodeId() {
			return checkCodeId;
		}
		public void setCheckCodeId(String checkCodeId) {
			this.checkCodeId = checkCodeId;
		}
		

		public String getPassWord() {
			return passWord;
		}
		public void setPassWord(String passWord) {
			this.passWord = passWord;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		
		
	}
	
	
	
	/**
	 * userLoginInfo is filled only on a failed login reply with two or more return codes.
	 */
	public static class LoginResponse extends MtopResponseParameter {

      UserLoginInfo userLoginInfo;

      public UserLoginInfo getUserLoginInfo() {
          return userLoginInfo;
      }

      public void setUserLoginInfo(UserLoginInfo userLoginInfo) {
          this.userLoginInfo = userLoginInfo;
      }
  }
}
