/*
 * Renders a card message made of an optional title, a network image and an action row, all read
 * from the string maps of an ImBean. initView must run before initData: it inflates the card
 * layout and passes it to XUtil.inject together with this object, and initData tests the injected
 * content field before it touches any view. initData takes "title" from the head map, the image
 * URL from the body's "content" key, and the link label and target from the operate map's
 * "urlName" and "url". Each part is shown only when its text is non-empty. The image view takes
 * the size reported when loading completes, and a tap on the action row opens the target and
 * records a "Link" click.
 */
package com.taobao.fleamarket.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.im.bean.ImBean;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.HashMap;

public class ImView4CardPic extends BaseImView {

    @XView(R.id.im_warn_title)
    private FishTextView title;

    @XView(R.id.im_warn_content)
    private FishNetworkImageView content;

    @XView(R.id.action_line)
    private View actionLine;

    @XView(R.id.action_layout)
    private LinearLayout actionLayout;

    @XView(R.id.action_name)
    private FishTextView actionNameView;

    public ImView4CardPic(Context context) {
        super(context);
    }

    public ImView4CardPic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImView4CardPic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View initView(Context context) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.im_4_card_pic, null);
        XUtil.inject(this, view);
        return view;
    }

    @Override
    protected void initData(ImBean imBean) {
        // The check on content stands for all bound views: title and the action views are used
        // without their own checks, so they must be bound whenever content is.
        if (imBean != null
                && imBean.content != null
                && imBean.content.body != null
                && content != null) {
            // Each value starts as "" so an absent map leaves it empty; a present map without the
            // key yields null instead, and both reach the same empty-or-null test below.
            String msgTitle = "";
            HashMap<String, String> headHashMap = imBean.content.head;
            if (headHashMap != null) {
                msgTitle = headHashMap.get("title");
            }

            String msgContent = "";
            HashMap<String, String> bodyHashMap = imBean.content.body;
            if (bodyHashMap != null) {
                msgContent = bodyHashMap.get("content");
            }

            String actionName = "";
            String action = "";
            HashMap<String, String> actionHashMap = imBean.content.operate;
            if (actionHashMap != null) {
                actionName = actionHashMap.get("urlName");
                action = actionHashMap.get("url");
            }

            if (!StringUtil.isEmptyOrNullStr(msgTitle)) {
                title.setVisibility(View.VISIBLE);
                title.setText(msgTitle);
            } else {
                title.setVisibility(View.GONE);
            }

            if (!StringUtil.isEmptyOrNullStr(msgContent)) {
                content.setVisibility(View.VISIBLE);
                // The URL is requested at the JPG_DIP_400 size; start and failure callbacks do
                // nothing, so a failed load neither resizes nor hides the view.
                content.setImageUrl(msgContent, ImageSize.JPG_DIP_400, new ImageViewLoaderListener() {
                    @Override
                    public void onLoadingFailed(FishNetworkImageView imageView, Throwable e) {}

                    @Override
                    public void onLoadingComplete(FishNetworkImageView imageView, int w, int h) {
                        // The view's layout width and height become the w and h the loader
                        // reports, so the card takes the image's size rather than the layout's.
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.width = w;
                        layoutParams.height = h;
                        imageView.setLayoutParams(layoutParams);
                    }

                    @Override
                    public void onLoadingStart(FishNetworkImageView imageView) {}
                });
            } else {
                content.setVisibility(View.GONE);
            }

            // The row appears only when both the target and its label are non-empty; for example a
            // url with no urlName hides the divider line and the row.
            if(!StringUtil.isEmptyOrNullStr(action) && !StringUtil.isEmptyOrNullStr(actionName)){
                actionLine.setVisibility(View.VISIBLE);
                actionLayout.setVisibility(View.VISIBLE);
                actionNameView.setText(actionName);

                // action is assigned more than once, so it is not effectively final; this final
                // copy is what the anonymous listener can capture.
                final String _action = action;
                actionLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(_action != null) {
                            JumpUtil.jump(getContext(), _action);
                            // The click is logged with the target appended as "topic=" followed by
                            // the url.
                            TBSUtil.ctrlClicked(getContext(), "Link", "topic="+_action);
                        }
                    }
                });

            }else{
                actionLine.setVisibility(View.GONE);
                actionLayout.setVisibility(View.GONE);
            }
        } else if (content != null) {
            title.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            actionLine.setVisibility(View.GONE);
            actionLayout.setVisibility(View.GONE);
        }
    }
}
