/*
 * Holds the comment list for one item and sends comment requests through service proxies, passing
 * results to caller callbacks. A model is made with builder, which stores the item parameters and
 * resets the list. setItemDetailDO then links the item detail model, which supplies the title,
 * seller id and nick needed for posting. requestCommentData pages through comments, replacing the
 * list on a top refresh and appending otherwise, and copies the total into the item detail.
 * comment chooses between a new comment and a reply, while deleteComment and reportComment act on
 * a single comment id; service results arrive through CallBack subclasses built with the given
 * Activity.
 */
package com.taobao.fleamarket.detail;

import android.app.Activity;

import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.ICommentService;
import com.taobao.fleamarket.datamanage.IReportService;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.CommentServiceImpl;
import com.taobao.fleamarket.datamanage.impl.ReportServiceImpl;
import com.taobao.fleamarket.detail.activity.CommentRequestCallBack;
import com.taobao.fleamarket.detail.activity.RequestCallBack;
import com.taobao.fleamarket.detail.activity.TopPriceRequestCallback;
import com.taobao.fleamarket.detail.bean.Comment;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.detail.bean.ItemParams;
import com.taobao.fleamarket.detail.service.CommentResponseParameter;
import com.taobao.fleamarket.detail.service.IItemSearchService;
import com.taobao.fleamarket.detail.service.ItemSearchServiceImpl;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论数据
 */
public class CommentModel {

    /**
     * pullType value meaning reload from page 1 and replace the list; any other value loads
     * mPageNumber and appends to the list.
     */
    public static final int TOP_REFRESH = 1;

    private List<Comment> mCommentList = new ArrayList<>();  //全部评论

    private IItemSearchService itemSearchService = DataManagerProxy.createProxy(IItemSearchService.class, ItemSearchServiceImpl.class);    //详情
    private ICommentService commentService = DataManagerProxy.createProxy(ICommentService.class, CommentServiceImpl.class);  //评论
    private IReportService reportService = DataManagerProxy.createProxy(IReportService.class, ReportServiceImpl.class);

    private int mTotalCount; //总评数
    /**
     * Next page to request; it starts at 1 and, after each successful load, becomes the loaded
     * page plus one.
     */
    private int mPageNumber = 1;
    /**
     * Server's nextPage flag from the last successful load; notifyDataChanged sets it to true so a
     * fresh model reports that there is more to load.
     */
    private boolean hasNext = false;

    private ItemParams mItemParams;   //主体;

    /**
     * Read through getItemDetailDO on each use, so changes made to the detail model after linking
     * are seen.
     */
    private ItemDetailModel mItemDetailModel; // 因为发布评论里  需要 itemDetailDO里的属性，所以需要取到itemDetailDO

    /**
     * Sets the item parameters and then calls notifyDataChanged, so the model starts with an empty
     * list and hasNext true; no request is sent until requestCommentData is called.
     */
    public static CommentModel builder(ItemParams params) {
        CommentModel model = new CommentModel();
        model.mItemParams = params;
        model.notifyDataChanged();
        return model;
    }

    /**
     * 获取留言列表.
     *
     * @param requestCallBack 结果回调.
     */
    public void requestCommentData(Activity activity,final int pullType, final TopPriceRequestCallback requestCallBack) {
        // Fails synchronously with a not-found message when no item id is set; requestCallBack is
        // dereferenced without a check, so it must be non-null here, unlike in comment and
        // reportComment.
        if (mItemParams == null || StringUtil.isEmptyOrNullStr(mItemParams.getItemId())) {
            requestCallBack.onFail("无法找到该宝贝!");
            return;
        }
        if (pullType == TOP_REFRESH) {
            mPageNumber = 1;
        }
        // Snapshot of the page being sent, so the callback computes the next page from what was
        // actually requested rather than from mPageNumber, which another call may change before
        // the response arrives.
        final int pageNumber = mPageNumber;
        CallBack callBack = new CallBack<IItemSearchService.CommentResponse>(activity) {
            @Override
            public void callBack(IItemSearchService.CommentResponse responseParameter) {
                // State changes only on code 200 with a non-null items list; a 200 response
                // without items fails with a null message, and any other code passes on the server
                // message.
                if ("200".equalsIgnoreCase(responseParameter.getCode())) {
                    IItemSearchService.CommentData commentsData = responseParameter.comments;
                    if (commentsData != null && commentsData.items != null) {
                        mTotalCount = commentsData.totalCount;
                        mPageNumber = pageNumber + 1;
                        hasNext = commentsData.nextPage;
                        // A top refresh drops the old comments so page 1 replaces them; a
                        // load-more keeps them and appends the new page.
                        if (pullType == TOP_REFRESH) {
                            mCommentList.clear();
                            mCommentList.addAll(commentsData.items);
                        } else {
                            mCommentList.addAll(commentsData.items);
                        }
                        //评论数量需要加入到详情的数据中，所以最后把总数放到详情数据中
                        if(getItemDetailDO() != null) {
                            getItemDetailDO().commentNum = mTotalCount;
                        }
                        // onData receives the raw page data before onSuccess is signalled.
                        requestCallBack.onData(commentsData);
                        requestCallBack.onSuccess();
                    } else {
                        requestCallBack.onFail(null);
                    }
                } else {
                    requestCallBack.onFail(responseParameter.getMsg());
                }
            }
        };
        // The page number advances only when a page is loaded successfully: a refresh sends 1, and
        // the next page sends 2 once page 1 has arrived.
        itemSearchService.getCommentById(mItemParams.getItemId(), "" + pageNumber, callBack);
    }



