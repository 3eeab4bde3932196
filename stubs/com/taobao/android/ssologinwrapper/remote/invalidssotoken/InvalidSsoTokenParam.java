package com.taobao.android.ssologinwrapper.remote.invalidssotoken;

public class InvalidSsoTokenParam {
}
