/*
 * Base fragment that shows a paged list from a BaseListBusiness in a TRecyclerView, with
 * pull-to-refresh at the top and automatic load-more at the bottom. Subclasses supply the
 * business, an optional header view and the adapter. The business is first looked for under the
 * key "business" in the saved state or the arguments, and only then is onBusinessCreate asked. The
 * business reports back through the PageListener callbacks, which refresh the adapter, end the
 * drag animation, hide the loading view and show an error or empty footer. Data loads lazily, only
 * after onActivityCreated, while the fragment is visible to the user and the adapter is empty.
 */
package com.taobao.taolive.ui.component;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.taolive.TaoLiveResource;
import com.taobao.taolive.business.BaseListBusiness;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import mtopsdk.mtop.domain.BaseOutDo;

public abstract class BaseListFragment extends Fragment implements BaseListBusiness.PageListener, TRecyclerView.OnItemClickListener {
	private static final String KEY_BUSINESS = "business";
    /**
     * Reasons passed to showErrorView: ERROR shows the retry button, EMPTY hides it.
     */
    private static final int ERROR = 0;
    private static final int EMPTY = 1;
    protected TRecyclerView mRecyclerView;
    protected RecyclerView.Adapter mListAdapter;
	protected LinearLayoutManager mLayoutManager;
	
