package com.taobao.android.ssologinwrapper.remote.getwhitelist;

public class GetWhiteListParam {
}
