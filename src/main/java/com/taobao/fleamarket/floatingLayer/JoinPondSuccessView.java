/*
 * Inflates the join-pond success layout and adds it to the parent. The tip comes from the
 * success_tip extra when it is not blank. The title comes from success_title or, when that is
 * blank or missing, from the pond_join_success string resource.
 */
package com.taobao.fleamarket.floatingLayer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.remoteobject.util.StringUtil;
import com.taobao.fleamarket.R;

/**
 * 加入鱼塘成功的view
 */
public class JoinPondSuccessView implements ViewInflater{
    @Override
    public void addViewToParent(Context context, LinearLayout parent, Bundle extras) {
        View v = LayoutInflater.from(context).inflate(R.layout.join_pond_success, null);
        String str = extras.getString("success_tip");

        if (StringUtil.isNotBlank(str)){
            TextView success = (TextView) v.findViewById(R.id.success_tip);
            success.setText(str);
        }

        str = extras.getString("success_title");
        // Unlike the tip, the title is always set, so the layout's text is replaced either by the
        // extra or by the resource string.
        if (StringUtil.isBlank(str)){
            str = context.getResources().getString(R.string.pond_join_success);
        }

        TextView success_title = (TextView) v.findViewById(R.id.success_title);
        success_title.setText(str);


        parent.addView(v);
    }

}
