package com.taobao.fleamarket.home;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The pager dot indicator under the name that the cards use; see HomeItemPagerListener.
 */
public class DotPageChangeListener extends HomeItemPagerListener {

    public DotPageChangeListener(Context context, LinearLayout dot, List<View> views) {
        super(context, dot, views);
    }
}
