package com.taobao.fleamarket.activity.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.taobao.fleamarket.cropper.CropImageView;

/**
 * The crop view of CropImageActivity: keeps its own copy of the picture it is given (the caller
 * recycles its bitmap), turns it by quarter turns, and cuts the framed part out at the asked
 * output size.
 */
public class CropImage extends CropImageView {
    private Bitmap mOwn;
    private int mCropW;
    private int mCropH;

    public CropImage(Context context) {
        super(context);
    }

    public CropImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The output size of the cut; with fixed the frame keeps the w:h shape. */
    public void setCropWH(int w, int h, boolean fixed) {
        mCropW = w;
        mCropH = h;
        setAspectRatio(w, h);
        setFixedAspectRatio(fixed);
    }

    public void setBitmap(Bitmap bitmap) {
        show(bitmap == null ? null : bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false));
    }

    /** Turns the picture a quarter turn clockwise. */
    public void rotateBitmap() {
        if (mOwn == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(90);
        show(Bitmap.createBitmap(mOwn, 0, 0, mOwn.getWidth(), mOwn.getHeight(), m, true));
    }

    /** The framed part, scaled to the size given to setCropWH when there is one. */
    public Bitmap getSubsetBitmap() {
        Bitmap cut = getCroppedImage();
        if (cut == null || mCropW <= 0 || mCropH <= 0) {
            return cut;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(cut, mCropW, mCropH, true);
        if (scaled != cut) {
            cut.recycle();
        }
        return scaled;
    }

    private void show(Bitmap bitmap) {
        Bitmap old = mOwn;
        mOwn = bitmap;
        setImageBitmap(bitmap);
        if (old != null && old != bitmap) {
            old.recycle();
        }
    }
}
