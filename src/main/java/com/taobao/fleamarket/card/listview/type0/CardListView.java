/*
 * Wraps an inflated list layout in a FrameLayout and ties its pull-to-refresh, error-state view,
 * scroll-to-top button and optional "load more" footer to a pluggable IListViewController. The
 * constructors run init, which inflates the layout and injects the @XView fields before the init
 * steps that use them. Refresh gestures, state-view retries, footer taps and scroll-to-top clicks
 * are all forwarded to the controller. The footer is only built the first time showBottomView is
 * called.
 */
package com.taobao.fleamarket.card.listview.type0;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.card.CardAdapter;
import com.taobao.fleamarket.card.listview.IListViewController;
import com.taobao.fleamarket.card.listview.type1.DefaultListViewController;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class CardListView extends FrameLayout implements CommonPageStateView.ActionExecutor {

    @XView(R.id.list_view)
    public FishListView listView;

    @XView(R.id.pull_to_refresh_view)
    public PullToRefreshView pullToRefreshView;
    public CardAdapter mAdapter;

    @XView(R.id.state_view)
    public CommonPageStateView commonPageStateView;

    @XView(R.id.scroll_to_top)
    public View scrollToTop;

    public View mBottomView;
    public TextView loadMoteText;
    /**
     * Records whether mBottomView is currently attached as a list footer, so addBottomView never
     * adds it twice.
     */
    private boolean isAddFooter = false;

    public View loadMoteProgress;

    @XView(R.id.ceil_view)
    public LinearLayout ceilLayout;

    private IListViewController listViewController;

    public CardListView(Context context) {
        super(context);
        init();
    }

    public CardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflated with a null root; the injection on the next line fills the @XView fields, which
        // every init step below dereferences.
        View v = LayoutInflater.from(getContext()).inflate(getInflateResource(),null);
        XUtil.inject(this,v);

        addView(v);
        initStateView();
        initScrollToTop();
        initListView();
    }

    private void initStateView() {
        commonPageStateView.setActionExecutor(this);
    }

    /**
     * Subclasses may override this to inflate another layout. It runs from the constructor, so an
     * override cannot rely on the subclass's own fields being set yet.
     */
    public int getInflateResource() {
        return R.layout.card_listview_type0;
    }

    private void initListView() {
        mAdapter = new CardAdapter(getContext());
        listView.setAdapter(mAdapter);

        pullToRefreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                ArchiveTracker.track(getContext(),"Refresh");
                if (listViewController != null) {
                    listViewController.refreshTop();
                }
                // The list stays disabled while a refresh is in progress.
                listView.setEnabled(false);
            }
        });

        mAdapter.setCardAdapterListener(new CardAdapter.CardAdapterListener() {
            @Override
            public void convertViewPosition(int position) {
                // The adapter reports positions as it binds rows. For example, position 12 shows
                // the button and position 3 hides it; the visibility checks skip redundant
                // setVisibility calls.
                if (position >= 10) {
                    if (scrollToTop.getVisibility() != View.VISIBLE)
                        scrollToTop.setVisibility(View.VISIBLE);
                } else {
                    if (scrollToTop.getVisibility() != View.GONE)
                        scrollToTop.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initScrollToTop() {
        scrollToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                ArchiveTracker.track(getContext(),"BackTop");
                // Jumps the list to its first row, then lets the controller do any extra work for
                // the same action.
                if (listView != null)
                    listView.setSelection(0);
                if (listViewController!=null) {
                    listViewController.scrollToTop();
                }
            }
        });
    }

    /**
     * Builds the footer view and its click handler, but does not attach it to the list.
     */
    private void initBottomView() {
        mBottomView = LayoutInflater.from(getContext()).inflate(R.layout.home_item_bottom, null);
        loadMoteText = (TextView) mBottomView.findViewById(R.id.add_more_text);
        loadMoteProgress = mBottomView.findViewById(R.id.loading_view);

        setBottomViewListener();
    }

    public void setBottomViewListener() {
        mBottomView.setOnClickListener(loadMorkListener);
    }

    private View.OnClickListener loadMorkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap loads more data only when a controller is set and the footer text is visible.
            if (listViewController != null && loadMoteText.getVisibility() == View.VISIBLE) {
                listViewController.loadData();
            }
        }
    };

    /**
     * Type 1 hides the spinner and shows "tap to load more"; any other value shows the spinner
     * with "loading". This does nothing before the footer exists.
     */
    public void showBottomViewType(int type) {
        if (mBottomView != null) {
            if (type == 1) {
                loadMoteProgress.setVisibility(View.GONE);
                loadMoteText.setText("点击加载更多");
            } else {
                loadMoteProgress.setVisibility(View.VISIBLE);
                loadMoteText.setText("加载中");
            }
        }
    }

    public void removeBottomView() {
        if (mBottomView != null) {
            // This removes the footer only when the list reports it has footers, and clears the
            // flag so a later addBottomView can attach it again.
            if (listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(mBottomView);
                isAddFooter = false;
            }
        }
    }

    /**
     * This needs mBottomView to be built already; showBottomView makes sure of that before calling
     * it.
     */
    public void addBottomView() {
        if (!isAddFooter) {
            isAddFooter = true;
            listView.addFooterView(mBottomView);
        }
    }

    public void showBottomView(boolean isShow) {
        if (mBottomView==null) {
            initBottomView();
        }
        if (mBottomView != null) {
            if (isShow) {
                addBottomView();
                mBottomView.setVisibility(View.VISIBLE);
            } else {
                // Hiding only sets GONE and keeps the footer attached, so showing it again does
                // not re-add it.
                mBottomView.setVisibility(View.GONE);
            }
        }
    }

    public IListViewController getViewController() {
        // A DefaultListViewController is created and bound on first access if none was set.
        if (listViewController==null) {
            setViewController(new DefaultListViewController(getContext()));
        }
        return listViewController;
    }

    public void setViewController(IListViewController listViewController) {
        this.listViewController = listViewController;
        // The controller is bound to this view right away; a null argument fails here.
        listViewController.bindingView(this);
    }

    @Override
    public void onActionRefresh() {
        // Going through getViewController means a retry from the state view still works when no
        // controller was set.
        getViewController().refreshTop();
    }
}
