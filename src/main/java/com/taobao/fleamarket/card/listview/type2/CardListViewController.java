/*
 * Loads pages of cards for a bound CardListView and feeds them to its adapter. loadData sends the
 * current request through ApiService. The shared callback parses the response into cards, replaces
 * the adapter data for page 1 or appends it for later pages, updates the next-page flag and ends
 * any refresh in progress. On the first layout a scroll listener is installed that calls
 * tryLoadNextPage whenever the last row is on screen. A page is requested only while hasNextPage
 * is set and canLoadMore is true, and canLoadMore returns to true 500 ms after a successful load.
 * bindingView must come first, because loadData returns early without a bound view.
 */
package com.taobao.fleamarket.card.listview.type2;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.taobao.fleamarket.card.CardBean;
import com.taobao.fleamarket.card.listview.DefaultRequestParameter;
import com.taobao.fleamarket.card.listview.DefaultResponseParameter;
import com.taobao.fleamarket.card.listview.IListViewController;
import com.taobao.fleamarket.card.view.card1003.Card1003ImageLoader;
import com.taobao.fleamarket.card.viewtype.CardListParser;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.model.BaseListModel;
import com.taobao.fleamarket.service.ApiService;
import com.taobao.fleamarket.service.framework.CallBack;
import com.taobao.fleamarket.ui.listview.pulltorefresh.OnScrollFishListener;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;

import java.util.List;
import java.util.Map;

public class CardListViewController extends BaseListModel implements IListViewController {

	private Api api;

	private DefaultRequestParameter requestParameter;

	private CardListView cardListView;

	private DataModelListener dataModelListener;

	/**
	 * Set only by updateHasNextPage after a successful response; it stays false until the first
	 * one, so scrolling to the end before then loads nothing.
	 */
	private boolean hasNextPage = false;

    private int lastVisibleCount = 0;

    /**
     * When set, it receives the scroll events after this controller's own handling.
     */
    private OnScrollFishListener scrollListener;

    public CardListViewController(Context context) {
        super(context);
    }

    @Override
	public IListViewController setApi(Api api) {
		this.api = api;
		return this;
	}

	@Override
	public IListViewController setRequestParameter(RequestParameter requestParameter) {
		// For any other type it returns null instead of this and keeps the previous parameter, so
		// a call chained on the result would throw.
		if ((requestParameter instanceof DefaultRequestParameter)) {
			this.requestParameter = (DefaultRequestParameter)requestParameter;
			return this;
		} else {
			return null;
		}
	}

	@Override
	public void run() {
		refreshTop();
	}

	@Override
	public void bindingView(View view) {
		// Only a CardListView is accepted; any other view leaves the controller unbound.
		if (null != view && view instanceof CardListView) {

			this.cardListView = (CardListView) view;
            registerLayoutListener();
		}
	}

    @Override
    public void scrollToTop () {

    }

	/**
	 * Type 0 puts the spinner in the footer.
	 */
	public void showLoadingFooter () {
		//我要处理一波加载更多
		cardListView.showBottomViewType(0);
	}

	private void updateAdapter(DefaultResponseParameter mResponseParameter, Map map) {

		if (null != cardListView && null != cardListView.mAdapter && null != requestParameter && null != mResponseParameter ) {
            // A page number of 1 or less replaces the list, so page 1 drops older cards. For
            // example, after tryLoadNextPage raised the number to 3, the response for page 3 is
            // appended.
            if (requestParameter.getPageNumber() <= 1) {
                //如果是第一页，则设置data
                cardListView.mAdapter.setData(mResponseParameter.dataVariety);
            } else {
                //否则，则在原数据尾部添加数据
                cardListView.mAdapter.addLast(mResponseParameter.dataVariety);
            }
		}
	}

	private void onDataLoaded() {
		cardListView.commonPageStateView.setPageCorrect();
		// A disabled list means a pull-to-refresh is pending, and only then is its refresh ended
		// and the list re-enabled.
		if (!cardListView.listView.isEnabled()) {
			cardListView.listView.onRefreshComplete();
			cardListView.listView.setEnabled(true);
		}
	}

	/**
	 * 判断是否已经到了页尾，如果是，则加载下一页
	 */
	public void tryLoadNextPage () {
		if (null != cardListView) {
			// For example, after a response with hasNext "true" and with canLoadMore free, the
			// flag is cleared, the footer is shown, the page number is raised and the next page is
			// requested. Later scroll events then do nothing until canLoadMore is reset.
			if (hasNextPage) {
                //有下一页，才走进来
                if (canLoadMore) {
                    canLoadMore = false;
                    cardListView.showBottomView(true);
                    loadNextPage();
                }
			} else {
				cardListView.showBottomView(false);
			}
		}
	}

	@Override
	public void loadData() {
		// Without a bound view, adapter or state view, no request is sent.
		if (null == cardListView || null == cardListView.mAdapter || null == cardListView.commonPageStateView) {
			return;
		}

        requestData();
	}


    public void requestData () {
		// There is one callback for all requests, so its context is set from the bound view before
		// each send.
		callback.setContext(cardListView.getContext());
        ApiService.getInstance().api(api).requestParameter(requestParameter).send(callback);
    }

