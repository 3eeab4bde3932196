package com.taobao.taolive.business;

import com.taobao.taolive.business.common.TypedObject;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * A paged list read from the gateway: keeps the entries read so far, asks for the first page again
 * or for the next one, and tells its page listener what came. A page shorter than the page size is
 * the last. Subclasses set the paging fields of their request and take a page's entries from its
 * answer.
 */
public abstract class BaseListBusiness extends BaseRemoteBusiness implements IRemoteBaseListener {

    /** Told of the list's pages. */
    public interface PageListener {
        /** The entries were dropped and the first page is on its way. */
        void OnPageForceReload();

        /** The first page replaced the entries. */
        void OnPageReload(BaseOutDo pojo);

        /** A next page added addItemCount entries at the end. */
        void OnPageReceived(int addItemCount, BaseOutDo pojo);

        void OnPageError(String errorCode);

        /** No page follows. */
        void OnPageEnd();
    }

    private static final int FIRST_PAGE = 0;
    private static final int NEXT_PAGE = 1;

    protected IMTOPDataObject mRequest;
    protected final ArrayList<TypedObject> mDataList = new ArrayList<TypedObject>();
    private PageListener mPageListener;
    private boolean mLoading;
    private boolean mHasMore = true;
    /** Counts the requests sent; an answer to an earlier one than the last is dropped. */
    private int mSequence;

    public BaseListBusiness() {
        super(null);
        mIRemoteListener = this;
    }

    /** Sets the paging fields of the request: the first page, or the page after the entries held. */
    protected abstract void preparePage(IMTOPDataObject request, boolean firstPage, List<TypedObject> loaded);

    protected abstract Class<? extends BaseOutDo> getResponseClass();

    /** The entries of a page's answer; null or empty when it holds none. */
    protected abstract List<? extends TypedObject> getPageItems(BaseOutDo pojo);

    protected abstract int getPageSize();

    public void setPageListener(PageListener listener) {
        mPageListener = listener;
    }

    public void setRequest(IMTOPDataObject request) {
        mRequest = request;
    }

    public IMTOPDataObject getRequest() {
        return mRequest;
    }

    public ArrayList<TypedObject> getDataList() {
        return mDataList;
    }

    /** Drops the entries at once and asks for the first page. */
    public void forceRefresh() {
        mDataList.clear();
        mHasMore = true;
        if (mPageListener != null) {
            mPageListener.OnPageForceReload();
        }
        requestPage(FIRST_PAGE);
    }

    /** Asks for the first page; the entries are replaced when it comes. */
    public void reload() {
        mHasMore = true;
        requestPage(FIRST_PAGE);
    }

    public void loadNextPage() {
        if (!mLoading && mHasMore) {
            requestPage(NEXT_PAGE);
        }
    }

    /** Asks for the next page when one may follow the entries held. */
    public void loadMoreIfNeeded() {
        if (!mDataList.isEmpty()) {
            loadNextPage();
        }
    }

    private void requestPage(int page) {
        if (mRequest == null || mDestroyed) {
            return;
        }
        mSequence++;
        mLoading = true;
        preparePage(mRequest, page == FIRST_PAGE, mDataList);
        startRequest(mSequence * 2 + page, mRequest, getResponseClass());
    }

    /** The page of a current answer, or -1 for an answer that came too late. */
    private int pageOf(int requestType) {
        if (mDestroyed || requestType / 2 != mSequence) {
            return -1;
        }
        mLoading = false;
        return requestType % 2;
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo pojo, Object context) {
        int page = pageOf(requestType);
        if (page < 0) {
            return;
        }
        List<? extends TypedObject> items = pojo == null ? null : getPageItems(pojo);
        int count = items == null ? 0 : items.size();
        if (page == FIRST_PAGE) {
            mDataList.clear();
        }
        if (count > 0) {
            mDataList.addAll(items);
        }
        if (count < getPageSize()) {
            mHasMore = false;
        }
        if (mPageListener == null) {
            return;
        }
        if (page == FIRST_PAGE) {
            mPageListener.OnPageReload(pojo);
        } else {
            mPageListener.OnPageReceived(count, pojo);
        }
        if (count < getPageSize()) {
            mPageListener.OnPageEnd();
        }
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object context) {
        if (pageOf(requestType) >= 0 && mPageListener != null) {
            mPageListener.OnPageError(response == null ? null : response.getRetCode());
        }
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object context) {
        onError(requestType, response, context);
    }

    @Override
    public void destroy() {
        super.destroy();
        mDestroyed = true;
        mPageListener = null;
    }
}
