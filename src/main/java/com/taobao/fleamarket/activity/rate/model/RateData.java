/*
 * Keeps the state of a rating being written (text, pictures, favour status and starting
 * parameters) and turns it into a request through generateRequestParameter. Favour changes notify
 * a single favour listener, while image listeners are kept in a list and notified on demand. Both
 * listener fields are transient, so they are not serialized and come back null after
 * deserialization, while content, pictures, status and parameters are kept.
 */
package com.taobao.fleamarket.activity.rate.model;

import com.taobao.fleamarket.bean.PostPicInfo;
import com.taobao.fleamarket.gridview.GridViewItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:<br/>
 * 评价发送逻辑类
 */
public class RateData implements Serializable {

    private static final long serialVersionUID = 9158705458546350466L;
    private String mReviewContent;
    /**
     * Never null: it starts empty, and restoreImages only swaps in non-null lists.
     */
    private List<PostPicInfo> mImages = new ArrayList<>();
    private transient IFavourUpdateListener mFavourUpdateListener;

    private CreateRateParameters mCreateRateParameters;

    /**
     * A null argument leaves the pictures unchanged. Otherwise the list is cleared in place and
     * refilled with each item's picInfo in order, so three items yield three entries. Image
     * listeners are not notified here.
     */
    public void setPhotos(List<GridViewItemBean> photos) {
        if(photos != null) {
            mImages.clear();
            for(GridViewItemBean bean : photos) {
                mImages.add(bean.picInfo);
            }
        }
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes on either side are shared.
     */
    public void restoreImages(List<PostPicInfo> images) {
        if(images != null) {
            mImages = images;
        }
    }

    public interface IImagesUpdateListener {
        void onImagesUpdate();
    }

    public interface IFavourUpdateListener {
        void onFavourUpdate();
    }

    //三态：无，好评，中差评
    public static enum FavourStatus {
        EMPTY,YES,NO
    }

    /**
     * Starts as EMPTY, meaning no choice has been made yet.
     */
    private FavourStatus mIsFavourReview = FavourStatus.EMPTY;
    private transient List<IImagesUpdateListener> mImagesUpdateListeners = new ArrayList<>();

    /**
     * The null check covers the list being null after deserialization.
     */
    public void notifyImagesUpdateListeners() {
        if (mImagesUpdateListeners != null && mImagesUpdateListeners.size() > 0) {
            for (IImagesUpdateListener listener : mImagesUpdateListeners) {
                listener.onImagesUpdate();
            }
        }
    }

    public void addImagesUpdateListener(IImagesUpdateListener imagesUpdateListener) {
        // Recreates the list when deserialization has left it null.
        if (mImagesUpdateListeners == null) {
            mImagesUpdateListeners = new ArrayList<>();
        }
        mImagesUpdateListeners.add(imagesUpdateListener);
    }

    public FavourStatus getFavourReview() {
        return mIsFavourReview;
    }

    public List<PostPicInfo> getImageDOs() {
        return mImages;
    }

    /**
     * A value of 0 gives "trade_rate" and any other value gives "fleamarket"; the parameters must
     * be set first.
     */
    public String getBizCode() {
        return mCreateRateParameters.getCreateOrAppend()==0 ? "trade_rate" : "fleamarket";
    }

    public void setFavourReview(FavourStatus isFavourReview) {
        // The listener is called only when the status actually changes, so setting the same value
        // twice notifies once.
        if(!mIsFavourReview.equals(isFavourReview)) {
            mIsFavourReview = isFavourReview;
            mFavourUpdateListener.onFavourUpdate();
        }
    }

    public String getReviewContent() {
        return mReviewContent;
    }

    public void setReviewContent(String reviewContent) {
        mReviewContent = reviewContent;
    }

    public IFavourUpdateListener getFavourUpdateListener() {
        return mFavourUpdateListener;
    }

    public void setFavourUpdateListener(IFavourUpdateListener favourUpdateListener) {
        mFavourUpdateListener = favourUpdateListener;
    }

    public CreateRateRequestParameter generateRequestParameter() {
        return CreateRateRequestParameter.getWithRateData(this);
    }

    public CreateRateParameters getCreateReviewParameters() {
        return mCreateRateParameters;
    }

    public void setCreateReviewParameters(
            CreateRateParameters createRateParameters) {
        this.mCreateRateParameters = createRateParameters;
    }

}
