/*
 * Drives the main search page: a search box that opens a keyword entry screen, a grid of hot
 * keywords filled first from a local cache and then from the network, and an entry into category
 * browsing. Every path ends in one of the showSearchResult overloads, which replace currSearchInfo
 * and push the single SearchResultFragment made in the constructor. From the results screen, a
 * filter screen can be opened on the current SearchInfo; its result goes back through
 * showSearchResult. currSearchInfo is the shared state linking the keyword, category and filter
 * flows.
 */
package com.taobao.fleamarket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.search.SearchKeyWordAdapter;
import com.taobao.fleamarket.bean.ResponseParameter;
import com.taobao.fleamarket.bean.SearchInfo;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.datamanage.CallBack;
import com.taobao.fleamarket.datamanage.ItemSearchService;
import com.taobao.fleamarket.fragment.SearchCategoryFragment.ReadCacheData;
import com.taobao.fleamarket.util.ActivityUtil;

public class SearchFragment extends BaseFragment {

    public static final String groupName = "search";

    /**
     * Key under which cached hot keyword data is read in onCreateView.
     */
    public final static String SAVE_HOT_KEYWORD_DATA = "hotkeyword.data";
    private EditText searchEdit;
    private GridView searchKeyword;
    private SearchKeyWordAdapter searchKeyWordAdapter;

    private ImageView clearEdit;

    private FrameLayout mFrameLayout;
    private View mainView;
    private SearchEntryFragment entryView;

    private ItemSearchService itemSearchService = new ItemSearchService();
    /**
     * Last search sent to the results screen; null until the first search, in which case the
     * filter screen builds its own empty SearchInfo.
     */
    private SearchInfo currSearchInfo;
    private SearchResultFragment searchResultFragment;
    private SearchFilterFragment searchFilterFragment;
    private SearchCategoryFragment searchCategoryFragment;

    public SearchFragment() {
        super("SearchFragment", groupName);
        // Created once here so every search reuses the same results fragment and its listener.
        searchResultFragment = new SearchResultFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search, container, false);
        mFrameLayout = (FrameLayout) rootView.findViewById(R.id.search_body);

        // The main page is inflated separately and placed inside the search_body frame.
        mainView = inflater.inflate(R.layout.search_main, null);
        mFrameLayout.addView(mainView);

