package com.taobao.fleamarket.user.person.userinfo.userAction;

/** The outcome of a menu action on a card of the user's page. */
public interface ActionCallBack {
    void onSuccess(Object data, int position);

    void onError(Object data, int position);
}
