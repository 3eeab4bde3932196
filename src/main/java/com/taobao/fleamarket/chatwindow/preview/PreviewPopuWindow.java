/*
 * Shows a face image as a full-screen translucent overlay that is added straight to the window
 * manager and removed by a tap on it. The constructor inflates and lays out the overlay once,
 * setData points its image at a face, and show and dismiss attach and detach the view. The
 * hasAddView flag records whether the view is attached, so repeated show or dismiss calls do not
 * add or remove it twice.
 */
package com.taobao.fleamarket.chatwindow.preview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.chatwindow.FaceModel;
import com.taobao.fleamarket.chatwindow.bean.FaceItem;
import com.taobao.fleamarket.imageview.FishFrescoUtils;
import com.taobao.fleamarket.imageview.FishNetworkImageView;

public class PreviewPopuWindow {

    private WindowManager mWindowManager;

    private View facePreview;

    private Context mContent;

    private FishNetworkImageView imageView;

    private WindowManager.LayoutParams layoutParams;

    private Boolean hasAddView = false;

    /**
     * With a null context only mContent is set, so show, dismiss and setData all do nothing.
     */
    public PreviewPopuWindow(Context context) {

        mContent = context;

        if (context != null) {

            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            facePreview = LayoutInflater.from(mContent).inflate(R.layout.comui_face_preview, null);

            imageView = (FishNetworkImageView) facePreview.findViewById(R.id.face_img);

            layoutParams = new WindowManager.LayoutParams();
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
            layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;

            // A tap anywhere on the overlay removes it, because the view fills the screen.
            facePreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

    }

    public void show() {
        if (mWindowManager != null) {
            synchronized (hasAddView) {
                // The window manager throws if the same view is added twice, so the flag guards
                // the addView.
                if (!hasAddView) {
                    mWindowManager.addView(facePreview, layoutParams);
                    hasAddView = true;
                }
            }

        }
    }

    public void dismiss() {
        if (mWindowManager != null) {
            synchronized (hasAddView) {
                if (hasAddView) {
                    mWindowManager.removeView(facePreview);
                }
                // The flag is cleared even when nothing was attached, so the next show always adds
                // the view again.
                hasAddView = false;
            }

        }
    }

    public void setData(FaceItem item) {
        if (imageView != null && item != null) {
            String url;
            // A face with a bundled resource is loaded from app resources by its rid; otherwise
            // FaceModel maps the item's icon url to a path.
            if (item.face != null) {
                url = "res:///" + item.face.rid;
                FishFrescoUtils.bindAnimationImageUrl(imageView, url);
            } else {
                url = FaceModel.getInstance().getFacePathByUrl(item.iconShowUrl);
                FishFrescoUtils.bindAnimationImageUrl(imageView, url);
            }
        }
    }

}
