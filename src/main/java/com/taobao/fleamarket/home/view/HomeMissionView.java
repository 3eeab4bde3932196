/*
 * Shows one mission banner image that starts a login when tapped. The image view is built in code,
 * and loadImage fills it from a Mission's picture URL. After a successful login a "HIDE_PROGRESS"
 * broadcast is sent.
 */
package com.taobao.fleamarket.home.view;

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

public class HomeMissionView extends LinearLayout implements View.OnClickListener {
    private FishNetworkImageView mImageView;

    public HomeMissionView(Context context) {
        super(context);
        initView();
    }

    public HomeMissionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeMissionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mImageView = new FishNetworkImageView(getContext());
        // The image is fixed at 72 dp high with a 10 dp bottom margin, full width, and center-crop
        // scaling.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 72));
        lp.setMargins(0,0,0,DensityUtil.dip2px(getContext(),10));
        mImageView.setLayoutParams(lp);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView);
        // The listener is on the whole layout, so any tap in it, the image included, starts the
        // login.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        FishLogin.login(new FishLoginCallBack(getContext()) {
            @Override
            public void onSuccess() {
                // A successful login only sends this broadcast action and opens nothing. Other
                // code must react to it.
                Intent intent = new Intent("HIDE_PROGRESS");
                Context context = HomeMissionView.this.getContext();
                // Checks the view's context at callback time before broadcasting.
                if (context != null){
                    context.sendBroadcast(intent);
                }
            }
        });
    }

    public void loadImage(Mission homeMission) {
        // homeMission must not be null. The picture is requested at full screen width.
        mImageView.setImageUrl(homeMission.getPicUrl(), ImageSize.FULL_SCREEN_WIDTH);
    }
}
