/*
 * A plain mutable holder that bundles a request parameter, ceil data, a LinearLayout and a Call
 * callback, with no behavior of its own.
 */
package com.taobao.fleamarket.card.listview.type0;

import android.view.View;
import android.widget.LinearLayout;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;

public class CeilContext {

    public interface Call {
        void onCall(View view, CeilData item);
        void onFillView(int index, int total);
    }

    public RequestParameter requestParameter;

    public CeilData ceilData;

    public LinearLayout ceilLayout;

    public Call call;
}
