package com.taobao.android.loginbusiness;

/** A login callback that hears of nothing until a caller overrides an outcome. */
public class b extends LoginCallBack {
}
