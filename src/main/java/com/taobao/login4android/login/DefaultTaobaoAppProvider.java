package com.taobao.login4android.login;

import com.ali.user.mobile.app.dataprovider.DefaultDataProvider;
import com.ali.user.mobile.appid.AppIdDef;

/** The login values of this app, handed in through the login config: a Taobao account login. */
public class DefaultTaobaoAppProvider extends DefaultDataProvider {
    public DefaultTaobaoAppProvider() {
        setAppId(AppIdDef.APPID_TAOBAO);
    }
}
