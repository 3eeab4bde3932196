/*
 * Supplies the login SDK's configuration and page appearance, and bridges global login events to
 * the app's login service. getLoginConfig builds the environment settings from
 * EnvUtil.ENV_PROPERTIES. getLoginUIContext installs the login page appearance when the SDK calls
 * initAliUserLogin. registerLoginReceiver, called on the singleton, forwards success, logout,
 * failure and cancel to an ILoginService proxy along with the application context, and
 * unRegisterLoginReceiver removes that global callback.
 */
package com.taobao.fleamarket.activity.login;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.ButtonStyle;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.taobao.android.loginbusiness.LoginCallBack;
import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.loginbusiness.LoginUIContext;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.service.ILoginService;
import com.taobao.fleamarket.datamanage.service.impl.LoginServiceImpl;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;

public class FishLoginUtil {

	private static FishLoginUtil mFishLoginUtil;
	/**
	 * Service proxy created by DataManagerProxy for ILoginService, with LoginServiceImpl as its
	 * implementation; the global callback calls into it.
	 */
	private ILoginService iLoginService = DataManagerProxy.createProxy(ILoginService.class, LoginServiceImpl.class);

	public static LoginUIContext getLoginUIContext() {
		return new LoginUIContext() {

			@Override
			public void initAliUserLogin() {
				// These settings take effect only when the SDK invokes initAliUserLogin; register,
				// find-password, title and back button are all switched on.
				AliUserLogin.setLoginAppreanceExtions(new LoginApprearanceExtensions() {
					
					@Override
					public boolean needRegister() {
						return true;
					}
					
					@Override
					public String getLoginPageTitle() {
						return "淘宝账户登录";
					}

					@Override
					public boolean needFindPwd() {
						return true;
					}

					@Override
					public boolean needLoginTitle() {
						return true;
					}
					@Override
					public ButtonStyle getButtonStyle() {
						ButtonStyle style = new ButtonStyle();
						style.background = R.drawable.login_selector_rect;
						style.textColor = R.color.black;
						return style;
					}

					@Override
					public boolean needLoginBackButton() {
						return true;
					}
				});
			}
		};
	}

	public static LoginConfig getLoginConfig() {
		// The provider carries the app key; environment type, version and ttid go to the builder,
		// all read from the current environment properties.
		DefaultTaobaoAppProvider provider = new DefaultTaobaoAppProvider();
		provider.setAppkey(EnvUtil.ENV_PROPERTIES.getAppKey());
		return LoginConfig.newBuilder().setEnv(EnvUtil.ENV_PROPERTIES.getLoginEnvType())
				.setVersion(EnvUtil.ENV_PROPERTIES.getVersion()).setTtid(EnvUtil.ENV_PROPERTIES.getTtid())
				.setProvider(provider).build();
	}
	
	/**
	 * Synchronized lazy creation, so concurrent first calls still yield a single instance.
	 */
	public static synchronized FishLoginUtil getInstance() {
		if (mFishLoginUtil == null) {
			mFishLoginUtil = new FishLoginUtil();
		}
		return mFishLoginUtil;
	}
	public void registerLoginReceiver(){
		TaobaoLogin.getInstance().registerGlobalCallback(new LoginCallBack() {
			
			@Override
			public void onSuccess() {
				iLoginService.loginSuccess(ApplicationUtil.getTaoBaoApplication());
			}
			
			@Override
			public void onLogout() {
				iLoginService.loginOut(ApplicationUtil.getTaoBaoApplication());
			}
			
			@Override
			public void onFailed() {
				iLoginService.loginFailed(ApplicationUtil.getTaoBaoApplication());
			}
			
			// A cancelled login is reported to the service as a failure.
			@Override
			public void onCancel() {
				onFailed();
			}
		});
	}
	public void unRegisterLoginReceiver(){
		TaobaoLogin.getInstance().unregisterGlobalCallback();
	}
}
