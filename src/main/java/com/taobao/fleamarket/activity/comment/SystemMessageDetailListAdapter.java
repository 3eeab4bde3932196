/*
 * Builds the rows of the system message list with the view-holder pattern. Each row shows an
 * avatar, the sender, a title, HTML content, a relative time and an optional picture. Each row
 * stores its child views and its bound message in a ViewTag, which lets a recycled row skip
 * rebinding when it shows the same message, and lets the click handler open the action URL of
 * whatever message the row currently holds. When a picture loads, its view is resized to the
 * cached row width, keeping the picture's aspect ratio.
 */
package com.taobao.fleamarket.activity.comment;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.util.DateUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.jaltefen.message.bean.MessageContent;
import com.jaltefen.message.bean.base.PageList;

/**
 * 系统消息详情 adapter
 */
public class SystemMessageDetailListAdapter extends MessageDetailListAdapter {
    /**
     * The picture width in pixels, read from the first picture view that has a non-zero width. It
     * is shared by all rows and stays 0 until then.
     */
    private int imageWidth;
    private Context mContext;

    public SystemMessageDetailListAdapter(Context context, PageList<MessageContent> pageList) {
        super(context, pageList);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.system_message_detail_item, null);
            ViewTag tag = new ViewTag();
            tag.imageView = (FishAvatarImageView)convertView.findViewById(R.id.iv_pic);
            tag.tvName = (TextView)convertView.findViewById(R.id.tv_name);
            tag.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
            tag.tvContent = (TextView)convertView.findViewById(R.id.tv_content);
            tag.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
            tag.ivContentImg = (FishNetworkImageView)convertView.findViewById(R.id.iv_content_img);
            // The listener is set once per inflated row and reads the tag at click time. A
            // recycled row therefore opens the URL of the message it currently shows, and rows
            // without an action URL do nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null || !(v.getTag() instanceof ViewTag)) {
                        return;
                    }
                    ViewTag tag = (ViewTag)v.getTag();
                    if (!StringUtil.isBlank(tag.message.getSysMsgActionUrl())) {
                        WebHybridLauncher.start(v.getContext(), tag.message.getSysMsgActionUrl());
                    }
                }
            });
            convertView.setTag(tag);
        }

        ViewTag tag = (ViewTag)(convertView.getTag());

        MessageContent message = getItem(position);
        // A fresh tag holds a null message, so the first bind always runs. A recycled row that
        // already shows an equal message skips resetting its texts and reloading its images.
        if (!message.equals(tag.message)) {
            tag.imageView.setImageUrl(message.getAvatarUrl(), ImageSize.JPG_DIP_100);
            tag.tvName.setText(message.getSenderNick());
            tag.tvTitle.setText(message.getSystemMessageTitle());
            // Html.fromHtml renders the content as markup, so tags in the content become
            // formatting rather than literal text.
            tag.tvContent.setText(Html.fromHtml(message.getContent()));
            tag.tvTime.setText(DateUtil.dateDepict(convertView.getContext(), message.getCreateTimeStamp()));
            tag.message = message;

            if (!StringUtil.isBlank(message.getSysMsgActionUrl())) {
                // The link hint shows only when the message has a non-blank action URL, matching
                // the click handler above.
                convertView.findViewById(R.id.tv_content_url).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.tv_content_url).setVisibility(View.GONE);
            }

            // Each rebind sets the picture view's visibility, so a recycled row never keeps a
            // previous message's picture.
            if (StringUtil.isBlank(message.getSysMsgPicUrl())) {
                tag.ivContentImg.setVisibility(View.GONE);
            } else {
                tag.ivContentImg.setVisibility(View.VISIBLE);
                tag.ivContentImg.setImageUrl(message.getSysMsgPicUrl(), ImageSize.JPG_DIP_400, new ImageViewLoaderListener() {
                    @Override
                    public void onLoadingStart(FishNetworkImageView view) {

                    }

                    @Override
                    public void onLoadingFailed(FishNetworkImageView view, Throwable throwable) {

                    }

                    @Override
                    public void onLoadingComplete(FishNetworkImageView view, int imgWidth, int imgHeight) {
                        // view.getWidth() is 0 before layout. In that case the view keeps its layout
                        // size and the width is read again on the next completed load.
                        if (imageWidth <= 0) {
                            imageWidth = view.getWidth();
                        }
                        if (imageWidth <= 0) {
                            return;
                        }

                        // A loaded image with zero width gets a square view. Otherwise the height
                        // keeps the image's ratio: with imageWidth 600 and a 800x400 image, height
                        // = 400 * (600 / 800.0) = 300.
                        int height = imageWidth;
                        if (imgWidth > 0) {
                            height = (int) (imgHeight * (imageWidth / (imgWidth * 1.0f)));
                        }

                        setImageViewWH(view, imageWidth, height);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * 设置 pic 宽高
     */
    private void setImageViewWH (FishNetworkImageView view, int w, int h) {
        if (view != null) {
            // Writes both sizes into the view's current layout parameters, and setLayoutParams
            // then applies them. A null view is skipped.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = w;
            params.height = h;
            view.setLayoutParams(params);
        }
    }

    private class ViewTag {
        /**
         * The message bound to this row. Both the rebind check in getView and the click handler
         * read it.
         */
        public MessageContent message;
        public FishAvatarImageView imageView;
        public TextView tvName;
        public TextView tvTitle;
        public TextView tvContent;
        public TextView tvTime;
        public FishNetworkImageView ivContentImg;
    }
}
