package com.taobao.login4android.login;

import com.ali.user.mobile.app.dataprovider.DefaultDataProvider;

/** The login values of this app, handed in through the login config. */
public class DefaultTaobaoAppProvider extends DefaultDataProvider {
}