        searchEdit = (EditText) mainView.findViewById(R.id.search_edit);
        clearEdit = (ImageView) mainView.findViewById(R.id.clear_search);
        // Clearing the box also hides the clear icon, since showClearIcon(null) treats null as
        // empty.
        clearEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
                showClearIcon(null);
            }
        });

        entryView = new SearchEntryFragment();
        // The entry screen reports back here: cancel just pops it, text changes are mirrored into
        // the search box, and a confirmed keyword pops it and starts a keyword search.
        entryView.setSearchEntryListener(new SearchEntryFragment.SearchEntryListener() {
            @Override
            public void onCancel() {
                getBaseFragmentActivity().removeFragment(entryView);
            }

            @Override
            public void onTextChanged(String text) {
                // A null text clears the box instead of being passed to setText.
                if (text != null) {
                    searchEdit.setText(text);
                } else {
                    searchEdit.setText("");
                }
                showClearIcon(text);
            }

            @Override
            public void onEntryChanged(String keyword) {
                getBaseFragmentActivity().removeFragment(entryView);
                showSearchResult(keyword);
            }
        });

        // Tapping the box opens the entry screen prefilled with the current text rather than
        // editing in place.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entryView.showKeyword(searchEdit.getText().toString());
                getBaseFragmentActivity().addFragment(entryView);
            }
        });


        searchKeyword = (GridView) mainView.findViewById(R.id.search_keword);
        searchKeyWordAdapter = new SearchKeyWordAdapter(getBaseFragmentActivity());
        searchKeyword.setAdapter(searchKeyWordAdapter);

        // Picking a hot keyword fills the box and searches at once, without the entry screen.
        searchKeyWordAdapter.setOnSearchKeyWordChanged(new SearchKeyWordAdapter.OnSearchKeyWordChanged() {
            @Override
            public void onKeyWordChanged(String keyword) {
                searchEdit.setText(keyword);
                showSearchResult(keyword);
                showClearIcon(keyword);
            }
        });

        // Requests from the results screen: a new search reopens the entry screen with the old
        // keyword, or with an empty string for null.
        searchResultFragment.setOnSearchResultListener(new SearchResultFragment.OnSearchResultListener() {
            @Override
            public void onSearch(String keyword) {
                if (keyword != null) {
                    entryView.showKeyword(keyword);
                } else {
                    entryView.showKeyword("");
                }
                getBaseFragmentActivity().addFragment(entryView);
            }

            @Override
            public void onSearchFilter() {
                // A new filter fragment is made for each request and handed currSearchInfo by
                // reference, so its edits change the current search object directly.
                searchFilterFragment = new SearchFilterFragment();
                searchFilterFragment.setFilterOnChangedListener(new SearchFilterFragment.FilterOnChangedListener() {
                    @Override
                    public void onFilterCompleted(SearchInfo filter) {
                        getBaseFragmentActivity().removeFragment(searchFilterFragment);
                        showSearchResult(filter);
                        // The reference is dropped after completion, so the next filter request
                        // starts from a new fragment.
                        searchFilterFragment = null;
                    }
                });
                searchFilterFragment.setSearchInfo(currSearchInfo);
                getBaseFragmentActivity().addFragment(searchFilterFragment);
            }
        });

        // Cached hot keywords are shown first so the grid has content before the network reply;
        // the cached object is cast to HotKeyword.
        new ReadCacheData() {
            @Override
            public boolean action(Object data) {
                ItemSearchService.HotKeyword hotKeyWords = (ItemSearchService.HotKeyword) data;
                searchKeyWordAdapter.addData(hotKeyWords.items);
                searchKeyWordAdapter.notifyDataSetChanged();
                return true;
            }
        }.readData(SAVE_HOT_KEYWORD_DATA);

        // The network request follows the cache read, and its reply also goes to the same adapter
        // through addData.
        getHotKeyword();

        searchCategoryFragment = new SearchCategoryFragment();
        searchCategoryFragment.setCategoryOnChangedListener(new SearchCategoryFragment.CategoryOnChangedListener() {
            @Override
            public void onChanged(Long categoryId, String name) {
                showSearchResult(categoryId);
            }
        });

        mainView.findViewById(R.id.search_all_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseFragmentActivity().addFragment(searchCategoryFragment);
            }
        });

        return rootView;
    }

    /**
     * Shows the clear icon only for non-empty text; it does nothing if called before clearEdit is
     * bound.
     */
    private void showClearIcon(String text) {
        if (clearEdit != null) {
            if (text != null && text.length() > 0) {
                clearEdit.setVisibility(View.VISIBLE);
            } else {
                clearEdit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null SearchInfo is ignored, keeping the previous search; otherwise it becomes current
     * without being copied.
     */
    private void showSearchResult(SearchInfo searchInfo) {
        if (searchInfo != null) {
            currSearchInfo = searchInfo;

            getBaseFragmentActivity().addFragment(searchResultFragment);
            searchResultFragment.setData(currSearchInfo.getSearchRequestParameter());
        }
    }

    /**
     * Each keyword search starts a fresh SearchInfo, so filters chosen earlier are dropped.
     */
    private void showSearchResult(String keyword) {
        currSearchInfo = new SearchInfo();
        SearchRequestParameter searchRequestParameter = new SearchRequestParameter();
        searchRequestParameter.keyword = keyword;
        currSearchInfo.setSearchRequestParameter(searchRequestParameter);

        getBaseFragmentActivity().addFragment(searchResultFragment);
        searchResultFragment.setData(searchRequestParameter);
    }

    /**
     * Category searches likewise start fresh, with only categoryId set.
     */
    private void showSearchResult(Long categoryId) {
        currSearchInfo = new SearchInfo();
        SearchRequestParameter searchRequestParameter = new SearchRequestParameter();
        searchRequestParameter.categoryId = categoryId;

        currSearchInfo.setSearchRequestParameter(searchRequestParameter);

        getBaseFragmentActivity().addFragment(searchResultFragment);
        searchResultFragment.setData(searchRequestParameter);
    }

    private void getHotKeyword() {
        CallBack callBack = new CallBack() {
            @Override
            public void callBack(ResponseParameter responseParameter) {
                // Only code 200 is treated as success and cast to HotKeywordResponse; a null
                // keyword block or item list is skipped silently.
                if (responseParameter.getCode() == 200) {
                    ItemSearchService.HotKeywordResponse response = (ItemSearchService.HotKeywordResponse) responseParameter;
                    ItemSearchService.HotKeyword hotKeword = response.hotKeyword;
                    if (hotKeword != null && hotKeword.items != null) {
                        searchKeyWordAdapter.addData(hotKeword.items);
                        searchKeyWordAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Any other code shows the response message to the user.
                    ActivityUtil.show(getBaseFragmentActivity().mActivity, responseParameter.getMsg());
                }
            }
        };

        itemSearchService.getHotKeyword(callBack);
    }
}
