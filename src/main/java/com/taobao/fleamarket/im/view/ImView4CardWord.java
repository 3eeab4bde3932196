/*
 * Renders a text card made of an optional title, a body text and an action row, filled from the
 * head, body and operate maps of an ImBean. initView keeps the inflated root in baseView and
 * passes it to XUtil.inject, and initData does nothing until that root exists. When the bean
 * carries a body, the root is shown and each part appears only if its text is non-empty; otherwise
 * the whole root is hidden. Tapping the action row opens the "url" target and logs a "Link" click.
 */
package com.taobao.fleamarket.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.im.bean.ImBean;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.HashMap;

public class ImView4CardWord extends BaseImView {

    @XView(R.id.im_warn_title)
    private FishTextView title;

    @XView(R.id.im_warn_content)
    private FishTextView content;

    @XView(R.id.action_line)
    private View actionLine;

    @XView(R.id.action_layout)
    private LinearLayout actionLayout;

    @XView(R.id.action_name)
    private FishTextView actionNameView;

    /**
     * Root of the inflated card; initData shows or hides it as a whole and skips all work while it
     * is null.
     */
    private View baseView;

    public ImView4CardWord(Context context) {
        super(context);
    }

    public ImView4CardWord(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImView4CardWord(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View initView(Context context) {
        baseView = LayoutInflater.from(getContext()).inflate(R.layout.im_4_card_word, null);
        XUtil.inject(this, baseView);
        return baseView;
    }

    @Override
    protected void initData(ImBean imBean) {
        if (baseView != null) {
            if (imBean != null
                    && imBean.content != null
                    && imBean.content.body != null
                    && content != null) {
                // Shown again explicitly because an earlier call with missing data sets it GONE.
                baseView.setVisibility(View.VISIBLE);
                // A default of "" covers an absent map; a present map without the key gives null,
                // which the empty-or-null checks treat the same way.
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
                    content.setText(msgContent);
                } else {
                    content.setVisibility(View.GONE);
                }

                // Both url and urlName must be non-empty; for example a label without a target
                // hides the divider line and the row.
                if (!StringUtil.isEmptyOrNullStr(action) && !StringUtil.isEmptyOrNullStr(actionName)) {
                    actionLine.setVisibility(View.VISIBLE);
                    actionLayout.setVisibility(View.VISIBLE);
                    actionNameView.setText(actionName);

                    // action is reassigned above and so not effectively final; the listener
                    // captures this final copy instead.
                    final String _action = action;
                    actionLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (_action != null) {
                                JumpUtil.jump(getContext(), _action);
                                TBSUtil.ctrlClicked(getContext(), "Link", "topic=" + _action);
                            }
                        }
                    });

                } else {
                    actionLine.setVisibility(View.GONE);
                    actionLayout.setVisibility(View.GONE);
                }
            } else {
                // A missing bean, content or body hides the whole card, and so does an unbound
                // content view.
                baseView.setVisibility(View.GONE);
            }
        }
    }
}