	private CallBack<DefaultResponseParameter> callback = new CallBack(null) {

	    public void process (ResponseParameter mResponseParameter) {
            handleResponse((DefaultResponseParameter) mResponseParameter);
        }

		public void handleResponse(final DefaultResponseParameter mResponseParameter) {
	        if(mResponseParameter!=null && mResponseParameter.data!=null){
	            // Cards are parsed only when the response carries data; otherwise dataVariety
	            // keeps whatever the response already had.
	            List<CardBean> bdList = CardListParser.parseCardList(mResponseParameter);
	            mResponseParameter.dataVariety = bdList;
	        }
	        if (dataModelListener != null) {
	            dataModelListener.process(mResponseParameter);
	        }
	    }

		public void onError(String code, String message) {
			// The toast appears before the null checks, so it shows even when no view is bound.
			if (!StringUtil.isEmpty(message)) {
				ToastUtil.showToast(getContext(),message);
			}
			if (null == cardListView || null == cardListView.commonPageStateView || null == cardListView.listView
					|| null == cardListView.mAdapter || null == cardListView.listView) {
				return;
			}
			if (dataModelListener != null) {
				dataModelListener.onError(code,message);
			}
			// With no cards on screen, the page switches to its error state. With cards, the list
			// stays and only a pending refresh is ended.
			if (cardListView.mAdapter.getCount() == 0) {
				cardListView.commonPageStateView.setPageError();
				cardListView.listView.onRefreshComplete();
				cardListView.listView.setEnabled(true);
			} else {
				if (!cardListView.listView.isEnabled()) {

					cardListView.listView.onRefreshComplete();

					cardListView.listView.setEnabled(true);
				}
			}
            // canLoadMore is false only after tryLoadNextPage started a request. Type 1 makes the
            // footer tappable, and canLoadMore stays false, so scrolling no longer triggers loads
            // until a retry succeeds.
            if (!canLoadMore) {
                //不能加载更多，说明是点击加载更多，走进来了, 需要把  上拉加载更多， 显示出来
                cardListView.showBottomViewType(1);
            }
		}

	    public void onSuccess(final Map map) {
            if (null == cardListView || null == cardListView.commonPageStateView || null == cardListView.listView || null == cardListView.mAdapter) {
                return;
            }
            updateHasNextPage(map);
            updateAdapter((DefaultResponseParameter) mResponseParameter, map);
            // The footer returns to the spinner, so the tap label doesn't linger after a retry
            // succeeds.
            showLoadingFooter();
            if (dataModelListener != null) {
                dataModelListener.onSuccess((DefaultResponseParameter)mResponseParameter);
            }
            onDataLoaded();
            // The handler below receives message 1 and turns canLoadMore back on, which opens
            // tryLoadNextPage again.
            if (!canLoadMore) {
                //不能加载更多，说明是点击加载更多，走进来了
                //我延迟0.5s 才显示
                handler.sendEmptyMessageDelayed(1, 500);
            }
	    }
	};


    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * controller, and its messages run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1, posted by onSuccess, is the only one acted on.
            if (msg.what == 1) {
                //我延迟0.5s 才显示, 此时加载更多可以重新显示了
                canLoadMore = true;
            }
        }
    };

    /**
     * 避免网络差是多点击，显示多个下一页
     */
    private boolean canLoadMore = true;

	public void updateHasNextPage(Map map) {
        // "nextPage" wins when it is present, and "hasNext" is read only when it is absent; the
        // map must be non-null.
        Object object = map.get("nextPage");
        if (object == null) {
            object = map.get("hasNext");
        }
        // Only the string "true" counts. {"hasNext":"true"} sets the flag,
        // {"nextPage":"false","hasNext":"true"} clears it, and a Boolean true value also clears
        // it.
        if ("true".equals(object)) {
            hasNextPage = true;
        } else {
            hasNextPage = false;
        }
	}

	private void loadNextPage() {

		if (null != requestParameter) {
			// The number is raised before the request, so it stays raised if the request fails,
			// and a retry through the footer asks for that same page.
			requestParameter.setPageNumber(requestParameter.getPageNumber()+1);
		}

		loadData();
	}

	@Override
	public void refreshTop() {
		// Reloads with the current page number unchanged.
		loadData();
	}

    private void registerLayoutListener() {
        if (null != cardListView) {
            // The scroll listener is installed on the first global layout, and this layout
            // listener then removes itself, so it runs once per bindingView call.
            ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (null != cardListView) {
                        cardListView.listView.setOnScrollListener(new OnScrollFishListener() {
                            @Override
                            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                lastVisibleCount = visibleItemCount;
                                // For example, with first 15, visible 5 and total 20, the sum 20
                                // equals the total, so the last row is on screen and the next page
                                // is tried. This fires on every scroll event while the end stays
                                // visible, and canLoadMore limits it to one request.
                                if (visibleItemCount + firstVisibleItem == totalItemCount) {
                                    tryLoadNextPage();
                                }
                                if (null != scrollListener) {
                                    scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                                }
                            }

                            @Override
                            public void loadBigImage(AbsListView absListView) {
                                Card1003ImageLoader.loadBigImage(absListView);
                            }

                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                // The base listener's handling runs first, then the overridable
                                // hook, then the outside listener.
                                super.onScrollStateChanged(view, scrollState);
                                onListScrollStateChanged(view, scrollState);
                                if (null != scrollListener) {
                                    scrollListener.onScrollStateChanged(view, scrollState);
                                }
                            }
                        });
                        CardListViewController.removeLayoutListener(cardListView.listView, this);
                    }
                }
            };
            cardListView.listView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Empty here; a subclass can override it to react to scroll state changes.
     */
    public void onListScrollStateChanged(AbsListView view, int scrollState) {

    }

    public static void removeLayoutListener(final View v, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        // removeOnGlobalLayoutListener exists only from API 16, so older releases use the
        // deprecated removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT < 16) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    @Override
	public IListViewController setDataModelListener(DataModelListener dataModelListener) {
		this.dataModelListener = dataModelListener;
		return this;
	}
}
