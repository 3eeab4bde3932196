package com.taobao.android.sso.v2.launch;

import android.os.Bundle;

import com.taobao.android.sso.v2.launch.exception.SSOException;

/** Hears how a single sign-on ended. */
public interface ILoginListener {

    void onSuccess(Bundle bundle);

    void onFail(SSOException ssoException);
}
