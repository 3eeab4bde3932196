/*
 * Supplies the home screen's top bar: a left button that opens the QR scanner, a right button that
 * opens category search, and a logo in between. Inflating the layout in init wires all three to
 * this view as click listener, and the logo also gets a long-press handler. Taps are recorded with
 * TBSUtil before the target screen starts.
 */
package com.taobao.fleamarket.home.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.search.CategorySearchActivity;
import com.taobao.fleamarket.envconfig.EnvChanged;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.envconfig.SwitchableEnvProperties;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishReplaceableImage;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.zxing.activity.QrCaptureActivity;

public class ActionBar extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    private View mLeft;

    public ActionBar(Context context) {
        super(context);
        init(context);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from every constructor, so every instance attaches the inflated layout to itself as
     * parent and sizes the logo the same way.
     */
    private void init(Context context) {
        mContext = context;
        View root = LayoutInflater.from(context).inflate(R.layout.home_action_bar, this, true);
        mLeft = root.findViewById(R.id.action_bar_left);
        mLeft.setOnClickListener(this);
        View mRight = root.findViewById(R.id.action_bar_right);
        mRight.setOnClickListener(this);
        FishReplaceableImage mLogo = (FishReplaceableImage)root.findViewById(R.id.action_bar_logo);
        mLogo.setImage(R.drawable.home_logo);
        mLogo.setOnClickListener(this);
        // A long press on the logo switches the environment when switching is supported
        mLogo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean result=false;
                if(EnvUtil.ENV_PROPERTIES instanceof SwitchableEnvProperties){
                    new EnvChanged(getContext()).changeEnv();
                    // Returning true consumes the long press, so Android does not also deliver a
                    // click to the logo. Returning false leaves the normal click path in place.
                    result=true;
                }
                return result;
            }
        });
        // The logo's size after replacement is converted from dp to pixels (150 by 44 dp), so it
        // scales with screen density.
        mLogo.setWidthAfterReplace(DensityUtil.dip2px(mContext, 150));
        mLogo.setHeightAfterReplace(DensityUtil.dip2px(mContext, 44));
    }

    @Override
    public void onClick(View view) {
        // mContext is set in init, so it is only null when the view was built with a null context.
        if (mContext != null){
            switch (view.getId()) {
                case R.id.action_bar_left:
                    TBSUtil.ctrlClicked(mContext, "QRCode");
                    // Disabling blocks further taps on the left button. This class never enables
                    // it again, so outside code can do that only through getLeftView.
                    mLeft.setEnabled(false);
                    Intent intent = new Intent(mContext, QrCaptureActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.action_bar_right:
                    // A tap on the logo also reaches onClick, but its id matches neither case, so
                    // it does nothing.
                    TBSUtil.ctrlClicked(mContext, "Category");
                    CategorySearchActivity.startActivity(mContext);
                    break;
            }
        }
    }

    /**
     * Returns the left button, which onClick disables once the scanner has been opened.
     */
    public View getLeftView(){
        return mLeft;
    }
}
