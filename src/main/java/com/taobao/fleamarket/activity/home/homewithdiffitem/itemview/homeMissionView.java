/*
 * A clickable banner row that shows a mission picture and, on tap, runs the login flow. The single
 * image view is built in code with a fixed 72dp height and a 10dp bottom margin. loadImage sets
 * its picture from a Mission, and onClick starts login and broadcasts HIDE_PROGRESS once it
 * succeeds.
 */
package com.taobao.fleamarket.activity.home.homewithdiffitem.itemview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.bean.Mission;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.util.DensityUtil;

public class homeMissionView extends LinearLayout implements View.OnClickListener {
    private FishNetworkImageView mImageView;

    public homeMissionView(Context context) {
        super(context);
        initView();
    }

    public homeMissionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public homeMissionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        mImageView = new FishNetworkImageView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,DensityUtil.dip2px(getContext(),72f));
        lp.setMargins(0,0,0, DensityUtil.dip2px(getContext(),10f));
        mImageView.setLayoutParams(lp);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView);
        // The listener is set on this container rather than on the image.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        FishLogin.login(new FishLoginCallBack(getContext()){

            @Override
            public void onSuccess() {
                Intent pushIntent = new Intent("HIDE_PROGRESS");
                Context context = homeMissionView.this.getContext();
                // The context is null-checked before the broadcast, which is sent from within the
                // login callback.
                if (context != null) {
                    context.sendBroadcast(pushIntent);
                }

            }
        });
    }

    public void loadImage(Mission homeMission){
        // The Mission must be non-null; its picture is requested at full screen width.
        mImageView.setImageUrl(homeMission.getPicUrl(), ImageSize.FULL_SCREEN_WIDTH);
    }
}
