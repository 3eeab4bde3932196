/*
 * Shows a full-screen popup over an activity containing a QR code for the share link, the share
 * text as title, and one of three header images picked by business id. The two-argument
 * constructor stores the activity and share data and shows the popup at once. showPopupWindow
 * builds and shows the window only on its first call. The save button captures the QR container
 * area into the system media store and reports the path, or opens a viewer for an earlier saved
 * image when no capture is obtained. The close button and onDestroy dismiss the window.
 */
package com.taobao.fleamarket.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.zxing.activity.QRCodeUtil;
import com.ut.share.data.ShareData;

public class QRShareView {
    private Activity mContext;
    private PopupWindow mPopupWindow;
    private View parentView;
    private ShareData mShareData;
    private ImageView imageView;
    private Uri qrUri = null;
    private FishNetworkImageView ivActivity;
    private FishNetworkImageView ivAvatar;
    private FishAvatarImageView ivAvatarUser;

    /**
     * Tries a capture first; only when none is obtained does it fall back to viewing an image
     * saved earlier.
     */
    private View.OnClickListener saveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bitmap viewBitmap = getViewBitMap();
            if (viewBitmap != null && viewBitmap instanceof Bitmap) {
                Bitmap bitmap = viewBitmap;
                // insertImage returns the new image URI as a string, or null on failure, in which
                // case qrUri keeps its earlier value and no toast appears.
                String url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, "", "");
                if (url != null) {
                    qrUri = Uri.parse(url);
                    imageView.setTag(null);
                    // The toast reports where the stored image ended up, using the path of the
                    // returned URI.
                    Toast.showText(mContext, "保存二维码成功,保存路径:" + qrUri.getPath());
                }
            } else if (qrUri != null) {
                // Reached only when no capture was obtained and an earlier save produced a URI;
                // the system picks an image viewer for it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(qrUri, "image/*");
                mContext.startActivity(intent);
            }
        }
    };
    private View.OnClickListener dismissOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPopupWindow.dismiss();
        }
    };

    private View rlQrImage;

    /**
     * Sets nothing; showPopupWindow needs mContext and mShareData, which only the two-argument
     * constructor provides.
     */
    public QRShareView() {

    }

    public QRShareView(Activity context, ShareData shareData) {
        mContext = context;
        mShareData = shareData;
        // The decor view serves as the anchor for showAtLocation.
        parentView = mContext.getWindow().getDecorView();
        showPopupWindow();
    }

    public void showPopupWindow() {
        // The null check means the window is built and shown once; later calls do nothing, even
        // after dismissal.
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.share_qr_share_win, null);
            imageView = (ImageView) view.findViewById(R.id.ivQR);
            rlQrImage = view.findViewById(R.id.rlQrImage);
            ivAvatarUser = (FishAvatarImageView) view.findViewById(R.id.ivAvatarUser);
            ivAvatar = (FishNetworkImageView) view.findViewById(R.id.ivAvatar);
            ivActivity = (FishNetworkImageView) view.findViewById(R.id.ivActivity);
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setOutsideTouchable(false);
            // Focusable lets the popup receive key events such as Back while it covers the screen.
            mPopupWindow.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.half_transparent));
            mPopupWindow.setBackgroundDrawable(dw);

            String biztype = mShareData.getBusinessId();
            // When the image URL or business id is null, none of the three header views is touched
            // and they keep their layout visibility.
            if (mShareData.getImageUrl() != null && biztype != null) {
                // For example, "activity" or "theme" shows ivActivity, "mypage" shows
                // ivAvatarUser, and any other id such as "item" shows ivAvatar, each hiding the
                // other two.
                if (biztype.equals("activity") || biztype.equals("theme")) {
                    ivActivity.setVisibility(View.VISIBLE);
                    ivActivity.setImageUrl(mShareData.getImageUrl());
                    ivAvatarUser.setVisibility(View.GONE);
                    ivAvatar.setVisibility(View.GONE);
                } else if (biztype.equals("mypage")) {
                    ivAvatarUser.setImageUrl(mShareData.getImageUrl());
                    ivAvatarUser.setVisibility(View.VISIBLE);
                    ivActivity.setVisibility(View.GONE);
                    ivAvatar.setVisibility(View.GONE);
                } else {
                    ivAvatar.setVisibility(View.VISIBLE);
                    ivAvatar.setImageUrl(mShareData.getImageUrl());
                    ivAvatarUser.setVisibility(View.GONE);
                    ivActivity.setVisibility(View.GONE);
                }
            }
            view.findViewById(R.id.tvSave).setOnClickListener(saveOnClickListener);
            view.findViewById(R.id.ivClose).setOnClickListener(dismissOnClickListener);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTitle.setText(mShareData.getText());
            // The window is shown before the QR code is generated, so the code is drawn into an
            // already visible view.
            mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);

            Drawable d = mContext.getResources().getDrawable(R.drawable.ic_launcher);
            Bitmap mainImg = ((BitmapDrawable) d).getBitmap();
            // Encodes the share link into imageView with a size argument of 300.
            Boolean aBoolean = QRCodeUtil.toCreateQR(mShareData.getLink(), imageView, 300);
        }
    }

    /**
     * Captures the whole rlQrImage container through its drawing cache, so the saved image
     * includes everything inside that container, not only the QR view; the cache stays enabled
     * after this call.
     */
    private Bitmap getViewBitMap() {
        rlQrImage.setDrawingCacheEnabled(true);
        rlQrImage.buildDrawingCache();
        Bitmap bitmap = rlQrImage.getDrawingCache();
        return bitmap;
    }

    public void onDestroy() {
        // Dismisses only a window that exists and is showing, so it is harmless when called before
        // or after dismissal.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
