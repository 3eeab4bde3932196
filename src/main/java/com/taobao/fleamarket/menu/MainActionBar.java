/*
 * A fixed-height top bar that inflates main_action_bar_view and sends taps on its left, centre and
 * right areas to different places. A left tap disables the left area and opens the QR capture
 * screen, a right tap opens search, and a centre tap goes to the listener given through
 * setMainActionBarOnClickListener. A long press on the centre switches environment only when
 * EnvUtil.ENV_PROPERTIES is a SwitchableEnvProperties. This class never re-enables the left area;
 * getLeftView hands that view to callers.
 */
package com.taobao.fleamarket.menu;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.search.SearchActivity;
import com.taobao.fleamarket.envconfig.EnvChanged;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.envconfig.SwitchableEnvProperties;
import com.taobao.fleamarket.imageview.FishReplaceableImage;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.zxing.activity.QrCaptureActivity;

/**
 * 导航Bar
 */
public class MainActionBar extends FrameLayout implements View.OnClickListener {
    private View left;
    private Context mContext;
    private FishReplaceableImage mLogo;
    private MainActionBarOnClickListener mainActionBarOnClickListener;

    public MainActionBar(Context context) {
        super(context);
        init(context);
    }

    public MainActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors end here, so the layout and listeners are set up whether the bar is
     * built in code or from XML.
     */
    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.main_action_bar_view, null);
        // The height is 48 dp turned into pixels by DensityUtil, so the bar keeps the same
        // physical size on screens of any density.
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, 48)));
        left = view.findViewById(R.id.action_bar_left);
        View right = view.findViewById(R.id.action_bar_right);
        View center = view.findViewById(R.id.action_bar_center);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        center.setOnClickListener(this);

        /**
         * 是否支持环境变换
         */
        center.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when switching is not supported leaves the long press
                // unconsumed, so on release it is handled as a normal centre click.
                boolean rev = false;
                if (EnvUtil.ENV_PROPERTIES instanceof SwitchableEnvProperties) {
                    new EnvChanged(getContext()).changeEnv();
                    rev = true;
                }
                return rev;
            }
        });

        mLogo = (FishReplaceableImage) view.findViewById(R.id.action_bar_logo);
        mLogo.setImage(R.drawable.home_logo);
        // The size 150 by 44 dp is what the logo takes after its image is replaced.
        mLogo.setWidthAfterReplace(DensityUtil.dip2px(mContext, 150));
        mLogo.setHeightAfterReplace(DensityUtil.dip2px(mContext, 44));
    }

    @Override
    public void onClick(View v) {
        // Without a context no Activity can be started, so every tap is ignored.
        if (mContext == null) {
            return;
        }

        Intent intent;
        switch (v.getId()) {
            case R.id.action_bar_center:
                // With no listener set, a centre tap does nothing.
                if (mainActionBarOnClickListener != null) {
                    mainActionBarOnClickListener.onCenterClickListener();
                }
                break;
            case R.id.action_bar_left:
                // Disabling the left area stops further taps from opening more capture screens
                // until some caller enables it again.
                left.setEnabled(false);
                Intent dimIntent = new Intent(mContext, QrCaptureActivity.class);
                mContext.startActivity(dimIntent);
                break;
            case R.id.action_bar_right:
                intent = new Intent(mContext, SearchActivity.class);
                mContext.startActivity(intent);
                break;
        }
    }

    public void setMainActionBarOnClickListener(MainActionBarOnClickListener mainActionBarOnClickListener) {
        this.mainActionBarOnClickListener = mainActionBarOnClickListener;
    }

    public View getLeftView() {
        return left;
    }

    /**
     * Only the centre tap is passed to callers; the left and right taps are handled inside this
     * class.
     */
    public interface MainActionBarOnClickListener {
        void onCenterClickListener();
    }

}
