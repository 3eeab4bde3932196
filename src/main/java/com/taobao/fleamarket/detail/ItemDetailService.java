package com.taobao.fleamarket.detail;

import android.app.Activity;

import com.taobao.fleamarket.detail.activity.CommentRequestCallBack;
import com.taobao.fleamarket.detail.activity.RequestCallBack;
import com.taobao.fleamarket.detail.activity.TopPriceRequestCallback;
import com.taobao.fleamarket.detail.bean.Comment;
import com.taobao.fleamarket.detail.bean.ItemParams;

import java.util.List;

/**
 * The comments of an item as the topic screen uses them; it hands on to CommentModel, which the
 * item screen uses under its own names.
 */
public class ItemDetailService {

    private final CommentModel mCommentModel;

    private ItemDetailService(CommentModel commentModel) {
        mCommentModel = commentModel;
    }

    public static ItemDetailService create(ItemParams params) {
        return new ItemDetailService(CommentModel.builder(params));
    }

    /** Publishing a comment reads the loaded detail (seller, title) from this model. */
    public void setItemDetailModel(ItemDetailModel model) {
        mCommentModel.setItemDetailDO(model);
    }

    /** pullType 1 reloads from the first page, 0 asks for the next page. */
    public void loadComments(Activity activity, int pullType, TopPriceRequestCallback requestCallBack) {
        mCommentModel.requestCommentData(activity, pullType, requestCallBack);
    }

    public List<Comment> getComments() {
        return mCommentModel.getCommentList();
    }

    public boolean hasMore() {
        return mCommentModel.isHasNext();
    }

    public void publishComment(Activity activity, Comment commentDO, CommentRequestCallBack requestCallBack) {
        mCommentModel.comment(activity, commentDO, requestCallBack);
    }

    public void deleteComment(Activity activity, Long commentId, CommentRequestCallBack requestCallBack) {
        mCommentModel.deleteComment(activity, commentId, requestCallBack);
    }

    public void reportComment(Activity activity, Comment commentDO, RequestCallBack requestCallBack) {
        mCommentModel.reportComment(activity, commentDO, requestCallBack);
    }
}
