/*
 * Inflates the create-pond success layout and overrides its tip and title with the success_tip and
 * success_title extras when those are not blank. It wires the forum entry to open a fixed web
 * page, then adds the view to the parent.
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
import com.taobao.fleamarket.activity.jump.JumpUtil;

public class CreatePondSuccessView implements ViewInflater{

    @Override
    public void addViewToParent(final Context context, LinearLayout parent, Bundle extras) {
        View v = LayoutInflater.from(context).inflate(R.layout.create_pond_success, null);
        String str = extras.getString("success_tip");

        // A blank or missing extra leaves the layout's own text in place.
        if (StringUtil.isNotBlank(str)){
            TextView success = (TextView) v.findViewById(R.id.success_tip);
            success.setText(str);
        }

        str = extras.getString("success_title");
        if (StringUtil.isNotBlank(str)){
            TextView success = (TextView) v.findViewById(R.id.success_title);
            success.setText(str);
        }

        // The click uses the context passed to this method, captured by the listener, to open the
        // page through JumpUtil.
        v.findViewById(R.id.pond_bbs_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.jump(context,"http://h5.market.example/2shou/bbs/index.html");
            }
        });


        parent.addView(v);
    }
}
