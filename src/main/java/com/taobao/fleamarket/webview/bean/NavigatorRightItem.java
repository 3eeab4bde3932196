package com.taobao.fleamarket.webview.bean;

/** The button a page asks for at the right of the title bar: its text or icon, and the JS function it calls. */
public class NavigatorRightItem {
    public String title;
    public String func;
    public String icon;
}
