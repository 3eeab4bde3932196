/*
 * Shows a face message as an animated image bound to the im_content view. initData reads
 * "mediaUrl" from the message body and acts only when that value differs from the last one
 * handled. It resolves the value either to a bundled resource through IdleFishFace or to a path
 * from FaceModel, then binds it with FishFrescoUtils. lastUrl is kept per view, so refilling with
 * the same face does not bind the image again.
 */
package com.taobao.fleamarket.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.chatwindow.FaceModel;
import com.taobao.fleamarket.chatwindow.bean.IdleFishFace;
import com.taobao.fleamarket.im.bean.ImBean;
import com.taobao.fleamarket.imageview.FishFrescoUtils;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class ImView4Gif extends BaseImUserInfoView {

    /**
     * Holds the same key that initData reads as a literal.
     */
    public static final String MEDIA_URL = "mediaUrl";

    @XView(R.id.im_content)
    private FishNetworkImageView fishNetworkImageView;

    /**
     * Last face code handled by this view; each new code is compared with it to skip repeat binds.
     */
    private String lastUrl;

    public ImView4Gif(Context context) {
        super(context);
    }

    public ImView4Gif(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImView4Gif(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View initView(Context context) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.im_4_face, null);
        XUtil.inject(this, view);
        return view;
    }

    @Override
    protected void initData(ImBean imBean) {
        if (imBean != null
                && imBean.content != null
                && imBean.content.body != null
                && fishNetworkImageView != null) {
            String faceUrl = imBean.content.body.get("mediaUrl");
            // A null code, or one equal to lastUrl, changes nothing and leaves the current image
            // in place.
            if(faceUrl != null && (lastUrl == null || !StringUtil.isEqual(lastUrl, faceUrl))) {
                // Recorded before resolving, so a code that names no face is not tried again.
                lastUrl = faceUrl;
                // A leading ":" marks a built-in face bundled as a resource
                if (faceUrl.indexOf(":") == 0) {
                    // Every ":" is stripped, e.g. ":12" looks up FACE_12. A code that names no
                    // constant shows nothing.
                    try {
                        IdleFishFace idleFishFace = IdleFishFace.valueOf("FACE_" + faceUrl.replace(":", ""));
                        String url = "res:///" + idleFishFace.rid;
                        FishFrescoUtils.bindAnimationImageUrl(fishNetworkImageView, url);
                    } catch (IllegalArgumentException e) {
                    }
                } else {
                    // Any code not starting with ":" is handed to FaceModel, and the path it
                    // returns is bound.
                    String url = FaceModel.getInstance().getFacePathByUrl(faceUrl);
                    FishFrescoUtils.bindAnimationImageUrl(fishNetworkImageView, url);
                }
            }
        }
    }
}
