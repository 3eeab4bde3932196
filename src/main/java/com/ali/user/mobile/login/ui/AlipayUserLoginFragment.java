/*
 * Alipay-account variant of the login page, built on AliUserLoginFragment. It shows the register
 * link only inside the ALIPAY_MOBILEAPP app and logs a page event once the recent-account list is
 * loaded. The switch-login control pushes the Taobao login fragment over this one. Its
 * ALIPAY_ACCOUNT login type is what CommonLoginFragment hands to LoginBusiness on attach.
 */
package com.ali.user.mobile.login.ui;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.resource.ids.ResourceIds.ViewIds;
import com.googlecode.androidannotations.annotations.EFragment;

@EFragment(resName = "alipayuser_login_fragment")
public class AlipayUserLoginFragment extends AliUserLoginFragment {
	
    /*
     * 重写afterview方法，仅在支付宝应用内显示注册入口
     */
    @Override
    protected void afterViews() {
        super.afterViews();
        boolean flag = "ALIPAY_MOBILEAPP".equals(AppIdDef.currentAppId()) ? true : false;
        // This runs after the base setup, so inside the Alipay app it shows the link again even
        // when the page config has hidden it.
        mRegistNewTV.setVisibility(flag ? View.VISIBLE : View.GONE);
    }
    
    /*
     * 加载最近登录列表并记录页面
     */
    @Override
    void setRecentList () {
        super.setRecentList();
        onPage(mCurrentSelectedAccount, "alipay", "login");
    }

    /*
     * 按钮点击事件，切换到淘宝账号登陆
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // super.onClick has already handled the shared controls; only the switch control is
        // handled here.
        if (viewId == ViewIds.switchLogin) {
            TaobaoUserLoginFragment_ pushFragment = new TaobaoUserLoginFragment_();
            // add() rather than replace() keeps this fragment under the new one, and the
            // back-stack entry lets Back return to it. commitAllowingStateLoss still commits after
            // the activity state is saved.
            mFragmentManager.beginTransaction()
                .add(ViewIds.loginContainer, pushFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null).commitAllowingStateLoss();
            writeLog("alipay");
        }
    }

    /*
     * 获取loginType
     * (non-Javadoc)
     * @see com.ali.user.mobile.login.ui.CommonLoginFragment#getLoginType()
     */
    @Override
    public LoginType getLoginType() {
        return LoginType.ALIPAY_ACCOUNT;
    }
    

}
