/*
 * A comment publishing view that also records whether the comment being written is on the base
 * user; reset clears this flag along with the inherited state.
 */
package com.taobao.fleamarket.detail.view;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.fleamarket.fishwidget.CommentPublishView;

public class SubjectDetailCommentPublishView extends CommentPublishView {

    public SubjectDetailCommentPublishView(Context context) {
        super(context);
    }

    public SubjectDetailCommentPublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubjectDetailCommentPublishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean mBaseUserComment;
    
    @Override
    public void reset() {
        // The flag is cleared before delegating, so it already reads false while the inherited
        // reset runs.
        mBaseUserComment = false;
        super.reset();
    }

    public void setBaseUserComment(boolean baseUserComment) {
        mBaseUserComment = baseUserComment;
    }
    
    public boolean isBaseUserComment() {
        return mBaseUserComment;
    }
}
