/*
 * Hosts a pull-to-refresh card list inside a frame, along with a back-to-top button, a load-more
 * footer and a page state view, and passes the list's events on to an IListViewController.
 * Construction inflates the layout and fills the annotated view fields. It then wires the button,
 * the footer and the adapter in that order, since each step uses fields the inflation set. A
 * pull-to-refresh disables the list and asks the controller to reload, and the controller
 * re-enables the list when data or an error arrives. The footer click and the adapter's position
 * reports also call back into this view or its controller.
 */
package com.taobao.fleamarket.card.listview.type2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.card.CardAdapter;
import com.taobao.fleamarket.card.listview.IListViewController;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class CardListView extends FrameLayout {

	@XView(R.id.list_view)
	public PullToRefreshCardListView listView;

    @XView(R.id.scroll_to_top)
    public View scrollToTop;

    /**
     * Found in the footer by initBottomView rather than injected; it shows while the next page
     * loads, which is any footer type other than 1.
     */
    public View loadMoteProgress;

    /**
     * Footer label; a tap on the footer reloads through the controller only while this label is
     * visible.
     */
    public TextView loadMoteText;

	@XView(R.id.state_view)
	public CommonPageStateView commonPageStateView;

	/** where the list's tab row stays pinned while the list is scrolled past it */
	@XView(R.id.ceil_view)
	public LinearLayout ceilLayout;

	/** a title that a screen lays over the list; scrolling to the tab row keeps its height clear */
	public View mirrorTitle;

	/**
	 * Null until getViewController or setViewController runs; every use in this view checks for
	 * null, so events before then only update the view.
	 */
	private IListViewController listViewController;

    private View mBottomView;

    /**
     * Created in initListView; the controller writes cards into it, replacing them for page 1 and
     * appending them for later pages.
     */
    public CardAdapter mAdapter;

	public CardListView(Context context) {
		super(context);
		init();
	}

	public CardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CardListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {

		// Inflated without a parent so it can be added below as the single child; XUtil.inject
		// must run before the init steps because they dereference the annotated fields.
		View child = LayoutInflater.from(getContext()).inflate(getInflateResource(), null);
		XUtil.inject(this, child);
		addView(child);

        initScrollToTop();

        initBottomView();

        initListView();
	}

	/**
	 * Public so a subclass can return another layout, which must still contain the views that the
	 * annotated fields and initBottomView look up.
	 */
	public int getInflateResource() {
		return R.layout.card_listview_type2;
	}

    private void initListView() {
        mAdapter = new CardAdapter(getContext());

        listView.setAdapter(mAdapter);

        // The list keeps this listener alongside any listener added through
        // addDecoratedRefreshListener.
        listView.addDecoratedRefreshListener(new PullToRefreshCardListView.RefreshListener() {
            @Override
            public void onPullToRefresh(int value) {
                if (null != pullToRefreshListener) {
                    pullToRefreshListener.onPullToRefresh(value);
                }
            }

            @Override
            public void onRefreshing() {
                if (null != pullToRefreshListener) {
                    pullToRefreshListener.onRefreshing();
                }
                ArchiveTracker.track(getContext(), "Refresh");
                if (null != listViewController) {
                    listViewController.refreshTop();
                }
                // Disabling marks a refresh in flight; the controller's onDataLoaded and onError
                // call onRefreshComplete and re-enable the list when they find it disabled.
                listView.setEnabled(false);
            }

            @Override
            public void onReset() {
                if (null != pullToRefreshListener) {
                    pullToRefreshListener.onReset();
                }
            }
        });

        mAdapter.setCardAdapterListener(new CardAdapter.CardAdapterListener() {
            @Override
            public void convertViewPosition(int position) {
                // The adapter reports each position it binds: binding position 12 shows the
                // button, and binding position 3 hides it.
                if (position >= 10) {
                    // Visibility is compared first so repeated binds don't set the same state
                    // again.
                    if (scrollToTop.getVisibility() != View.VISIBLE) {
                        scrollToTop.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (scrollToTop.getVisibility() != View.GONE) {
                        scrollToTop.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

	private void initScrollToTop() {
        scrollToTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ArchiveTracker.track(getContext(), "BackTop");
                if (null != listView) {
                    // Jumps straight to the first row; the controller hook runs afterwards, and
                    // CardListViewController leaves that hook empty.
                    listView.getRefreshableView().setSelection(0);
                }
                if (null != listViewController) {
                    listViewController.scrollToTop();
                }
            }
        });
    }

    private void initBottomView () {
        mBottomView = LayoutInflater.from(getContext()).inflate(
                R.layout.home_item_bottom, null);
        // Added as a footer but hidden until the controller's tryLoadNextPage shows it for a
        // pending page.
        listView.getRefreshableView().addFooterView(mBottomView);
        mBottomView.setVisibility(View.GONE);
        loadMoteText = (TextView) mBottomView
                .findViewById(R.id.add_more_text);
        // Label for the tap-to-retry state, footer type 1.
        loadMoteText.setText("点击加载更多");
        loadMoteProgress = mBottomView
                .findViewById(R.id.loading_view);
        mBottomView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is visible only in type 1, which the controller sets after a load-more
                // request fails. Taps while the spinner shows are ignored, so a second request
                // isn't sent. loadData reuses the current page number, so the failed page is
                // requested again.
                if (null != listViewController && loadMoteText.getVisibility() == View.VISIBLE) {
                    listViewController.loadData();
                }
            }
        });
    }

    /**
     * Type 1 shows the tap label; any other value shows the spinner.
     */
    public void showBottomViewType (int type) {
        if (null != mBottomView) {
            if (type == 1) {
                //加载更多
                loadMoteText.setVisibility(View.VISIBLE);
                loadMoteProgress.setVisibility(View.GONE);
            } else {//默认
                loadMoteText.setVisibility(View.GONE);
                loadMoteProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    public void removeBottomView() {
        listView.getRefreshableView().removeFooterView(mBottomView);
    }

    public void showBottomView (boolean isShow) {
        // Relies on initBottomView having run, which every constructor ensures.
        mBottomView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

	public IListViewController getViewController() {

		// Creates and binds a default controller on the first call, so later calls share that
		// instance until setViewController replaces it.
		if (null == listViewController) {
			listViewController = new CardListViewController(getContext());
			listViewController.bindingView(this);
		}

		return listViewController;
	}

    public void setViewController(IListViewController viewController) {
        this.listViewController = viewController;
        // The controller is bound at once; passing null throws here.
        this.listViewController.bindingView(this);
    }

    public CardListView setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        // Null is ignored, which leaves the current scroll listener in place.
        if (null != onScrollListener) {
            this.listView.setOnScrollListener(onScrollListener);
        }
        return this;
    }

	/**
	 * Optional; it receives the same pull, refresh and reset events the list reports, before this
	 * view's own refresh handling.
	 */
	public PullToRefreshListener pullToRefreshListener;

	public void addDecoratedRefreshListener(PullToRefreshCardListView.RefreshListener listener) {
		// Lets other code listen to the same list events; the list drops a listener that was
		// already added.
		if (null != listView) {
			listView.addDecoratedRefreshListener(listener);
		}
	}

    public void addHeaderView (View headerView) {
        if (null != listView) {
            listView.getRefreshableView().addHeaderView(headerView);
        }
    }

	public static interface PullToRefreshListener {

		void onPullToRefresh(int value);

		void onRefreshing();

		void onReset();
	}
}
