/*
 * Shows an image message inside a chat bubble. initData picks the mine or yours bubble background
 * from isMe and hands off to fillView. fillView reads "mediaUrl" and an optional "mediaAttr" size
 * from the body, works out a display size with the longer side at 200dip, and loads the picture
 * either from the network or from a local file. setImageLP gives the image and its background the
 * same layout size, so the bubble matches the picture. A tap on the image passes the bean to
 * onWindowViewListener when one is set.
 */
package com.taobao.fleamarket.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.im.bean.ImBean;
import com.taobao.fleamarket.imageview.FishFrescoUtils;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.ui.widget.FishImageView;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class ImView4Pic extends BaseImUserInfoView {

    public static final String MEDIA_URL = "mediaUrl";

    public static final String MEDIA_ATTR="mediaAttr";

    public static final String MEDIA_ATTR_SPLIT="x";

    @XView(R.id.im_content_bg)
    private FishImageView contentBG;

    @XView(R.id.im_content)
    private FishNetworkImageView contentView;

    /**
     * Inflated root, hidden when the message has no media URL.
     */
    private View baseView;

    public ImView4Pic(Context context) {
        super(context);
    }

    public ImView4Pic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImView4Pic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View initView(Context context) {
        baseView = LayoutInflater.from(getContext()).inflate(R.layout.im_4_pic, null);
        XUtil.inject(this, baseView);
        return baseView;
    }

    @Override
    protected void initData(ImBean imBean) {
        if (imBean != null
                && contentView != null) {
            // contentBG is used without a check, so it must be bound whenever contentView is.
            if (imBean.isMe()) {
                contentBG.setBackgroundResource(R.drawable.image_chat_mine_bg);
            } else {
                contentBG.setBackgroundResource(R.drawable.image_chat_you_bg);
            }
            fillView(imBean);
        }
    }

    /**
     * Returns null when the bean, its content or its body is missing, or when the body has no
     * "mediaUrl" key.
     */
    public static String getMediaUrl(ImBean imBean){
        if (imBean != null
                && imBean.content != null
                && imBean.content.body != null) {
            return imBean.content.body.get("mediaUrl");
        }
        return null;
    }

    protected void fillView(final ImBean imBean){
        // Nothing is done until initView has stored baseView and contentView is bound.
        if(null == contentView|| null == baseView){
            return;
        }
        String mediaUrl = getMediaUrl(imBean);
        if(mediaUrl == null){
            baseView.setVisibility(View.GONE);
        }else{
            baseView.setVisibility(View.VISIBLE);
            // body is non-null here because getMediaUrl returns a value only after checking it.
            String mediaAttr = imBean.content.body.get(MEDIA_ATTR);
            ImageSize imageSize = ImageSize.JPG_DIP_200;
            float imageHeight=0,imageWidth=0;
            int imgW = 0,imgH = 0;
            // mediaAttr is "<width>x<height>"; scale the longer side to 200dip
            if(mediaAttr!=null){
                try{
                    // The regex [x] matches a lowercase x only, so "800X600" yields one piece and
                    // no size is computed.
                    String[] strings=mediaAttr.split("[x]");
                    if(strings!=null && strings.length==2){
                        imageWidth=Float.parseFloat(strings[0]);
                        imageHeight=Float.parseFloat(strings[1]);
                        // Example: "800x600" is wider than tall, so if dip2px gives 400 for
                        // 200dip, imgW = 400 and imgH = ceil(600 / 800 * 400) = 300; square images
                        // take the else branch. "0x0" gives 0/0 = NaN, which the int cast turns
                        // into 0, so the size stays unknown; a parse error is caught with imgW and
                        // imgH still 0.
                        if(imageWidth>imageHeight){
                            imgW=DensityUtil.dip2px(contentView.getContext(), 200);
                            imgH=(int) Math.ceil(imageHeight/imageWidth*imgW);
                        }else{
                            imgH=DensityUtil.dip2px(contentView.getContext(), 200);
                            imgW=(int) Math.ceil(imageWidth/imageHeight*imgH);
                        }
                    }
                }catch (Throwable t){
                }
            }
            // Upper-casing lets the prefix test match http and https in any letter case; anything
            // else is taken as a local path.
            if (mediaUrl != null && mediaUrl.toUpperCase().indexOf("HTTP") == 0) {
                // With a size from mediaAttr the views are sized before loading; otherwise they
                // are sized from the w and h the loader reports on completion.
                if(imgW >0 && imgH>0){
                    setImageLP(contentView, imgW, imgH);
                    contentView.setImageUrl(mediaUrl, imageSize);
                }else {
                    contentView.setImageUrl(mediaUrl, imageSize, new ImageViewLoaderListener() {
                        @Override
                        public void onLoadingStart(FishNetworkImageView view) {
                        }

                        @Override
                        public void onLoadingFailed(FishNetworkImageView view, Throwable t) {
                        }

                        @Override
                        public void onLoadingComplete(FishNetworkImageView view, int w, int h) {
                             setImageLP(view, w, h);
                        }
                    });
                }
            }else{
                mediaUrl = "file://"+mediaUrl;
                int w = 400 , h = 400;
                if(imgW >0 && imgH > 0) {
                    w = imgW;
                    h = imgH;
                }
                setImageLP(contentView, w, h);
                FishFrescoUtils.bindLocalImageUrl(contentView, mediaUrl, w, h);
            }

            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onWindowViewListener != null) {
                        onWindowViewListener.onClickImage(imBean);
                    }
                }
            });
        }
    }

    /**
     * The image's layout params are changed in place; the background's update sits in a try, and
     * finally makes the background visible whether or not that update succeeded.
     */
    private void setImageLP(FishNetworkImageView view,int w,int h){
        if(view!=null){
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = w;
            layoutParams.height = h;
            view.setLayoutParams(layoutParams);
            if(contentBG!=null){
                try {
                    ViewGroup.LayoutParams bglayoutParams = contentBG.getLayoutParams();
                    bglayoutParams.width = w;
                    bglayoutParams.height = h;
                    contentBG.setLayoutParams(bglayoutParams);
                } catch (Exception e) {
                }finally {
                    contentBG.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
