package com.taobao.android.remoteobject.extra;

public class PostData {
}
