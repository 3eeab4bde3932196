package com.taobao.fleamarket.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.taobao.fleamarket.menu.RemoteIconManager;
import com.taobao.fleamarket.util.StringUtil;

/**
 * An icon whose drawable the server may replace (home logo, tab icons): while attached it is in
 * RemoteIconManager's pool; it shows the remote image given for its resource's name, else the
 * resource itself. A replacing image takes the width and height set "after replace", if any.
 */
public class FishReplaceableImage extends FishNetworkImageView {

    private int resId;
    private int widthAfterReplace;
    private int heightAfterReplace;

    public FishReplaceableImage(Context context) {
        super(context);
    }

    public FishReplaceableImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FishReplaceableImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImage(int resId) {
        this.resId = resId;
        String url = remoteUrl();
        if (StringUtil.isEmpty(url)) {
            super.setImage(resId);
        } else {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null && widthAfterReplace > 0 && heightAfterReplace > 0) {
                lp.width = widthAfterReplace;
                lp.height = heightAfterReplace;
                setLayoutParams(lp);
            }
            setImageUrl(url);
        }
    }

    public void setWidthAfterReplace(int width) {
        this.widthAfterReplace = width;
    }

    public void setHeightAfterReplace(int height) {
        this.heightAfterReplace = height;
    }

    /** Shows the image anew (the remote one may have come), on the UI thread. */
    public void loadImageOnUiThread() {
        post(new Runnable() {
            @Override
            public void run() {
                if (resId > 0) {
                    setImage(resId);
                }
            }
        });
    }

    private String remoteUrl() {
        if (resId <= 0) {
            return null;
        }
        try {
            return RemoteIconManager.getInstance().getRemoteIconUrl(getResources().getResourceName(resId));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RemoteIconManager.getInstance().addReplaceableImage(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        RemoteIconManager.getInstance().removeReplaceableImage(this);
        super.onDetachedFromWindow();
    }
}