    /**
     * 发布留言:用户留言或者回复留言
     *
     * @param commentDO       评论数据.
     * @param requestCallBack 回调.
     */
    public void comment(Activity activity,Comment commentDO,final CommentRequestCallBack requestCallBack) {
        // A missing item id fails with a generic message; here requestCallBack may be null.
        if (getItemDetailDO() == null || mItemParams == null || StringUtil.isEmptyOrNullStr(mItemParams.getItemId())) {
            if (requestCallBack != null) {
                requestCallBack.onFail("操作失败");
            }
            return ;
        }

        // A null comment returns without calling back at all.
        if (commentDO == null) {
            return ;
        }

        // Any exception thrown while building or sending the request is logged and turned into an
        // onFail. For example, Long.parseLong fails in toComment when the item id is not numeric.
        try {
            // A comment with no beReplierId is posted as a new top-level comment; one that names a
            // beReplierId is sent as a reply to commentDO.commentId.
            if(commentDO.beReplierId == null){
                toComment(activity,commentDO,requestCallBack);
            }else{
                toReplyComment(activity,commentDO,requestCallBack);
            }
        } catch (Throwable e) {
            TBSUtil.errorLog("CommentModel.comment",e);
            if (requestCallBack != null) {
                requestCallBack.onFail("操作失败");
            }
        }
    }

    /**
     * Sends a reply that carries the replied-to comment id, the item id as a string, the item
     * title, and the logged-in user as reporter.
     */
    private void toReplyComment(Activity activity,Comment commentDO,final RequestCallBack requestCallBack) {
        ItemDetailDO mItemDetailDO = getItemDetailDO();
        ICommentService.ReplyRequestParameter requestParameter = new ICommentService.ReplyRequestParameter();
        requestParameter.setCommentId(commentDO.commentId);
        requestParameter.setItemId(mItemParams.getItemId());
        requestParameter.content = commentDO.content;
        requestParameter.title = mItemDetailDO.title;
        requestParameter.bidPrice = commentDO.bidPrice;
        requestParameter.setReporterId(UserLoginInfo.getInstance().getUserId());
        requestParameter.setReporterNick(UserLoginInfo.getInstance().getNick());
        requestParameter.setBeReplierId(commentDO.beReplierId);
        requestParameter.setBeReplierNick(commentDO.beReplierNick);
        // The seller id comes from the item detail; when that is absent, the logged-in user's id
        // is used instead.
        if (mItemDetailDO.userId != null) {
            requestParameter.setSellerId(mItemDetailDO.userId);
        } else {
            requestParameter.setSellerId(UserLoginInfo.getInstance().getUserIdByLong());
        }

        commentService.replycomment(activity,requestParameter, new CallBack<CommentResponseParameter>(activity) {
            @Override
            public void callBack(CommentResponseParameter responseParameter) {
                if ("200".equalsIgnoreCase(responseParameter.getCode())) {

                    // Success is delivered only to a CommentRequestCallBack, the only type with
                    // onData; a plain RequestCallBack receives nothing on success.
                    if (requestCallBack != null && requestCallBack instanceof CommentRequestCallBack) {
                        ((CommentRequestCallBack) requestCallBack).onData(responseParameter.data);
                        requestCallBack.onSuccess();
                    }
                } else if (requestCallBack != null) {
                    requestCallBack.onFail(responseParameter.getMsg());
                }
            }
        });
    }

