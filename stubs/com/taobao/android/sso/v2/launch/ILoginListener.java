package com.taobao.android.sso.v2.launch;

public interface ILoginListener {
}
