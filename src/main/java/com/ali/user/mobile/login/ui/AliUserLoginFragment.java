/*
 * Shared login screen logic, using views and state inherited from its superclass. After the views
 * are created, it reads the remembered accounts for the current login type on a background thread.
 * It then binds them to the account field's dropdown and prefills the field, either from a
 * passed-in LoginParam (logging in immediately when that carries a token) or from the newest
 * history entry. Picking and deleting entries keep isDropdownAccount and mCurrentSelectedAccount
 * in step, and getAccount uses them to choose between the stored account and the typed text. Login
 * copies the inputs into mLoginParam and hands it to mLoginBusiness.
 */
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;

import com.ali.user.mobile.account.AccountUtil;
import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.ui.resource.ResourceIds.ViewIds;
import com.ali.user.mobile.login.history.LoginHistory;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.param.LoginValidType;
import com.ali.user.mobile.login.ui.adapter.LoginHistoryAdapter;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.taobao.infsword.client.IAntiTrojan;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.List;
import java.util.Properties;

/**
 * 淘宝、支付宝的登录基类。包含显示的基本功能
 * 
 * Class: com.ali.user.mobile.login.ui.AliUserLoginFragment
 */
@EFragment
public abstract class AliUserLoginFragment extends
		WithObserverLoginFragment implements View.OnLongClickListener {
    
	protected final String TAG = "LoginFragment_Tag";
	protected LoginHistoryAdapter<LoginHistory> mLoginHistoryAdapter;
	/**
	 * Reassigned on background threads in readRecentHistory and deleteAccount, then read on the UI
	 * thread by setRecentList and updateRecentList.
	 */
	protected List<LoginHistory> loginHistoryList;

	// fragment管理者
	protected FragmentManager mFragmentManager;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseFragmentActivity; any other activity fails this cast with
		// ClassCastException.
		mAttachedActivity = (BaseFragmentActivity) activity;
		mFragmentManager = mAttachedActivity.getSupportFragmentManager();
	}

	@Override
	protected void afterViews() {
		super.afterViews();
		// Cleared so that only an empty field, or an account in mLoginParam, leads
		// updateRecentList to prefill it.
		isDropdownAccount = false;
		readRecentHistory();
		// 账号输入框使用邮箱地址输入类型
		mAccountInputView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	}

	@Background
	void readRecentHistory() {
		String historyType;
		// The alipay account login type reads alipay history; every other login type reads taobao
		// history.
		switch (getLoginType()) {
		case ALIPAY_ACCOUNT:
			historyType = LoginHistory.TYPE_ALIPAY;
			break;

		default:
			historyType = LoginHistory.TYPE_TAOBAO;
			break;
		}
		// 读取最近登陆账户历史
		loginHistoryList = mHistoryManager
				.getHistoryList(historyType);

		// Annotated to run on the UI thread, so the adapter is built only after the history read
		// above has finished.
		setRecentList();
	}

	@UiThread
	void setRecentList() {

		mLoginHistoryAdapter = new LoginHistoryAdapter<LoginHistory>(
				mAttachedActivity, this, this, loginHistoryList);
		mAccountInputView.setAdapter(mLoginHistoryAdapter);
		updateRecentList();
	}
	
	/**
	 * Prefill order: an account in mLoginParam takes precedence. Otherwise the newest history
	 * entry fills an empty field or replaces a previous dropdown choice. With no history, the
	 * field is cleared and focused. This runs after loading and again after each deletion.
	 */
	void updateRecentList() {
		if (mArrowDownView != null) {
			
		    // UI更新
		    mArrowDownView
	                .setVisibility(loginHistoryList != null && loginHistoryList.size() > 0 ? View.VISIBLE
	                        : View.GONE);

	        // 账户和密码UI是在空闲页面，立即显示输入法面板
	        String inputedAccount = mAccountInputView.getText().toString();
            if (mLoginParam != null && !TextUtils.isEmpty(mLoginParam.loginAccount)) {
                isDropdownAccount = false;
                mCurrentSelectedAccount = mLoginParam.loginAccount;
                initAccount(mCurrentSelectedAccount);
                
                // Without a token the user still has to type the password; with a token, login
                // starts at once for the prefilled account.
                if (TextUtils.isEmpty(mLoginParam.token)) {
                    showInputMethodPannel(mPasswordInput);
                } else {
                    // 带token时自动登录
                    getLoginParams(mLoginParam);
                    // The registration flag is dropped when the account being logged in differs
                    // from the account just registered.
                    if (mLoginBusiness.isFromRegist
                            && !TextUtils.equals(mLoginBusiness.registAccount,
                                    mLoginParam.loginAccount)) {
                        mLoginBusiness.isFromRegist = false;
                    }
                    mLoginBusiness.login(mLoginParam);
                }
            } else if (isDropdownAccount || TextUtils.isEmpty(inputedAccount)) {
                isDropdownAccount = false;
                if (loginHistoryList.size() > 0) {
                    LoginHistory latestLoginHistory = loginHistoryList.get(0);
                    if (latestLoginHistory != null) {
                        mCurrentSelectedAccount = latestLoginHistory.loginAccount;
                        // The field shows the hideAccount form, while mCurrentSelectedAccount
                        // keeps the full value; setting isDropdownAccount true makes getAccount
                        // return that full value.
                        String latestLoginAccount = AccountUtil
                                .hideAccount(mCurrentSelectedAccount);
                        initAccount(latestLoginAccount);
                        isDropdownAccount = true;
                        showInputMethodPannel(mPasswordInput);
                    }
                } else {
                    mAccountInputView.setText(null);
                    showInputMethodPannel(mAccountInputView);
                }
            }
		}
	}

	/**
	 * The threshold is raised to Integer.MAX_VALUE while the text is set, so the prefilled value
	 * does not open the suggestion dropdown; the previous threshold is restored afterwards.
	 */
	private void initAccount(String latestLoginAccount) {
		// 暂时取消下拉
		int oldValue = mAccountInputView.getThreshold();
		mAccountInputView.setThreshold(Integer.MAX_VALUE);
		mAccountInputView.requestFocus();
		if(!TextUtils.isEmpty(latestLoginAccount)){
			mAccountInputView.setText(latestLoginAccount);
			mAccountInputView.setSelection(latestLoginAccount.length());
		}
		mAccountInputView.setThreshold(oldValue);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.registNewUser) {
			// 跳转到注册页面
		    TBS.a_2.a("Page_login", CT.Button, "Button_Reg",
		            mLoginBusiness.getTBSFrom());
			mLoginBusiness.toRegist(mAttachedActivity,null);
			writeLog("register",getAccount());
		} else if (id == ViewIds.loginFindPwd) {
			// 跳转到修改密码页面
		    TBS.a_2.a("Page_login", CT.Button, "Button_getPwd",
		            mLoginBusiness.getTBSFrom());
			mLoginBusiness.toForgetPassword(mAttachedActivity);
			writeLog("forget");
		} else if (id == ViewIds.loginButton) {
			// 登录逻辑
		    TBS.a_2.a("Page_login", CT.Button, "Button_login",
                    mLoginBusiness.getTBSFrom());
		    // The click time and the Event_LoginCost start event are recorded before login begins,
		    // marking the start of the login timing.
		    mLoginBusiness.mClickStartTime = System.currentTimeMillis(); 
		    TBS.d.b("Event_LoginCost", null); // start
			closeInputMethod(mLoginButton);
			loginInCurrentEnv();
			writeLog("login",getAccount());
		} else if (id == ViewIds.accountSwithArrow) {
			// 下拉箭头
		    TBS.a_2.a("Page_login", CT.Button, "List_pullDown",
		            mLoginBusiness.getTBSFrom());
			mAccountInputView.showDropDown();
			// 不自动匹配输入关键词
			mAccountInputView.setThreshold(0);
			// 显示全部数据
			Filter filter = mLoginHistoryAdapter.getFilter();
			if (filter != null) {
				filter.filter(null);
			}
			writeLog("dropdown","loginAccountSelectView",null);

		} else if (id == ViewIds.name) {
			// A history row's name view carries its LoginHistory as the view tag, which
			// onItemClick reads.
			onItemClick(v);
		} else if (id == ViewIds.title_bar_back_button){
		    TBS.a_2.a("Page_login", CT.Button, "Button_back",
		            mLoginBusiness.getTBSFrom());
			writeLog("cancel");
			closeInputMethod(mLoginButton);
			if (mAttachedActivity != null) {
				((UserLoginActivity)mAttachedActivity).finishCurrentAndNotify();
			}
		}
	}
	
	/**
	 * 记录日志，由子类实现
	 */
	protected void writeLog(String value) {
	}
	
	protected void writeLog(String value, String para1) {}
	
	protected void writeLog(String value, String para1, String para2) {}
	

	/**
	 * Fills the given param in place from the screen and shows the progress dialog, so loginParam
	 * must be non-null. A non-empty scene switches validation from WITH_PWD to WITH_CHECK.
	 */
	protected void getLoginParams(LoginParam loginParam) {
		showProgress("登录中...");

		loginParam.loginAccount = getAccount();
		loginParam.loginPassword = mPasswordInput.getText().toString();
		loginParam.validateTpye = LoginValidType.WITH_PWD;
		loginParam.loginType = getLoginType().getType();
		if (!TextUtils.isEmpty(loginParam.scene)) {
			loginParam.validateTpye = LoginValidType.WITH_CHECK;
		}
		loginParam.tid = DataProviderHolder.getDataProvider().getTID();
		// 初始化防木马检测
		new Thread() {
			@Override
			public void run() {
				Properties properties = new Properties();
				properties.put("action", "userLogin");
				TBS.d.a(
						"IAntiTrojan",
						properties);
				String loignAccount = getAccount();

				IAntiTrojan aniAntiTrojan = IAntiTrojan.a_2.a();
				aniAntiTrojan.init(mAttachedActivity
						.getApplicationContext(), loignAccount,
						AppIdDef.currentAppId());
			}

		}.start();

	}
	
	/**
	 * When the account came from history, the field holds the hideAccount form, so the stored full
	 * account is returned instead of the text.
	 */
	protected String getAccount() {
		return isDropdownAccount ? mCurrentSelectedAccount : mAccountInputView
				.getText().toString();
	}

	/**
	 * 列表数据点击事件方法
	 */
	public void onItemClick(View v) {
		// Threshold 1 restores normal suggestion matching after the dropdown arrow set it to 0.
		mAccountInputView.setThreshold(1);
		LoginHistory loginHistory = (LoginHistory) v.getTag();
		// 获取列表弹出数据
		String selectedUserName = AccountUtil
				.hideAccount(loginHistory.loginAccount);
		// 更换用户名
		if (TextUtils.isEmpty(mCurrentSelectedAccount)
				|| !mCurrentSelectedAccount.equals(loginHistory.loginAccount)) {
			mCurrentSelectedAccount = loginHistory.loginAccount;
			mPasswordInput.setText(null);
		}
		isDropdownAccount = false;
			
		// 用户名赋值
		if (!TextUtils.isEmpty(selectedUserName)) {
			mAccountInputView.setText(selectedUserName);
			mAccountInputView.setSelection(selectedUserName.length());
		}
		// 账号输入框获取焦点
		mAccountInputView.requestFocus();
		// Set only after the hideAccount text is written, so that from now on getAccount returns
		// the full history account.
		isDropdownAccount = true;

		// 隐藏下拉列表
		mAccountInputView.dismissDropDown();
	}

	/**
	 * 列表数据长按点击事件方法
	 */
	@Override
	public boolean onLongClick(final View v) {
		// The entry is deleted only after confirmation; returning true consumes the long press, so
		// no click follows it.
		alert("", "您确认删除此历史记录?", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LoginHistory loginHistory = (LoginHistory) v.getTag();
				deleteAccount(loginHistory);
				//记录历史记录下拉选择日志
				writeLog("delete","loginAccountSelectView",null);
			}

		}, "取消", null);
		return true;
	}

	@Background
	public void deleteAccount(LoginHistory loginHistory) {
		// Deletes by account and type on a background thread; the list is reloaded and the UI
		// refreshed only if at least one row was removed.
		int row_count = mHistoryManager.deleteLoginHistory(
				loginHistory.loginAccount,
				loginHistory.loginType);
		if (row_count > 0) {
			// re-assign account list
			loginHistoryList = mHistoryManager
					.getHistoryList(loginHistory.loginType);
			notifyChange(loginHistory);
		}
	}

	/**
	 * Gives the reloaded list to the adapter and reruns the prefill. If the field held a history
	 * choice, the newest remaining account now replaces it.
	 */
	@UiThread
	protected void notifyChange(LoginHistory loginHistory) {
		// change adapter data
		mLoginHistoryAdapter.afterDeleteHistory(loginHistoryList);
		mLoginHistoryAdapter.notifyDataSetChanged();
		// update UI
		updateRecentList();
	}

	// login success callback
	@Override
	public void onSuccess(UnifyLoginRes unifyLoginRes) {
	    
	}

	@Override
	public void onError(UnifyLoginRes unifyLoginRes) {
	}

	@Override
	public void onCheckCodeRefresh(Drawable checkCodeDrawable) {
		// 传回验证码图片
		if (checkCodeDrawable != null && mLoginCheckCodeGetter != null) {
			mLoginCheckCodeGetter.setCheckCodeImg(checkCodeDrawable);
		}
		// 停止动画
		if (mLoginCheckCodeGetter != null) {
			mLoginCheckCodeGetter.setVisibility(View.VISIBLE);
			mLoginCheckCodeGetter.stopAnimation();
		}
		if (mHasNullChecker != null) {
			mHasNullChecker.validate();
		}

	}

	/**
	 * For request 257, a cancelled result, or result 258 with action quit, clears the data and the
	 * password and returns before the superclass call. Result 258 with any other action retries
	 * login only when externParams has _ap_action set to continueLogin.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 根据需要继续登录后返回的重试处理
		if (requestCode == 257) {
			if (resultCode == 258
					|| resultCode == Activity.RESULT_CANCELED) {
				if ((data != null && "quit".equals(data
						.getStringExtra("action")))
						|| resultCode == Activity.RESULT_CANCELED) {
					cleanData();
					// 继续登录失败，则清除当前已有的数据
					mPasswordInput.setText("");
					return;
				}
				if (mLoginParam != null && mLoginParam.externParams != null
						&& "continueLogin".equals(mLoginParam.externParams
								.get("_ap_action"))) {
					// 刷新后需要进行重试
					loginInCurrentEnv();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Used by the login button and by the retry path; mLoginParam must be non-null. It fills the
	 * param, drops the registration flag when the account differs, then starts login.
	 */
	private void loginInCurrentEnv() {
		getLoginParams(mLoginParam);
		if (mLoginBusiness.isFromRegist
				&& !TextUtils.equals(mLoginBusiness.registAccount,
						mLoginParam.loginAccount)) {
			mLoginBusiness.isFromRegist = false;
		}
		mLoginBusiness.login(mLoginParam);
	}

	@Override
	public void onRefresh() {
		TBS.a_2.a("Page_login", CT.Button, "Button_refreshCode",
                mLoginBusiness.getTBSFrom());
		mLoginBusiness.reloadCheckCode();
	}

	
	/**
	 * mLoginBusiness is set to null here, so no click or callback can use it after destroy; the
	 * history store is closed before that.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissProgress();
		mArrowDownView = null;
		mHistoryManager.close();
		mLoginBusiness.release();
		mLoginBusiness = null;
	}
}