    /**
     * Posts a new comment; unlike a reply, it sends the item id as a long and includes the
     * seller's nick.
     */
    private void toComment(Activity activity, Comment commentDO,final CommentRequestCallBack requestCallBack) {
        ItemDetailDO mItemDetailDO = getItemDetailDO();
        final ICommentService.RequestParameter requestParameter = new ICommentService.RequestParameter();
        requestParameter.setContent(commentDO.content);
        requestParameter.setItemId(Long.parseLong(mItemParams.getItemId()));
        requestParameter.setBidPrice(commentDO.bidPrice);
        if(mItemDetailDO.userId != null) {
            requestParameter.setSellerId(mItemDetailDO.userId);
        } else {
            requestParameter.setSellerId(UserLoginInfo.getInstance().getUserIdByLong());
        }
        requestParameter.setSellerName(mItemDetailDO.userNick);
        requestParameter.setTitle(mItemDetailDO.title);
        commentService.comment(activity,requestParameter, new CallBack<CommentResponseParameter>(activity) {
            @Override
            public void callBack(CommentResponseParameter responseParameter) {
                if (requestCallBack != null) {
                    if (responseParameter != null && "200".equalsIgnoreCase(responseParameter.getCode())) {
                        if (requestCallBack instanceof CommentRequestCallBack) {
                            requestCallBack.onData(responseParameter.data);
                            requestCallBack.onSuccess();
                        }
                    } else {
                        if (responseParameter != null) {
                            requestCallBack.onFail(responseParameter.getMsg());
                        }
                    }
                }
            }
        });
    }

    /**
     * 删除一条留言
     * @param commentId 留言ID
     * @param requestCallBack 回调
     */
    public void deleteComment(final Activity activty, Long commentId, final CommentRequestCallBack requestCallBack) {
        // Unlike the other actions there is no guard here: mItemParams must be set and hold a
        // numeric item id, and requestCallBack must be non-null.
        ICommentService.DeleteRequestParameter requestParameter = new ICommentService.DeleteRequestParameter();
        requestParameter.setCommentId(commentId);
        requestParameter.setItemId(Long.parseLong(mItemParams.getItemId()));

        commentService.deletecomment(activty,requestParameter, new CallBack<CommentResponseParameter>(activty) {
            @Override
            public void callBack(CommentResponseParameter responseParameter) {
                if (responseParameter != null && "200".equalsIgnoreCase(responseParameter.getCode())) {
                    Toast.showText(getActivity(), "删除留言成功!");
                    if (getItemDetailDO() != null) {
                        // Only the detail's commentNum is lowered, based on the last loaded total;
                        // mTotalCount and the list keep their values. With a total of 10, the
                        // detail shows 9 until the next load writes the server total again.
                        getItemDetailDO().commentNum = mTotalCount - 1;
                    }
                    // Here onSuccess runs before onData, the reverse of the order used in the load
                    // and post paths.
                    requestCallBack.onSuccess();
                    requestCallBack.onData(responseParameter.data);
                } else {
                    requestCallBack.onFail(responseParameter != null ? responseParameter.getMsg() : null);
                }
            }
        });
    }

    /**
     * 举报留言.
     *
     * @param requestCallBack 回调 .
     */
    public void reportComment(Activity activty, final Comment commentDO, final RequestCallBack requestCallBack) {
        // Requires both a comment id and an item id, though only the comment id is sent to the
        // report service.
        if (commentDO == null || commentDO.commentId == null || mItemParams == null || StringUtil.isEmptyOrNullStr(mItemParams.getItemId())) {
            if (requestCallBack != null) {
                requestCallBack.onFail("操作失败");
            }
            return;
        }
        reportService.reportComment(String.valueOf(commentDO.commentId),new CallBack<IReportService.ReportResponse>(activty) {
            @Override
            public void callBack(IReportService.ReportResponse responseParameter) {
                if (requestCallBack != null) {
                    // Success is judged by the data's success flag, not by the response code
                    // checked elsewhere.
                    if (responseParameter.data != null && responseParameter.data.success) {
                        requestCallBack.onSuccess();
                    } else {
                        requestCallBack.onFail(responseParameter.getMsg());
                    }
                }
            }
        });
    }


    public void setItemDetailDO(ItemDetailModel model) {
        mItemDetailModel = model;
    }

    /**
     * Never returns null: without a linked model or detail it returns a new empty ItemDetailDO, so
     * writes to that object are not kept.
     */
    public ItemDetailDO getItemDetailDO() {
        return mItemDetailModel != null && mItemDetailModel.getItemDetailDO() != null
                ? mItemDetailModel.getItemDetailDO() : new ItemDetailDO();
    }

    /**
     * Returns the live list that requestCommentData clears and appends to, not a copy.
     */
    public List<Comment> getCommentList() {
        return mCommentList;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    /**
     * Empties the list and sets hasNext so the first page can be requested; mPageNumber is left
     * unchanged.
     */
    private void notifyDataChanged() {
        mCommentList.clear();
        hasNext = true;
    }
}
