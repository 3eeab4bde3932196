/*
 * Shows one comment: the comment layout is inflated into this RelativeLayout once, and setComment
 * fills its nickname, text and time views from a Comment.
 */
package com.taobao.fleamarket.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.Comment;

/**
 * one comment
 */
public class OneCommentWidget extends RelativeLayout {

    private LayoutInflater mInflater;

    private Context mContext;

    private Comment comment;

    private RelativeLayout relativeLayout;

    public OneCommentWidget(Context context) {
        super(context);
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        // With a non-null root, inflate attaches the layout to this widget and returns the root,
        // so relativeLayout is this widget itself.
        this.relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.comment, this);
    }

    public void setComment(Comment comment) {
        this.comment = comment;
        fillData();
    }


    private void fillData() {
        // A null comment leaves the texts from the previous fill in place.
        if (comment != null) {
            // Content only ever makes the widget visible. Nothing here hides it, so with null
            // content it keeps whatever visibility it had.
            if (comment.content != null) {
                relativeLayout.setVisibility(View.VISIBLE);
            }
            // The views are looked up again on every fill instead of being cached.
            TextView name = (TextView) relativeLayout.findViewById(R.id.name);
            name.setText(comment.reporterNick);
            TextView commentT = (TextView) relativeLayout.findViewById(R.id.comment);
            commentT.setText(comment.content);
            TextView time = (TextView) relativeLayout.findViewById(R.id.time);
            time.setText(comment.reportTime);
        }

    }
}
