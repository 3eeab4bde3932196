package com.taobao.android.nav;

public class Nav {
}
