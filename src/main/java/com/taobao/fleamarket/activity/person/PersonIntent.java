/*
 * An Intent subclass that only passes the context and class to Intent's constructor.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Context;
import android.content.Intent;

public class PersonIntent extends Intent {
    public PersonIntent(Context context, Class captureActivityClass){
        super(context, captureActivityClass);
    }
}
