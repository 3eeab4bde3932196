package com.taobao.fleamarket.model;

import android.content.Context;

/**
 * A controller that loads the data of one screen's list: a ModelHost made for that screen's context.
 */
public abstract class ActivityDataController extends ModelHost {

    public ActivityDataController(Context context) {
        super(context);
    }
}
