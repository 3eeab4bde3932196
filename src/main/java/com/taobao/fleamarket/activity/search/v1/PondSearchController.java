/*
 * Holds the views of a search result page and the paging that feeds them. The owner calls bind
 * with the page's root before any load; bind finds the views, attaches a SearchResultAdapter to
 * the list and routes the header buttons to the owner's listener. The owner must also set
 * searchParameter, since the loader reads and changes its page number and start time point. Loader
 * requests all go through search(), which a subclass overrides to change the service. Their
 * callbacks fill the adapter or the empty view.
 */
package com.taobao.fleamarket.activity.search.v1;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.search.adapter.SearchResultAdapter;
import com.taobao.fleamarket.activity.search.searchview.EmptyView;
import com.taobao.fleamarket.annotation.AnnotationInjector;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.service.IItemSearchService;
import com.taobao.fleamarket.detail.service.ItemSearchServiceImpl;
import com.taobao.fleamarket.ui.CommonPageStateView;

/**
 * The views of a pond search result page and the loader of its pages: reset() asks for page 1 of
 * searchParameter, loadMore() for the next page; an empty or failed next page is asked for once more.
 */
public class PondSearchController {
    /**
     * The loader shares this object: it advances the page number here and rolls it back on
     * failure, and each good page stores its startTimePoint here.
     */
    public SearchRequestParameter searchParameter;
    public EditText searchInput;
    public View clearButton;
    public ListView listView;
    public CommonPageStateView pageStateView;
    public EmptyView emptyView;
    public SearchResultAdapter adapter;

    protected final Activity activity;
    private final Loader loader = new Loader();
    /**
     * The constructor's AnnotationInjector.inject fills this with a proxy that runs
     * ItemSearchServiceImpl, if the field is still null.
     */
    @DataManager(ItemSearchServiceImpl.class)
    protected IItemSearchService searchService;

    public PondSearchController(Activity activity) {
        this.activity = activity;
        AnnotationInjector.inject(this);
    }

    public void bind(View.OnClickListener listener, View root) {
        searchInput = (EditText) root.findViewById(R.id.search_term);
        clearButton = root.findViewById(R.id.clear_search);
        listView = (ListView) root.findViewById(R.id.search_result_list_view);
        pageStateView = (CommonPageStateView) root.findViewById(R.id.result_progress_loading);
        emptyView = (EmptyView) root.findViewById(R.id.result_empty);
        adapter = new SearchResultAdapter(activity, listView);
        listView.setAdapter(adapter);
        // Buttons missing from the layout are skipped, so layouts without one of these ids still
        // bind.
        for (int id : new int[]{R.id.search_term, R.id.clear_search, R.id.back_button, R.id.search_button}) {
            View v = root.findViewById(id);
            if (v != null) {
                v.setOnClickListener(listener);
            }
        }
    }

    public SearchResultAdapter adapter() {
        return adapter;
    }

    public Loader dataLoader() {
        return loader;
    }

    /** Sends the search; a pond page asks the pond search, the others the item search. */
    protected void search(CallBack<IItemSearchService.ItemSearchResponse> callBack) {
        searchService.fishPondSearch(searchParameter, callBack);
    }

    public class Loader {
        /**
         * Counts failed next-page answers in a row. A good page, reset(), and giving up after the
         * one retry all set it back to 0.
         */
        private int retryCount;

        /**
         * Does not clear the adapter. Old rows are replaced only by a good first page that is not
         * a same-city recommendation.
         */
        public void reset() {
            retryCount = 0;
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            searchParameter.setPageNumber(1);
            search(new CallBack<IItemSearchService.ItemSearchResponse>(activity) {
                @Override
                public void callBack(IItemSearchService.ItemSearchResponse response) {
                    IItemSearchService.ItemList list = response.itemList;
                    // A page is good only with code "200" (any letter case) and a non-empty item
                    // list.
                    if ("200".equalsIgnoreCase(response.getCode()) && list != null && list.items != null && !list.items.isEmpty()) {
                        pageStateView.setPageCorrect();
                        searchParameter.setStartTimePoint(list.startTimePoint);
                        // A same-city recommendation goes to the empty view as suggested items
                        // instead of into the list. The flag is also kept on the parameter.
                        if (list.sameCityRecommend && emptyView != null) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.showSuggestItem(true, list.items);
                        } else {
                            adapter.setData(list.items);
                            adapter.setOperationData(list.operationData);
                            listView.setSelection(0);
                        }
                        searchParameter.isSameCityRecommend = list.sameCityRecommend;
                    } else if (adapter.getCount() == 0) {
                        if ("200".equalsIgnoreCase(response.getCode())) {
                            pageStateView.setPageEmpty();
                        } else {
                            pageStateView.setPageError();
                        }
                    }
                }
            });
        }

        public void loadMore() {
            // The page number is advanced before the request, e.g. 2 becomes 3; a bad answer steps
            // it back to 2.
            searchParameter.setPageNumber(searchParameter.getPageNumber() + 1);
            search(new CallBack<IItemSearchService.ItemSearchResponse>(activity) {
                @Override
                public void callBack(IItemSearchService.ItemSearchResponse response) {
                    IItemSearchService.ItemList list = response.itemList;
                    if ("200".equalsIgnoreCase(response.getCode()) && list != null && list.items != null && !list.items.isEmpty()) {
                        retryCount = 0;
                        searchParameter.setStartTimePoint(list.startTimePoint);
                        if (list.sameCityRecommend && emptyView != null) {
                            emptyView.showSuggestItem(false, list.items);
                        } else {
                            adapter.addMore(list.items);
                        }
                    } else {
                        // Steps back, then retries once. On the first failure retryCount becomes 1
                        // and loadMore runs again for the same page. A second failure makes it 2,
                        // so the loader gives up and resets the count to 0, and the next loadMore
                        // again gets one retry.
                        searchParameter.setPageNumber(searchParameter.getPageNumber() - 1);
                        if (++retryCount <= 1) {
                            loadMore();
                        } else {
                            retryCount = 0;
                        }
                    }
                }
            });
        }
    }
}
