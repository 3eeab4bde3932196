/*
 * Taobao-account variant of the login page. Optional fragment arguments seed the login model, the
 * register flags on LoginBusiness and a render start time; these are read in onCreate and again in
 * afterViews. afterViews shows register only in the TAOBAO app and hides find-password when a
 * degradable data provider asks. After the base setup, it logs render time and sends a local
 * "login open" broadcast. It reads the "taobao" history, can switch to the Alipay fragment, and
 * adds the typed check code to login params.
 */
package com.ali.user.mobile.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.app.provider.degrade.DegradableDataProvider;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.resource.ids.ResourceIds.ViewIds;
import com.googlecode.androidannotations.annotations.EFragment;
import com.taobao.statistic.TBS;

@EFragment(resName = "taobaouser_login_fragment")
public class TaobaoUserLoginFragment extends AliUserLoginFragment {

    /**
     * 渲染的开始时间
     */
    public long mRenderStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already created mLoginBusiness, which initParams writes to.
        initParams();
    }

    /**
     * 从参数中初始化登陆model及渲染开始时间
     */
    private void initParams() {
        Bundle argsBundle = getArguments();
        // With arguments present, mLoginParam is replaced by the stored value, possibly null, in
        // which case registAccount becomes "". Missing booleans read false and a missing time
        // reads 0.
        if (argsBundle != null) {
            mLoginParam = (LoginParam)argsBundle.get("key_loginParam");
            mLoginBusiness.isFromRegist = argsBundle.getBoolean("from_register");
            mLoginBusiness.utFromRegist = argsBundle.getBoolean("ut_from_register");
            mLoginBusiness.registAccount = (mLoginParam == null ? "" : mLoginParam.loginAccount);
            mRenderStartTime = argsBundle.getLong("startTime");
        }
        // A start time of 0 or less falls back to now, so the logged duration starts at creation.
        if (mRenderStartTime <= 0) {
            mRenderStartTime = System.currentTimeMillis();
        }
    }

    /**
     * 重写afterview方法，设置注册及找回密码入口，记录渲染耗时并广播登陆页打开
     */
    @Override
    protected void afterViews() {
        // Re-reads the arguments, resetting the model and start time once views exist.
        initParams();
        boolean flag = "TAOBAO".equals(AppIdDef.currentAppId()) ? true : false;
        mRegistNewTV.setVisibility(flag ? View.VISIBLE : View.GONE);
        // Find-password is hidden only if the provider is degradable and reports the degrade.
        if (DataProviderHolder.getDataProvider() instanceof DegradableDataProvider
            && ((DegradableDataProvider)DataProviderHolder.getDataProvider()).isFindPWDDegrade()) {
            mLoginFindPwd.setVisibility(View.GONE);
        }
        // The base setup runs after this, so the page config can still hide either link.
        super.afterViews();
        // Elapsed milliseconds since mRenderStartTime: a start of 1000 and a current time of 1450
        // log 450.
        TBS.d.a("Page_Login", 65178, "load",
            Long.valueOf(System.currentTimeMillis() - mRenderStartTime), "", new String[] {""});
        // A local broadcast stays within this app's process.
        LocalBroadcastManager.getInstance(mAttachedActivity.getApplicationContext()).sendBroadcast(
            new Intent("com.ali.user.sdk.login.OPEN"));
    }

    /**
     * 获取本地存储的历史记录
     */
    @Override
    void readRecentHistory() {
        // Loads the "taobao" history list before the shared code processes it; in the concrete
        // subclass this runs on a background thread.
        loginHistoryList = mHistoryManager.getHistoryList("taobao");
        super.readRecentHistory();
    }

    /*
     * 加载当前活动账号的最近登陆列表
     */
    @Override
    void setRecentList() {
        super.setRecentList();
        onPage(mCurrentSelectedAccount, "taobao", "login");
    }

    /*
     * 按钮点击事件，切换到支付宝账号登陆
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // Pushes the Alipay fragment above this one, with a back-stack entry so Back returns here.
        if (viewId == ViewIds.switchLogin) {
            AlipayUserLoginFragment_ pushFragment = new AlipayUserLoginFragment_();
            mFragmentManager.beginTransaction()
                .add(ViewIds.loginContainer, pushFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null).commitAllowingStateLoss();
            writeLog("taobao");
        }
    }

    /*
     * 获取登陆model,把各个控件的值赋值到model里面
     */
    @Override
    protected void getLoginParams(LoginParam loginParam) {
        super.getLoginParams(loginParam);
        // String concatenation turns empty input into "", and this value replaces whatever the
        // superclass set.
        loginParam.checkCode = mCheckCodeInput.getText() + "";
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.TAOBAO_ACCOUNT;
    }

}
