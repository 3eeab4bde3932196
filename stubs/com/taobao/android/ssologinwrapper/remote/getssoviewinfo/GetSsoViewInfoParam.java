package com.taobao.android.ssologinwrapper.remote.getssoviewinfo;

public class GetSsoViewInfoParam {
}
