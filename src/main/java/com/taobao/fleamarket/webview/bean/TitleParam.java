package com.taobao.fleamarket.webview.bean;

/** The title a page asks the screen to show. */
public class TitleParam {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
