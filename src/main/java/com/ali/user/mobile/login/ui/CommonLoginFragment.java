/*
 * Abstract base for the login fragments. It owns the LoginParam model and a LoginBusiness created
 * on attach, or again on resume if missing, with the subclass's login type and this fragment as
 * both result filter and check-code callback. afterViews needs the view fields already bound. It
 * wires click listeners, links the empty-field checker to the login button, installs account and
 * password watchers that wipe check-code and scene data on edits, and applies the optional page
 * config. onDestroy removes what afterViews added.
 */
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.ApiConfig;
import com.ali.user.mobile.common.api.LoginPageConfig;
import com.ali.user.mobile.history.HistoryManager;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.biz.LoginBusiness;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.resource.ids.ResourceIds.DrawableIds;
import com.ali.user.mobile.resource.ids.ResourceIds.ViewIds;
import com.ali.user.mobile.ui.widget.AUAccountAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

/**
 * Subclasses must supply getLoginType. The fragment registers itself as the click listener for its
 * controls and the back button.
 */
@EFragment
public abstract class CommonLoginFragment extends BaseFragment implements android.view.View.OnClickListener,
    LoginResultFilter, AUCheckCodeGetter.CheckCodeGetCallback {

    /*
     * 登陆model
     */
    protected LoginParam mLoginParam = new LoginParam();

    /*
     * 登陆业务类
     */
    protected LoginBusiness mLoginBusiness;

    /*
     * 是否选择下拉框的账号
     */
    protected boolean isDropdownAccount;

    /*
     * activity中的登陆容器view
     */
    protected View mScreenView;

    /*
     * 切换登陆按钮
     */
    @ViewById(resName = "switchLogin")
    protected TextView mSwitchUserLogin;

    /*
     * 注册开关
     */
    @ViewById(resName = "registNewUser")
    protected TextView mRegistNewTV;

    /*
     * fragment父容器
     */
    @ViewById(resName = "viewContainers")
    protected View mViewContainers;

    /*
     * 验证码获取
     */
    @ViewById(resName = "checkCodeGetter")
    protected AUCheckCodeGetter mLoginCheckCodeGetter;

    /*
     * 登陆按钮
     */
    @ViewById(resName = "loginButton")
    protected Button mLoginButton;

    /*
     * 自动填充框
     */
    @ViewById(resName = "userAccountInput")
    protected AUAutoCompleteTextView mAccountCompleteTextView;

    /*
     * 账号框的下拉三角形
     */
    protected ImageView mArrowDownView;

    /*
     * 账号输入框
     */
    protected AUAccountAutoCompleteTextView mAccountInputView;

    /*
     * titlebar
     */
    @ViewById(resName = "titlebar")
    protected AUTitleBar mTitleBar;

    /*
     * 密码输入框
     */
    @ViewById(resName = "userPasswordInput")
    protected AUInputBox mPasswordInputBox;

    /*
     * 密码输入框content
     */
    protected EditText mPasswordInput;

    /**
     * Find-password link; afterViews hides it when the page config turns that entry off.
     */
    @ViewById(resName = "loginFindPwd")
    protected TextView mLoginFindPwd;

    /*
     * 验证码框Content
     */
    protected EditText mCheckCodeInput;

    /*
     * 空校验
     */
    protected EditTextHasNullChecker mHasNullChecker;

    /*
     * 历史账号分装类
     */
    protected HistoryManager mHistoryManager;

    /*
     * 当前输入的账号
     */
    protected String mCurrentSelectedAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before afterViews hands it to initViewChain; onDestroy releases it and
        // sets it to null.
        mHasNullChecker = new EditTextHasNullChecker();
    }

    /*
     * 绑定activity，初始化登陆业务类及历史账号管理
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must be both a BaseFragmentActivity and a UserLoginActivity, or these casts
        // throw.
        mAttachedActivity = (BaseFragmentActivity)activity;
        mScreenView = ((UserLoginActivity)activity).findViewById(ViewIds.loginContainer);
        // Built once and kept across re-attaches; onAttach precedes onCreate, so subclasses may
        // use it in onCreate. The HistoryManager, by contrast, is replaced on every attach.
        if (null == mLoginBusiness) {
            mLoginBusiness = new LoginBusiness(mAttachedActivity, getLoginType(), this, this);
        }
        mHistoryManager = new HistoryManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreates the business object if it is missing when the fragment resumes.
        if (null == mLoginBusiness) {
            mLoginBusiness = new LoginBusiness(mAttachedActivity, getLoginType(), this, this);
        }
    }
    /**
     * onAttach calls this before any view exists, so implementations must not depend on views.
     */
    public abstract LoginType getLoginType();

    /*
     * 初始化控件及事件监听
     */
    @Override
    protected void afterViews() {
        // These sub-views come from the composite widgets bound by the subclass before afterViews
        // runs.
        mArrowDownView = mAccountCompleteTextView.getDownArrowView();
        mAccountInputView = mAccountCompleteTextView.getInputView();
        mPasswordInput = mPasswordInputBox.getEtContent();
        mCheckCodeInput = mLoginCheckCodeGetter.getCheckCodeInput().getEtContent();
        mSwitchUserLogin.setOnClickListener(this);
        mLoginFindPwd.setOnClickListener(this);
        mRegistNewTV.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mLoginCheckCodeGetter.setCheckCallback(this);
        mTitleBar.setBackButtonListener(this);
        mAccountCompleteTextView.getDownArrowView().setOnClickListener(this);
        initViewChain();
        mAccountInputView.setDropDownHeight(LayoutParams.WRAP_CONTENT);
        mAccountInputView.setDropDownBackgroundResource(DrawableIds.aliuser_history_user_down);
        // Threshold 1 opens the history dropdown after a single typed character.
        mAccountInputView.setThreshold(1);
        // 给登陆名输入框加监听器 清除数据
        if (mAccountTextWatcher == null) {// 不应该重复创建
            mAccountTextWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Any account edit first drops the check code, its id and any scene/token, and
                    // hides the check-code widget.
                    cleanData();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // After a dropdown pick, the first edit empties the whole field. s.clear()
                    // fires the watcher again, but the flag is already false, so it stops there.
                    if (isDropdownAccount) {
                        isDropdownAccount = false;
                        mCurrentSelectedAccount = "";
                        s.clear();
                    }
                }
            };
        }
        mAccountInputView.addTextChangedListener(mAccountTextWatcher);
        // 给登陆密码输入框加监听器，清除数据
        if (null == mPasswdTextWatcher) {// 不应该重复创建
            mPasswdTextWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    // Password edits drop only the scene/token pair, not the check code.
                    cleanDataHodler();
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                              int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            };
        }
        mPasswordInput.addTextChangedListener(mPasswdTextWatcher);

        // Null config keeps the layout defaults. Hint and button text change only when the config
        // values are non-empty.
        LoginPageConfig loginConfig = ApiConfig.mAppreanceExtentions;
        if (loginConfig != null) {
            if (!loginConfig.needFindPwd()) {
                mLoginFindPwd.setVisibility(View.GONE);
            }
            if (!loginConfig.needRegister()) {
                mRegistNewTV.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(loginConfig.getPasswordInputHint())) {
                mPasswordInputBox.setHint(loginConfig.getPasswordInputHint());
            }
            if (!TextUtils.isEmpty(loginConfig.getLoginButtonText())) {
                mLoginButton.setText(loginConfig.getLoginButtonText());
            }
            if (!loginConfig.needLoginTitle()) {
                mTitleBar.setVisibility(View.GONE);
            }
        }
        // Base setup runs last, after this class's wiring.
        super.afterViews();
    }

    private TextWatcher mAccountTextWatcher;
    private TextWatcher mPasswdTextWatcher;

    /**
     * Acts only when a scene is set. Example: scene "s" with token "t" → both become null and
     * "_ap_action" is removed. With an empty scene, a token is left as it is.
     */
    private void cleanDataHodler() {
        // clean token and scene
        if (!TextUtils.isEmpty(mLoginParam.scene)) {
            mLoginParam.scene = null;
            mLoginParam.token = null;
            mLoginParam.externParams.remove("_ap_action");
        }
    }

    /*
     * 清空内存值
     */
    protected void cleanData() {
        mLoginParam.checkCodeId = null;
        mLoginParam.checkCode = null;
        cleanDataHodler();
        // The check-code widget stays hidden until something shows it again.
        mLoginCheckCodeGetter.setVisibility(View.GONE);
    }

    /*
     * 初始化输入框条件控件的连锁反应
     */
    private void initViewChain() {
        // The login button's enabled state follows the account, password and check-code fields.
        // Each field is registered both as a checked view and as a text listener.
        mHasNullChecker.addNeedEnabledButton(mLoginButton);
        mHasNullChecker.addNeedCheckView(mAccountInputView);
        mAccountInputView.addTextChangedListener(mHasNullChecker);
        mHasNullChecker.addNeedCheckView(mPasswordInput);
        mPasswordInput.addTextChangedListener(mHasNullChecker);
        mCheckCodeInput.addTextChangedListener(mHasNullChecker);
        mHasNullChecker.addNeedCheckView(mCheckCodeInput);
    }

    @Override
    public void onDestroy() {
        // The null guard makes a second call skip removal. Every listener added in afterViews and
        // initViewChain is detached here before the checker is released.
        if (mHasNullChecker != null) {
            // 去除监听
            mAccountInputView.removeTextChangedListener(mHasNullChecker);
            mPasswordInput.removeTextChangedListener(mHasNullChecker);
            mCheckCodeInput.removeTextChangedListener(mHasNullChecker);
            if (mAccountTextWatcher != null) {
                mAccountInputView.removeTextChangedListener(mAccountTextWatcher);
                mAccountTextWatcher = null;
            }
            if (mPasswdTextWatcher != null) {
                mPasswordInput.removeTextChangedListener(mPasswdTextWatcher);
                mPasswdTextWatcher = null;
            }
            mHasNullChecker.release();
            mHasNullChecker = null;
        }
        // The superclass is torn down after this class has detached its listeners.
        super.onDestroy();
    }

}
