package com.taobao.fleamarket.card.view.card998;

import android.view.View;

import java.io.Serializable;

/**
 * Card data of the loading card; the card shows its loading state once it has one.
 */
public class LoadingBean implements Serializable {
    /** the least height of the card, in pixels */
    public int height;
    /** 1 loading, 2 empty, 3 error */
    public int state;
    /** what a tap on the error state runs */
    public transient View.OnClickListener onClickListener;
}
