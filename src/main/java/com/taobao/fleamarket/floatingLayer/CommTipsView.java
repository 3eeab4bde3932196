/*
 * Inflates the common tips layout into the floating layer's container. It keeps the title, tip and
 * logo views so that text fetched later can be filled in.
 */
package com.taobao.fleamarket.floatingLayer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.floatingLayer.DataManager.FloatData;

public class CommTipsView implements ViewInflater{

    public TextView successTitle;
    public TextView successTip;
    public ImageView ivLogo;

    @Override
    public void addViewToParent(final Context context, LinearLayout parent, Bundle extras) {
        View v = LayoutInflater.from(context).inflate(R.layout.comm_tips, null);
        successTitle = (TextView)v.findViewById(R.id.success_title);
        successTip = (TextView)v.findViewById(R.id.success_tip);
        ivLogo = (ImageView)v.findViewById(R.id.ivLogo);
        parent.addView(v);
    }

    /**
     * Must be called after addViewToParent, which assigns the text views; before that they are
     * null. Copies title and desc from the data.
     */
    public void setData(FloatData data) {
        successTitle.setText(data.title);
        successTip.setText(data.desc);
    }
}
