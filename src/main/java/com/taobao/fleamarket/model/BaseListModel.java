package com.taobao.fleamarket.model;

import android.content.Context;

/**
 * The base of the list controllers that load a card list page by page: they are made for the
 * context whose list they drive.
 */
public class BaseListModel {

    protected final Context mContext;

    public BaseListModel(Context context) {
        mContext = context;
    }
}
