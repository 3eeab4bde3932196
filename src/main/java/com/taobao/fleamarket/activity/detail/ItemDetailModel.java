/*
 * Holds the state for one item detail screen and fetches it through service fields: the item
 * detail, either live or as a snapshot, and pages of comments. Each request method wraps a
 * RequestCallBack in a service CallBack. On success it stores the result in this model before
 * calling onSuccess, so callers should read the getters only after that. Comment paging keeps a
 * page counter and an accumulated list across calls, and TOP_REFRESH restarts it from page 1.
 */
package com.taobao.fleamarket.activity.detail;

import android.app.Activity;

import com.taobao.fleamarket.annotation.AnnotationUtil;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.datamanage.ICommentService;
import com.taobao.fleamarket.datamanage.IReportService;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.CommentServiceImpl;
import com.taobao.fleamarket.datamanage.impl.ReportServiceImpl;
import com.taobao.fleamarket.detail.bean.Comment;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.detail.service.IItemSearchService;
import com.taobao.fleamarket.detail.service.ItemSearchServiceImpl;
import com.taobao.fleamarket.post.service.IPostService;
import com.taobao.fleamarket.post.service.PostServiceImpl;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemDetailModel {
    public String itemId;

    public String fishPondTopicId;

    /**
     * Total comment count from the latest successful comment response; 0 until one arrives.
     */
    private int mTotalCount;

    public Boolean scrollToComment;

    @DataManager(ItemSearchServiceImpl.class)
    private IItemSearchService itemSearchService;

    @DataManager(PostServiceImpl.class)
    private IPostService postService;

    @DataManager(CommentServiceImpl.class)
    private ICommentService commentService;

    @DataManager(ReportServiceImpl.class)
    private IReportService reportService;

    private ItemDetailDO mItemDetailDO;

    public Boolean isSnapShot;

    /**
     * The live list handed out by getCommentList; refreshes replace its contents and other loads
     * append to it.
     */
    private List<Comment> mCommentList = new ArrayList<Comment>();
    /**
     * Next page to request, starting at 1.
     */
    private int mPageNumber = 1;
    /**
     * True when the item's fishpoolTopitem reads "99".
     */
    private boolean mIsTop;



    public ItemDetailModel() {
        AnnotationUtil.enterAnnotation(this);
    }

    /**
     * Snapshot requests ignore fishPondTopicId; both paths replace mItemDetailDO only on success.
     */
    public void requestDetailData(Activity activity, String itemId,String fishPondTopicId,boolean isSnapShot, RequestCallBack requestCallBack) {
        if(isSnapShot){
            requestSnapShotData(activity,itemId,requestCallBack);
        }else{
            requestNormalData(activity,itemId,fishPondTopicId,requestCallBack);
        }
    }

    public static final int TOP_REFRESH = 1;
    /**
     * Any pullType other than TOP_REFRESH appends the next page.
     */
    public void requestCommentData(Activity activity,String itemId, final int pullType, final RequestCallBack requestCallBack){
        if(pullType == TOP_REFRESH){
            mPageNumber = 1;
        }
        // Captured so the callback advances from the page actually sent, even if another call
        // changes mPageNumber in the meantime.
        final int pageNumber = mPageNumber;
        CallBack<IItemSearchService.CommentResponse> callBack
                = new CallBack<IItemSearchService.CommentResponse>(activity) {
            @Override
            public void callBack(IItemSearchService.CommentResponse responseParameter) {
                // A code other than "200" passes the server message to onFail; a 200 with no
                // comments or no items fails with null and leaves the list, count and page
                // unchanged.
                if("200".equalsIgnoreCase(responseParameter.getCode())){
                    final IItemSearchService.CommentData data = responseParameter.comments;
                    if(data != null && data.items != null){
                        mTotalCount = data.totalCount;
                        mPageNumber = pageNumber + 1;
                        if(pullType == TOP_REFRESH) {
                            mCommentList.clear();
                            mCommentList.addAll(data.items);
                        }else{
                            mCommentList.addAll(data.items);
                        }
                        requestCallBack.onSuccess();
                    }else {
                        requestCallBack.onFail(null);
                    }
                } else {
                    requestCallBack.onFail(responseParameter.getMsg());
                }
            }
        };

        // The page number advances only when a page is loaded successfully. A
        // refresh sends "1", the next load-more sends "2".
        itemSearchService.getCommentById(itemId.toString(), ""+pageNumber, callBack);
    }

    private void requestNormalData(Activity activity,String itemId,String topic,final RequestCallBack requestCallBack) {

        CallBack<IItemSearchService.ItemDetailResponse> callBack
                = new CallBack<IItemSearchService.ItemDetailResponse>(activity) {
            @Override
            public void callBack(IItemSearchService.ItemDetailResponse responseParameter) {
                // Success needs both code "200" and a non-null itemInfo.
                if("200".equalsIgnoreCase(responseParameter.getCode()) && responseParameter.itemInfo != null){
                    mItemDetailDO = responseParameter.itemInfo;
                    // fishpoolTopitem goes through String.valueOf, so it is compared as text to
                    // "99".
                    setIsTop("99".equals(String.valueOf(mItemDetailDO.fishpoolTopitem)));
                    requestCallBack.onSuccess();
                }else {
                    if(responseParameter.getMtopBaseReturn() != null && !StringUtil.isEmptyOrNullStr(responseParameter.getMtopBaseReturn().getDesc())){
                        // Pulls a message out of the description: braces are removed, the text is
                        // split on colons and the second piece is stripped of [" and "]. For
                        // {"err":["sold"]} the pieces are "err" and ["sold"], giving sold. Text
                        // after a further colon is dropped, and with no colon onFail gets null.
                        String[] strings = responseParameter.getMtopBaseReturn().getDesc().replace("{","").replace("}","").split(":");
                        if(strings.length > 1){
                            String tip = strings[1].replace("[\"","").replace("\"]","");
                            requestCallBack.onFail(tip);
                        }else {
                            requestCallBack.onFail(null);
                        }
                    }else {
                        requestCallBack.onFail(null);
                    }
                }
            }
        };
        itemSearchService.getItemDetailByParameters(itemId, topic, callBack);

    }



    private void requestSnapShotData(Activity activity,String itemId,final RequestCallBack requestCallBack) {

        CallBack<IItemSearchService.ItemDetailResponse> callBack
                = new CallBack<IItemSearchService.ItemDetailResponse>(activity) {
            @Override
            public void callBack(IItemSearchService.ItemDetailResponse responseParameter) {
                // Snapshot responses are not checked for a code: any non-null response with
                // itemInfo counts as success, and a null response fails with null.
                if(responseParameter != null && responseParameter.itemInfo != null){
                    mItemDetailDO = responseParameter.itemInfo;
                    setIsTop("99".equals(String.valueOf(mItemDetailDO.fishpoolTopitem)));
                    requestCallBack.onSuccess();
                }else {
                    requestCallBack.onFail(responseParameter != null ? responseParameter.getMsg() : null);
                }
            }
        };
        itemSearchService.getItemDetailSnapShotByParameters(itemId.toString(),callBack);
    }



    /**
     * Null until a detail request succeeds.
     */
    public ItemDetailDO getItemDetailDO() {
        return mItemDetailDO;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public List<Comment> getCommentList() {
        return mCommentList;
    }

    public boolean isTop() {
        return mIsTop;
    }

    public void setIsTop(boolean isTop) {
        this.mIsTop = isTop;
    }

}
