/*
 * Extends the pond page's controller with the condition bar, its tab panel and the price filter,
 * and sends the loader's requests to the item search instead of the pond search. bind first lets
 * the base class find the shared views. It then links the condition bar and the tab panel to each
 * other and the price filter to its button. When the listener also implements ItemClickCallBack,
 * the bar and the filter report their choices to it.
 */
package com.taobao.fleamarket.activity.search.v1;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.search.listview.ItemClickCallBack;
import com.taobao.fleamarket.activity.search.listview.PriceFilterView;
import com.taobao.fleamarket.activity.search.searchview.ConditionTabView;
import com.taobao.fleamarket.activity.search.searchview.FakeConditionTabView;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.service.IItemSearchService;

/**
 * The views of the item search result page: the pond page's views plus the condition bar, its tab
 * panel, the price filter and the scroll-to-top button. Its pages come from the item search.
 */
public class SearchResultViews extends PondSearchController {
    public FakeConditionTabView conditionBar;
    public ConditionTabView tabView;
    public PriceFilterView priceFilterView;
    public View scrollToTopButton;

    public SearchResultViews(Activity activity) {
        super(activity);
    }

    @Override
    public void bind(View.OnClickListener listener, View root) {
        super.bind(listener, root);
        conditionBar = (FakeConditionTabView) root.findViewById(R.id.fake_condition_tab_view);
        tabView = (ConditionTabView) root.findViewById(R.id.condition_tab_view);
        priceFilterView = (PriceFilterView) root.findViewById(R.id.search_result_price_filter_view);
        scrollToTopButton = root.findViewById(R.id.scroll_to_top_button);
        Button priceButton = (Button) root.findViewById(R.id.price_filter);
        // Unlike the base class's buttons, these views are used without null checks, so the layout
        // must contain every one of these ids.
        tabView.setFakeTab(conditionBar);
        conditionBar.setConditionTabView(tabView);
        conditionBar.setCurrentSort(true);
        conditionBar.setPriceFilterView(priceFilterView);
        priceFilterView.setFilterButton(priceButton);
        priceButton.setOnClickListener(listener);
        if (listener instanceof ItemClickCallBack) {
            conditionBar.setClickCallBack((ItemClickCallBack) listener);
            priceFilterView.setCallBack((ItemClickCallBack) listener);
        }
    }

    /** The paging of the search: the request parameter carries the page number. */
    public SearchRequestParameter pager() {
        // Returns the same object the loader pages with, so page changes made through it are seen
        // by the loader.
        return searchParameter;
    }

    @Override
    protected void search(CallBack<IItemSearchService.ItemSearchResponse> callBack) {
        // With this override, the inherited loader's reset and loadMore fetch items rather than
        // ponds.
        searchService.search(searchParameter, callBack);
    }
}
