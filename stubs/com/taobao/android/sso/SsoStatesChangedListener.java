package com.taobao.android.sso;

public interface SsoStatesChangedListener {
}