    protected BaseListBusiness mListBusiness;
	/**
	 * Set in onActivityCreated; until then lazyLoadData does nothing, so a setUserVisibleHint call
	 * that arrives before the views exist cannot start a load.
	 */
	private boolean mInited = false;
	private DragToRefreshFeature mRefreshFeature;
	private View mHeadView, mErrorView, mLoadingView;
    /**
     * Last reason given to showErrorView; the error button reads it at click time.
     */
    private int mReason;
    private ReloadListener mReloadListener;
    /**
     * mOnScrollListener is an optional external listener, while mInnerScrollListener is the one
     * actually registered and forwards each event to the external one after its own handling.
     */
    private RecyclerView.OnScrollListener mOnScrollListener, mInnerScrollListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Bundle bundle = null;
        // Saved state is preferred over arguments, so a recreated fragment looks first for the
        // business it saved.
        if(null != savedInstanceState){
            bundle = savedInstanceState;
        } else {
            bundle = getArguments();
        }
		if(null != bundle){
        	mListBusiness = (BaseListBusiness) bundle.getParcelable(KEY_BUSINESS);
		}
		// The subclass creates the business when none was found in the bundle; the bundle may be
		// null at this point.
		if(null == mListBusiness){
			mListBusiness = onBusinessCreate(bundle);
		}
		if(null != mListBusiness){
			// Registering this fragment routes page results to the PageListener callbacks below.
			mListBusiness.setPageListener(this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(
                TaoLiveResource.LayoutIds.taolive_base_list_fragment,
				container, false);
		mLoadingView = view.findViewById(
                TaoLiveResource.Ids.taolive_base_list_progress);

		mRecyclerView = (TRecyclerView) view.findViewById(TaoLiveResource.Ids.taolive_base_list_recyclerview);
		mRecyclerView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(mLayoutManager);

		mHeadView = onCreateHeadView();
		if (mHeadView != null) {
			mRecyclerView.addHeaderView(mHeadView);
		}

		mInnerScrollListener = new InnerScrollListener();
        mRecyclerView.setOnScrollListener(mInnerScrollListener);
		mRecyclerView.setOnItemClickListener(this);

		// Positive drag is the pull at the top (reload) and negative drag is at the bottom (load
		// more), which fires automatically.
		mRefreshFeature = new DragToRefreshFeature(getActivity(), 1);
        mRefreshFeature.enablePositiveDrag(this.enablePullToRefresh());
        mRefreshFeature.enableNegativeDrag(true);
        mRefreshFeature.setNegativeDragAuto(true);
        mRefreshFeature.setNegativeRefreshBackgroundColor(0xffeeeeee);
        mRefreshFeature.setPositiveRefreshBackgroundColor(0xffeeeeee);
		mRefreshFeature.setOnDragToRefreshListener(new DragToRefreshFeature.OnDragToRefreshListener() {
			@Override
			public void onDragPositive() {
				if(null != mRefreshFeature){
                    // A reload starts over, so the bottom end-of-list state is cleared to allow
                    // load-more again.
                    mRefreshFeature.setNegativeRefreshFinish(false);
                }
				onReload();
			}

			@Override
			public void onDragNegative() {
				onLoadMore();
			}
		});

		mRecyclerView.addFeature(mRefreshFeature);

        mListAdapter = getAdapter();
		mRecyclerView.setAdapter(mListAdapter);
		return view;
	}
	
	protected boolean loadDataIfNecessary(){
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        mInited = true;
		lazyLoadData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		lazyLoadData();
	}

	protected boolean enablePullToRefresh() {
		return true;
	}

	private void lazyLoadData() {
		// Every condition must hold: views created, fragment visible, subclass allows loading, and
		// an adapter with no items. Example: returning to a tab whose list already holds 20 items
		// does not reload it.
		if (mInited && getUserVisibleHint() && loadDataIfNecessary() && null != mListAdapter && 0 == mListAdapter.getItemCount()) {
			forceReload();
		}
	}

	private void toogleLittleLoadMore(){
    	// Example: a page that leaves the recycler view with 6 items gives a count under 10, so
    	// the business is asked whether to load more.
    	if (mRecyclerView.getItemCount() < 10) {
    		mListBusiness.loadMoreIfNeeded();
    	}
	}

	public void setOnScrollListener(RecyclerView.OnScrollListener l) {
		mOnScrollListener = l;
	}

	public BaseListBusiness getBusiness(){
		return mListBusiness;
	}

	@Override
	public void onDestroyView() {
		// Drops listeners, features and the adapter along with the view; the business itself is
		// kept until onDestroy.
		if (null != mRecyclerView) {
            mRecyclerView.setOnItemClickListener(null);
            mRecyclerView.removeOnScrollListener(mInnerScrollListener);
            mInnerScrollListener = null;
            mOnScrollListener = null;
            mRecyclerView.removeAllViews();
            mRecyclerView.clearFeatures();
            mRecyclerView.setAdapter(null);
        }
		if(null != mListAdapter){
			mListAdapter = null;
		}
		if(null != mRefreshFeature){
			mRefreshFeature.setOnDragToRefreshListener(null);
			mRefreshFeature = null;
		}
        if (mErrorView != null) {
            mErrorView.findViewById(TaoLiveResource.Ids.error_button).setOnClickListener(null);
            mErrorView = null;
        }
        mLoadingView = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// The business is destroyed here rather than in onDestroyView, so it outlives a view
		// recreation.
		onBusinessDestroy();
        mReloadListener = null;
		super.onDestroy();
	}


	/********************************************************** BaseListBusiness.PageListener ************************************************/
	@Override
	public final void OnPageForceReload() {
        // Only redraws the list; forceReload handles the loading view and the error footer.
        if (null != mListAdapter) {
            mListAdapter.notifyDataSetChanged();
        }
	}

	@Override
	public void OnPageReload(BaseOutDo pojo) {
        if (null != mListAdapter) {
            mListAdapter.notifyDataSetChanged();
            // An empty result shows the empty footer, which has no retry button.
            if (mListAdapter.getItemCount() == 0) {
                showErrorView(EMPTY);
            }
        }
		if(null != mRefreshFeature){
			mRefreshFeature.onDragRefreshComplete();
		}
        if (null != mLoadingView) {
            mLoadingView.setVisibility(View.GONE);
        }
        toogleLittleLoadMore();
	}

	@Override
	public void OnPageReceived(int addItemCount, BaseOutDo pojo) {
		if(null != mListAdapter){
			// The inserted range starts after the items that were already there, shifted by the
			// header count because adapter positions include headers. Example: 30 items after
			// adding 10, with one header, gives an insert at position 21 for 10 items.
			mListAdapter.notifyItemRangeInserted(mListAdapter.getItemCount() - addItemCount + mRecyclerView.getHeaderViewsCount(), addItemCount);
            if (mListAdapter.getItemCount() == 0) {
                showErrorView(EMPTY);
            } else {
                hideErrorView();
            }
		}
		if(null != mRefreshFeature){
			mRefreshFeature.onDragRefreshComplete();
		}
        if (null != mLoadingView) {
            mLoadingView.setVisibility(View.GONE);
        }
        toogleLittleLoadMore();
	}

	@Override
	public void OnPageError(String errorCode) {
		if(null != mRefreshFeature){
			mRefreshFeature.onDragRefreshComplete();
		}
		if (null != mLoadingView) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (null != mListAdapter) {
            // The error footer appears only when nothing is listed; with items already shown, a
            // failure just ends the drag animation.
            if (mListAdapter.getItemCount() == 0) {
                showErrorView(ERROR);
            }
        }
	}

	@Override
	public void OnPageEnd() {
		if(null != mRefreshFeature){
			// Marks the bottom as finished so no further load-more fires until forceReload or a
			// pull at the top clears it.
			mRefreshFeature.setNegativeRefreshFinish(true);
		}
	}

	/********************************************************** BaseListBusiness.PageListener ************************************************/
	
	public void forceReload() {
		// Clears the end-of-list state, asks the business to refresh, shows the loading view and
		// hides any error footer; the page callbacks hide the loading view again.
		if(null != mRefreshFeature){
			mRefreshFeature.setNegativeRefreshFinish(false);
		}
		onForceReload();
        if (null != mLoadingView) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        hideErrorView();
	}

    private void showErrorView(int reason) {
        mReason = reason;
        // The footer is inflated and added once, then reused; its click handler reads mReason when
        // clicked, so one listener serves both reasons.
        if (null == mErrorView) {
            mErrorView = LayoutInflater.from(getActivity()).inflate(TaoLiveResource.LayoutIds.taolive_error_for_stub, null);
            mRecyclerView.addFooterView(mErrorView);
            View button = mErrorView.findViewById(TaoLiveResource.Ids.error_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reload listener is notified only for ERROR, while forceReload runs for
                    // either reason.
                    if(mReason == ERROR){
                        if (null != mReloadListener) {
                            mReloadListener.onReload();
                        }
                    }
                    forceReload();
                }
            });
            button.setVisibility(View.VISIBLE);
        }
        if (EMPTY == reason) {
            ((TextView) mErrorView.findViewById(TaoLiveResource.Ids.error_button)).setVisibility(View.GONE);
        } else {
            ((TextView) mErrorView.findViewById(TaoLiveResource.Ids.error_button)).setVisibility(View.VISIBLE);
        }
        mErrorView.setVisibility(View.VISIBLE);
		// Both drags stay disabled while the footer is visible; hideErrorView turns them back on.
		mRefreshFeature.enableNegativeDrag(false);
		mRefreshFeature.enablePositiveDrag(false);
    }
	
	private void hideErrorView() {
		if(null != mErrorView){
			mErrorView.setVisibility(View.GONE);
			mRefreshFeature.enableNegativeDrag(true);
			// Pull at the top comes back only if the subclass allows pull-to-refresh.
			mRefreshFeature.enablePositiveDrag(enablePullToRefresh());
		}
    }

	/**
	 * When a error occurs on loading data. You can make the page refresh by click the tips in error view .
	 * @param reloadListener
	 * this listener will be called on the tips in error view is clicked;
	 */
	public final void setReloadListener(ReloadListener reloadListener) {
        mReloadListener = reloadListener;
    }
	
    protected abstract BaseListBusiness onBusinessCreate(Bundle bundle);
	protected abstract View onCreateHeadView();
	protected abstract RecyclerView.Adapter getAdapter();

    protected int emptyHintResId() {
        return TaoLiveResource.TaoLiveStrings.taolive_feed_list_empty;
    }
    
    protected void onRecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState) {
        // When scrolling settles, the visible holders are told to resume bitmap loading.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            resumeBmpLoading();
        }
    }
    
    class InnerScrollListener extends RecyclerView.OnScrollListener{
    	@Override
    	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    		onRecyclerViewScrollStateChanged(recyclerView, newState);
            if (null != mOnScrollListener) {
            	mOnScrollListener.onScrollStateChanged(recyclerView, newState);
            }
    	}

    	@Override
    	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    		onRecyclerViewScrolled(recyclerView, dx, dy);
            if (null != mOnScrollListener) {
            	mOnScrollListener.onScrolled(recyclerView, dx, dy);
            }
    	}
	}

   	private void resumeBmpLoading() {
		// Visits each visible adapter position; positions with no holder and holders that are not
		// BaseViewHolder are skipped.
		int firstV = mLayoutManager.findFirstVisibleItemPosition();
		int lastV = mLayoutManager.findLastVisibleItemPosition();
		for (int i = firstV; i <= lastV; i++) {
			RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
			if (null != holder && holder instanceof BaseViewHolder) {
				((BaseViewHolder) holder).resumeBmpLoading();
			}
		}
	}

    protected void onRecyclerViewScrolled(RecyclerView recyclerView, int dx, int dy) {
	}

	protected void onBusinessDestroy() {
		if(null != mListBusiness){
			mListBusiness.destroy();
			mListBusiness = null;
		}
	}

	protected void onLoadMore() {
		// This and the two reload methods below do nothing once onBusinessDestroy has cleared the
		// business.
		if(null != mListBusiness){
			mListBusiness.loadNextPage();
		}
	}

	protected void onReload() {
		if(null != mListBusiness){
			mListBusiness.reload();
		}
	}
	protected void onForceReload() {
		if(null != mListBusiness){
			mListBusiness.forceRefresh();
		}
	}

	@Override
	public void onItemClick(TRecyclerView parent, View view, int position, long id) {
	}

	public TRecyclerView getRecyclerView() {
		return mRecyclerView;
	}
	
	public View getHeadView() {
		return mHeadView;
	}
	
	public interface ReloadListener {
        void onReload();
    }

}
