/*
 * Runs a pond search screen with one text box above two lists: a shared list that shows either
 * saved keyword history or server suggestions, and a paged result list. Every text change passes
 * through a text watcher. It either asks for suggestions or, when a hit flag was set just before
 * the text was changed in code, runs a full search with the chosen keyword's bucketNum and rn. A
 * search resets the shared request parameters to page one, clears the results and calls the pond
 * search service, and the list's next-page callback then raises the page number and appends.
 * History is read from a cache in onCreate, kept newest first up to ten entries, and saved to the
 * local store after each change.
 */
package com.taobao.fleamarket.ponds.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.login.LoginCallback;
import com.taobao.fleamarket.activity.login.LoginHelper;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.datamanage.DataCache;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.LocalDataStore;
import com.taobao.fleamarket.datamanage.CacheReadCallback;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.service.IItemSearchService;
import com.taobao.fleamarket.detail.service.ItemSearchServiceImpl;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.ponds.adapter.PondSearchAdapter;
import com.taobao.fleamarket.ponds.adapter.PondSearchHistoryAdapter;
import com.taobao.fleamarket.ponds.adapter.PondSearchSuggestAdapter;
import com.taobao.fleamarket.ponds.model.BasePondInfo;
import com.taobao.fleamarket.ponds.model.KeywordHistoryBean;
import com.taobao.fleamarket.ponds.model.KeywordSuggestBean;
import com.taobao.fleamarket.ponds.service.IPondSearchService;
import com.taobao.fleamarket.ponds.service.PondSearchServiceImpl;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.ui.widget.FishListView.ListStateListener;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the back button, the clear button and the history footer, the
 * item listener for both lists, the retry executor for the state view and the paging listener for
 * the result list.
 */
public class PondSearchActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnItemLongClickListener, CommonPageStateView.ActionExecutor, ListStateListener {
    /**
     * The same key is used to read history from the cache and to write it to LocalDataStore, so
     * both must stay in step.
     */
    private static final String SEARCH_HISTORY_KEY = "PondSearchHistory.data";
    private EditText mSearchInput;
    private View mClearSearch;
    private ListView mHistoryAndSuggestList;
    private View mHistoryClear;
    private ImageView mBackButton;

    private PondSearchHistoryAdapter mHistoryAdapter;
    private PondSearchSuggestAdapter mSuggestAdapter;
    private PondSearchAdapter mResultAdapter;
    private IItemSearchService mItemSearchService = DataManagerProxy.createProxy(IItemSearchService.class, ItemSearchServiceImpl.class);
    /**
     * Created on the first search and then reused. The first-page search and load-more share its
     * page number. While it is null, a next-page request only completes the list's loading state.
     */
    private IPondSearchService.SearchRequestParameter mSearchParam;

    private Handler mHandler = new Handler();

    /**
     * Holds the keyword, bucketNum and rn of the chosen search. The text watcher reads it after a
     * suggestion or intent hit, and onActionRefresh reads it for retries.
     */
    private KeywordSuggestBean mCurrentKeyWord = new KeywordSuggestBean();
    /**
     * Each hit flag is set just before setText. The text watcher reads it, clears it and searches
     * at once instead of fetching suggestions.
     */
    private boolean mIntentHited = false;
    private boolean mSuggestWordHited = false;
    private boolean mHistoryWordHited = false;
    /**
     * Makes readIntent act only on the first onResume, even if it throws.
     */
    private boolean mIntentRead = false;
    /**
     * Raised by every search and every suggestion request. A suggestion reply is shown only if the
     * counter still equals the value captured when that request was sent.
     */
    private int mSuggestSeq = 0;

    /**
     * Newest entry at index 0, at most HISTORY_SIZE entries, no duplicate keywords. Long-click
     * positions index into it directly.
     */
    private ArrayList<KeywordHistoryBean> mHistoryDate = new ArrayList<KeywordHistoryBean>();

    private static final int HISTORY_SIZE = 10;

    private FishListView mPondList;
    private FrameLayout mListBg;
    private CommonPageStateView mStateView;

    /**
     * Not assigned anywhere in this class. Every search, load-more and suggestion call goes
     * through it, so it must be set before the first one runs.
     */
    @DataManager(PondSearchServiceImpl.class)
    private IPondSearchService mPondSearchService;

    /**
     * Opens this screen through the navigation route with no arguments.
     */
    public static void startPondSearch(Context context) {
        NavigationHelper.navigate(context, "PondSearch");
    }

    /**
     * Adds the keyword as a query parameter. readIntent uses it only when a result_direct value is
     * also present.
     */
    public static void startPondSearch(Context context, String keyword){
        NavigationHelper.navigate(context, "PondSearch?keyword=" + keyword);
    }

    @Override
    protected void onResume() {
        // The page tracked depends on which list is showing: the result page if the result list is
        // visible, the search page otherwise.
        if (mPondList.getVisibility() == View.VISIBLE) {
            ArchiveTracker.onPageStart(this, "Page_xySearchResult_Fishpool");
        } else {
            ArchiveTracker.onPageStart(this, "Page_xySearch_Fishpool");
        }
        super.onResume();
        // Any Throwable from readIntent is dropped so that resume still finishes. mIntentRead is
        // already true by then, so a failed read is not tried again.
        try{
            readIntent();
        }catch(Throwable e){

        }
    }

    @Override
    public void onPause() {
        // Ends tracking for the same page that onResume or showPondList started.
        if (mPondList.getVisibility() == View.VISIBLE) {
            ArchiveTracker.onPageEnd("Page_xySearchResult_Fishpool");
        } else {
            ArchiveTracker.onPageEnd("Page_xySearch_Fishpool");
        }
        ArchiveTracker.onPageDestroy(this);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pond_search);
        // Inflated with no parent, then attached later as the history list's footer.
        // show/hideTipAndClear only toggle its visibility.
        mHistoryClear = getLayoutInflater().inflate(R.layout.search_history_foot,null);
        mSearchInput = (EditText) findViewById(R.id.search_term);
        mClearSearch = findViewById(R.id.clear_search);
        mHistoryAndSuggestList = (ListView) findViewById(R.id.history_list);
        mPondList = (FishListView) findViewById(R.id.pond_list);
        mBackButton = (ImageView) findViewById(R.id.back_button);
        mListBg = (FrameLayout) findViewById(R.id.list_bg);
        mStateView = (CommonPageStateView) findViewById(R.id.state_view);
        mStateView.setActionExecutor(this);
        mBackButton.setOnClickListener(this);
        mClearSearch.setOnClickListener(this);
        mHistoryClear.setOnClickListener(this);
        mPondList.listStateListener(this);
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole trimmed text from the field rather than from s.
                String keyWord = mSearchInput.getText().toString().trim();
                if (StringUtil.isNotBlank(keyWord)) {
                    mClearSearch.setVisibility(View.VISIBLE);
                    // Flag priority is suggestion, then history, then intent, and plain typing
                    // fetches suggestions. For example, tapping history entry "x" sets
                    // mHistoryWordHited and calls setText("x"). The watcher then searches "x" with
                    // bucketNum 0 and rn "" and clears the flag.
                    if (mSuggestWordHited) {
                        loadSearchResultData(mCurrentKeyWord.suggest, mCurrentKeyWord.bucketNum, mCurrentKeyWord.rn);
                        mSuggestWordHited = false;
                    } else if (mHistoryWordHited) {
                        loadSearchResultData(keyWord);
                        mHistoryWordHited = false;
                    } else if (mIntentHited) {
                        mIntentHited = false;
                        loadSearchResultData(mCurrentKeyWord.suggest, mCurrentKeyWord.bucketNum, mCurrentKeyWord.rn);
                        // After an intent-driven search the keyboard is hidden 500 ms later, not
                        // at once.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeKeyBoard();
                            }
                        }, 500);
                    } else {
                        loadSuggestData(keyWord);
                    }
                } else {
                    // Text made only of spaces lands here. It hides the clear button, but
                    // afterTextChanged does not switch to history because the length is not below
                    // 1.
                    mClearSearch.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a truly empty field shows history. Clearing the field by hand or with the
                // clear button both end up here.
                if (s.length() < 1) {
                    mClearSearch.setVisibility(View.GONE);
                    showHistoryList();
                }
            }
        });

        mSearchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Uses the untrimmed text and skips blank input. The current keyword is reset to
                // bucketNum 0 and rn "" so retries repeat this plain search. Returning false
                // leaves the action to the default IME handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword =  mSearchInput.getText().toString();
                    if (!StringUtil.isBlank(keyword)) {
                        mCurrentKeyWord = new KeywordSuggestBean();
                        mCurrentKeyWord.suggest = keyword;
                        mCurrentKeyWord.bucketNum = 0;
                        mCurrentKeyWord.rn = "";
                        loadSearchResultData(keyword);
                        addHistoryToDir(keyword);
                    }
                }
                return false;
            }
        });

        mHistoryAndSuggestList.setOnItemClickListener(this);
        mHistoryAndSuggestList.setOnItemLongClickListener(this);
        // Adding the footer wraps the list's adapter in a WrapperListAdapter, which is why the
        // item handlers unwrap it before comparing.
        mHistoryAndSuggestList.addFooterView(mHistoryClear);
        // The result list shows its own loading footer while a next page is requested through
        // onNextPage.
        mPondList.useDefaultLoadingFooter(true);
        mPondList.setDivider(null);
        mPondList.setSelector(R.color.transparent);
        mPondList.setBackgroundColor(getResources().getColor(R.color.CW0));
        mPondList.setOnItemClickListener(this);

        // The stored history comes back through mHistoryCache.action, which fills mHistoryDate and
        // shows the history list.
        mHistoryCache.readData(SEARCH_HISTORY_KEY);
        mSearchInput.setHint("请输入鱼塘关键词");
    }

    /**
     * This is called on every onResume but reads the intent only once. It acts only when "result_direct"
     * is non-empty. Setting mIntentHited before setText makes the text watcher search with the
     * intent's keyword, bucketNum and rn.
     */
    private void readIntent(){
        if(mIntentRead){
            return;
        }
        mIntentRead = true;
        Intent intent = getIntent();
        String SearchResultDirect = NavigationHelper.getString(intent, "result_direct");
        if(!StringUtil.isEmpty(SearchResultDirect)){
            String keyword = NavigationHelper.getString(intent, "keyword");
            if(keyword == null){
                keyword = "";
            }
            mCurrentKeyWord.suggest=keyword;
            // If rn or bucketNum cannot be read, both fall back to "" and 0, so the search still
            // runs with just the keyword.
            try{
                mCurrentKeyWord.rn = NavigationHelper.getString(intent, "rn");
                mCurrentKeyWord.bucketNum = NavigationHelper.getInt(intent, "bucketNum");
            }catch(Throwable e){
                mCurrentKeyWord.rn = "";
                mCurrentKeyWord.bucketNum = 0;
            }
            mIntentHited = true;
            mSearchInput.setText(keyword);
            mSearchInput.setSelection(keyword.length());
        }
    }

    /**
     * Creates the history adapter on first use and installs it if the shared list holds another
     * adapter. It then pushes the in-memory history into it.
     */
    private void showHistoryList(){
        mHistoryAndSuggestList.setVisibility(View.VISIBLE);
        mPondList.setVisibility(View.GONE);
        if(mHistoryAndSuggestList.getAdapter()==null ||
                mHistoryAndSuggestList.getAdapter() != mHistoryAdapter){
            if(mHistoryAdapter == null) {
                mHistoryAdapter = new PondSearchHistoryAdapter(this);
            }
            mHistoryAndSuggestList.setAdapter(mHistoryAdapter);
        }
        mHistoryAdapter.addData(mHistoryDate);
        mHistoryAdapter.notifyDataSetChanged();
        // Shows the footer and the page-state background only when history exists, and a white
        // background when it is empty.
        if(mHistoryAdapter!=null && mHistoryAdapter.getCount()>0){
            showTipAndClear();
            mListBg.setBackgroundColor(getResources().getColor(R.color.page_state_bg));
        }else{
            hideTipAndClear();
            mListBg.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Swaps the shared list to the suggestion adapter and loads the given items into it.
     */
    private void showSuggestList(List<KeywordSuggestBean> data){
        mHistoryAndSuggestList.setVisibility(View.VISIBLE);
        mPondList.setVisibility(View.GONE);
        if(mHistoryAndSuggestList.getAdapter()==null ||
                mHistoryAndSuggestList.getAdapter() != mSuggestAdapter){
            if(mSuggestAdapter == null) {
                mSuggestAdapter = new PondSearchSuggestAdapter(this);
            }
            mHistoryAndSuggestList.setAdapter(mSuggestAdapter);
        }
        mSuggestAdapter.addData(data);
        mSuggestAdapter.notifyDataSetChanged();

        // The background follows the history count, not the suggestion count. The footer is always
        // hidden while suggestions are shown.
        if(mHistoryAdapter!=null && mHistoryAdapter.getCount()>0){
            mListBg.setBackgroundColor(getResources().getColor(R.color.page_state_bg));
        }else{
            mListBg.setBackgroundColor(Color.WHITE);
        }
        hideTipAndClear();
    }

    /**
     * Shows the first page of results. It switches page tracking from the search page to the
     * result page, puts the items at the top of the result adapter, ends the list's loading state
     * and hides the keyboard.
     */
    private void showPondList(List<BasePondInfo> infoList){
        mHistoryAndSuggestList.setVisibility(View.GONE);
        mPondList.setVisibility(View.VISIBLE);
        ArchiveTracker.onPageEnd("Page_xySearch_Fishpool");
        ArchiveTracker.onPageDestroy(this);
        ArchiveTracker.onPageStart(this, "Page_xySearchResult_Fishpool");
        // The result adapter is created only while the list has none, so it is kept across
        // searches.
        if(mPondList.getAdapter()==null){
            mResultAdapter = new PondSearchAdapter(this);
            mPondList.setAdapter(mResultAdapter);
        }
        mResultAdapter.addItemTop(infoList);
        mResultAdapter.notifyDataSetChanged();
        mPondList.requestNextPageComplete();
        hideTipAndClear();
        closeKeyBoard();
    }

    /**
     * Appends a later page to the end of the results without changing page tracking.
     */
    private void showMorePondList(List<BasePondInfo> infoList){
        mHistoryAndSuggestList.setVisibility(View.GONE);
        mPondList.setVisibility(View.VISIBLE);
        if(mPondList.getAdapter()==null){
            mResultAdapter = new PondSearchAdapter(this);
            mPondList.setAdapter(mResultAdapter);
        }
        mResultAdapter.addItemLast(infoList);
        mResultAdapter.notifyDataSetChanged();
        mPondList.requestNextPageComplete();
        hideTipAndClear();
    }

    /**
     * Makes sure a result adapter exists before it is emptied, because a new search clears results
     * before its reply arrives.
     */
    private void clearPondList(){
        if(mPondList.getAdapter()==null){
            mResultAdapter = new PondSearchAdapter(this);
            mPondList.setAdapter(mResultAdapter);
        }
        mResultAdapter.clearData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Finds the clicked list by comparing the wrapped adapter with each of the three adapters,
        // and ignores adapters that are not wrapped. A history row gives its keyword as its text,
        // and a suggestion row carries its KeywordSuggestBean as its tag.
        Adapter adapter = parent.getAdapter();
        if(adapter!=null && adapter instanceof WrapperListAdapter){
            if(((WrapperListAdapter) adapter).getWrappedAdapter() == mHistoryAdapter){//历史搜索词被点击
                if(view instanceof TextView){
                    String keyworld = ((TextView) view).getText().toString();
                    historyKeywordHited(keyworld);
                }
            }else if(((WrapperListAdapter) adapter).getWrappedAdapter() == mSuggestAdapter){//Suggest词被点击
                if(view instanceof TextView && view.getTag() instanceof KeywordSuggestBean){
                    KeywordSuggestBean keyworld = (KeywordSuggestBean)((TextView) view).getTag();
                    suggestKeywordHited(keyworld);
                }
            }else if(((WrapperListAdapter) adapter).getWrappedAdapter() == mResultAdapter){//搜索结果列表被点击
                // The result adapter handles the row first. The current input is then saved to
                // history and the screen closes.
                mResultAdapter.onItemViewClicked(view);
                searchKeywordHited();
                finish();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only history rows answer a long press. The position is used later as an index into
        // mHistoryDate.
        boolean handled = false;
        Adapter adapter = parent.getAdapter();
        if(adapter!=null && adapter instanceof WrapperListAdapter){
            if(((WrapperListAdapter) adapter).getWrappedAdapter() == mHistoryAdapter) {//历史搜索词被长按
                showDelDialog(position);
                handled = true;
            }
        }
        return handled;
    }


    /**
     * A typed or history keyword has no suggestion context, so bucketNum is 0 and rn is "".
     */
    private void loadSearchResultData(String keyword){
        loadSearchResultData(keyword,0,"");
    }

    /**
     * Raising the sequence drops any pending suggestion reply, so it cannot cover the results. An
     * empty keyword shows history instead. Otherwise it shows loading, resets to page 1, stores
     * the keyword context, clears the old results, then sends the request.
     */
    private void loadSearchResultData(String keyword,int bucketNum,String rn){
        mSuggestSeq++;
        if(StringUtil.isEmpty(keyword)){
            showHistoryList();
        }else {
            setListRefreshing();
            if(mSearchParam == null){
                mSearchParam = new IPondSearchService.SearchRequestParameter();
            }
            mSearchParam.setPageNumber(1);
            mSearchParam.keyword = keyword;
            mSearchParam.suggestBucketNum = bucketNum;
            mSearchParam.suggestRn = rn;
            clearPondList();
            loadSearchResultData(mSearchParam);
        }
    }

    /**
     * Handles the reply for the first page. OK with items shows them and sets hasMore from
     * nextPage, OK without items shows the empty page, and any other result shows the error state
     * with the server message.
     */
    private void loadSearchResultData(IPondSearchService.SearchRequestParameter parameter){
        CallBack<IPondSearchService.PondSearchResponse> callBack = new CallBack(this) {
            @Override
            public void callBack(ResponseParameter response) {
                handleResponse((IPondSearchService.PondSearchResponse) response);
            }

            public void handleResponse(IPondSearchService.PondSearchResponse responseParameter) {
                if(responseParameter.getWhat() == ResponseParameter.OK){
                    if(responseParameter.data!=null &&
                            responseParameter.data.items!=null &&
                            responseParameter.data.items.size()>0) {
                        showPondList(responseParameter.data.items);
                        if (responseParameter.data.nextPage) {
                            setListHasMore();
                        } else {
                            setListNoMore();
                        }
                    }else{
                        setListEmpty();
                    }
                }else{
                    setListError(responseParameter.getMsg());
                }
            }
        };

        mPondSearchService.searchPonds(parameter, callBack);
    }

    /**
     * Raises the page number before the request and keeps the requested value. On failure the
     * number is set back only if nothing changed it since. For example, page 2 fails and goes back
     * to 1, so the next scroll asks for 2 again. But if a new search has reset it to 1, then 1
     * differs from 2 and it is left as is.
     */
    private void loadMoreSearchResultData(){
        if(mSearchParam == null){
            mPondList.requestNextPageComplete();
        }else {
            mSearchParam.setPageNumber(mSearchParam.getPageNumber() + 1);
            final int requestedPage = mSearchParam.getPageNumber();
            CallBack<IPondSearchService.PondSearchResponse> callBack = new CallBack(this) {
                @Override
                public void callBack(ResponseParameter response) {
                    handleResponse((IPondSearchService.PondSearchResponse) response);
                }

                public void handleResponse(IPondSearchService.PondSearchResponse responseParameter) {
                    if (responseParameter.getWhat() == ResponseParameter.OK) {
                        if (responseParameter.data != null &&
                                responseParameter.data.items != null &&
                                responseParameter.data.items.size() > 0) {
                            showMorePondList(responseParameter.data.items);
                            mPondList.requestNextPageComplete();
                        } else {
                            mPondList.requestNextPageComplete();
                        }
                        // For an OK reply, hasMore follows nextPage even when the page came back
                        // empty. A missing data object counts as no more.
                        if (responseParameter.data != null && responseParameter.data.nextPage) {
                            setListHasMore();
                        } else {
                            setListNoMore();
                        }
                    } else {
                        if (mSearchParam.getPageNumber() == requestedPage) {
                            mSearchParam.setPageNumber(requestedPage - 1);
                        }
                        mPondList.requestNextPageComplete();
                    }
                }
            };

            mPondSearchService.searchPonds(mSearchParam, callBack);
        }
    }

    /**
     * Each request keeps its own seq. For example, typing "a" sends seq 1 and "ab" sends seq 2. If
     * the reply for 1 arrives last, 1 differs from 2 and it is dropped.
     */
    private void loadSuggestData(String keyword){
        if(!StringUtil.isEmpty(keyword)){
            final int seq = ++mSuggestSeq;
            CallBack<IPondSearchService.suggestKeys> callBack = new CallBack(this) {
                @Override
                public void callBack(ResponseParameter response) {
                    handleSuggestResponse((IPondSearchService.suggestKeys) response);
                }

                public void handleSuggestResponse(IPondSearchService.suggestKeys responseParameter) {
                    if(seq != mSuggestSeq) {
                        return;
                    }
                    // Only the code "200" counts as success. A success with null data or items
                    // changes nothing, and any other code shows its message as a toast.
                    if("200".equalsIgnoreCase(responseParameter.getCode())) {
                        IPondSearchService.SuggestKeyList suggestList = responseParameter.data;
                        if(suggestList!=null && suggestList.items!=null) {
                            showSuggestList(suggestList.items);
                        }
                    }else{
                        ToastUtil.show(PondSearchActivity.this, responseParameter.getMsg());
                    }
                }
            };
            mPondSearchService.getSuggestKeys(keyword, callBack);
        }
    }

    private void showTipAndClear(){
        mHistoryClear.setVisibility(View.VISIBLE);
    }

    private void hideTipAndClear(){
        mHistoryClear.setVisibility(View.GONE);
    }

    /**
     * The footer view is matched by its id, history_clear.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                closeKeyBoard();
                finish();
                break;
            case R.id.clear_search:
                clearClick();
                break;
            case R.id.history_clear:
                clearHistory();
                break;
            default:break;
        }
    }

    /**
     * Setting empty text fires the watcher, whose afterTextChanged shows the history list.
     */
    private void clearClick(){
        mSearchInput.setText("");
        mClearSearch.setVisibility(View.GONE);
    }

    /**
     * Keeps the suggestion bean itself, so the search uses its bucketNum and rn. The flag must be
     * set before setText, because the watcher reads it during that call.
     */
    private void suggestKeywordHited(KeywordSuggestBean keyWord){
        mCurrentKeyWord = keyWord;
        addHistoryToDir(keyWord.suggest);
        closeKeyBoard();
        mSuggestWordHited = true;
        if(mSearchInput!=null){
            mSearchInput.setText(keyWord.suggest);
            mSearchInput.setSelection(keyWord.suggest.length());
        }
    }

    /**
     * Changes the current bean in place and drops any suggestion context. Saving to history moves
     * the tapped keyword to the top.
     */
    private void historyKeywordHited(String keyWord){
        mCurrentKeyWord.suggest = keyWord;
        mCurrentKeyWord.bucketNum = 0;
        mCurrentKeyWord.rn = "";
        addHistoryToDir(keyWord);
        closeKeyBoard();
        mHistoryWordHited = true;
        if(mSearchInput!=null){
            mSearchInput.setText(keyWord);
            mSearchInput.setSelection(keyWord.length());
        }
    }

    /**
     * Called when a result is tapped, just before the screen closes. It saves the trimmed input to
     * history if it is not blank.
     */
    private void searchKeywordHited(){
        if(mSearchInput!=null){
            String keyword = mSearchInput.getText().toString().trim();
            mCurrentKeyWord.suggest = keyword;
            mCurrentKeyWord.bucketNum = 0;
            mCurrentKeyWord.rn = "";
            if (StringUtil.isNotBlank(keyword)) {
                addHistoryToDir(keyword);
            }
            closeKeyBoard();
        }
    }

    /**
     * Matches keywords exactly, moves an existing one to the front and caps the list. For example,
     * with 10 entries and "x" absent, 10 > 9 drops the oldest and "x" is added, leaving 10. If "x"
     * sits at index 4, it is removed, leaving 9, nothing is dropped, and it is added back at index
     * 0.
     */
    private void addHistoryToDir(String keyWord) {
        if(StringUtil.isEmpty(keyWord)) return;
        KeywordHistoryBean suggestHistory = new KeywordHistoryBean();
        suggestHistory.keyword = keyWord;
        int size = mHistoryDate.size();
        for (int i=0;i<size;i++){
            KeywordHistoryBean item = mHistoryDate.get(i);
            if (item.keyword.equals(keyWord)) {
                mHistoryDate.remove(i);
                break;
            }
        }

        if (mHistoryDate.size() > HISTORY_SIZE-1) {
            mHistoryDate.remove(mHistoryDate.size() - 1);
        }

        mHistoryDate.add(0, suggestHistory);
        // Saves the whole list after every change, so the stored history always matches memory.
        LocalDataStore.getInstance().saveData(SEARCH_HISTORY_KEY, mHistoryDate);

    }

    /**
     * Empties memory and storage, then the adapter, then redraws the history list, which now gets
     * the white background.
     */
    private void clearHistory() {
        hideTipAndClear();
        if (mHistoryDate != null) {
            mHistoryDate.clear();
            LocalDataStore.getInstance().saveData(SEARCH_HISTORY_KEY, mHistoryDate);
        }
        mHistoryAdapter.clear();
        showHistoryList();
    }

    /**
     * Asks before deleting one history entry. Confirming removes the entry at the long-pressed
     * position, refreshes the adapter, hides the footer once the list is empty and saves the
     * change.
     */
    private void showDelDialog(final int position){
        TextView contentView = new FishTextView(this);
        contentView.setText("删除该条历史");
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setTextColor(0xFF333333);
        int padding = DisplayUtil.dp2px(this, 10);
        contentView.setPadding(padding, padding, padding, padding);
        AlertDialog dialog = new AlertDialog
                .Builder(this)
                .setView(contentView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mHistoryDate.remove(position);
                        mHistoryAdapter.addData(mHistoryDate);
                        mHistoryAdapter.notifyDataSetChanged();
                        if(mHistoryDate.size()==0)
                            mHistoryClear.setVisibility(View.GONE);
                        LocalDataStore.getInstance().saveData(SEARCH_HISTORY_KEY, mHistoryDate);
                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * On a cache hit, adds the stored entries to the in-memory list. Either way it sets the footer
     * and shows the history list.
     */
    private DataCache mHistoryCache = new CacheReadCallback() {
        @Override
        public void action(boolean isHit, Object dataObject) {
            if (isHit){
                ArrayList<KeywordHistoryBean> histroy = (ArrayList<KeywordHistoryBean>)dataObject;
                mHistoryDate.addAll(histroy);
            }

            if (mHistoryDate.size() > 0){
                showTipAndClear();
            }else {
                mHistoryClear.setVisibility(View.GONE);
            }
            showHistoryList();
        }
    };

    /**
     * Hides the keyboard using the search field's window token. It does nothing before the field
     * is attached to a window.
     */
    private void closeKeyBoard() {
        View focus = mSearchInput;
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if(focus != null && focus.getWindowToken()!=null){
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Intent arguments are read in readIntent on the first onResume instead.
     */
    @Override
    public void parseSchemeIntent(Intent intent) {

    }

    @Override
    public void onActionRefresh() {
        // Retries with mCurrentKeyWord, which holds the last searched keyword from the keyboard's
        // search action, a suggestion, the history or the intent.
        loadSearchResultData(mCurrentKeyWord.suggest, mCurrentKeyWord.bucketNum, mCurrentKeyWord.rn);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Shows the normal page and stops the list from asking for more pages.
     */
    private void setListNoMore() {
        mStateView.setPageCorrect();
        mPondList.hasMore(false);
    }

    /**
     * The empty page offers an action that starts pond creation.
     */
    private void setListEmpty() {
        mStateView.setPageEmpty("没有搜索到你要的鱼塘哦!", "试试其它关键词", "去创建鱼塘", mCreatePondAction);
    }

    /**
     * Shows the error page with a retry, which calls onActionRefresh, and shows the server message
     * as a toast.
     */
    private void setListError(String error) {
        mStateView.setPageError();
        ToastUtil.show(this, error);
    }

    private void setListRefreshing() {
        mStateView.setPageLoading();
    }

    /**
     * Shows the normal page and lets the list ask for the next page when it is scrolled to the
     * end.
     */
    private void setListHasMore() {
        mStateView.setPageCorrect();
        mPondList.hasMore(true);
    }

    /**
     * Requires login first. Only after a successful login does it open the add-pond URL.
     */
    private OnClickListener mCreatePondAction = new OnClickListener(){

        @Override
        public void onClick(View v) {
            LoginHelper.requireLogin(new LoginCallback(PondSearchActivity.this) {
                @Override
                public void onSuccess() {
                    JumpUtil.openUrl(PondSearchActivity.this, EnvConfig.SesameUrlProvider.getAddPondUrl());
                }
            });
        }

    };

    @Override
    public void onListScrollStopped() {

    }

    /**
     * Called by the result list when it needs another page, and appends it through
     * loadMoreSearchResultData.
     */
    @Override
    public void onNextPage() {
        loadMoreSearchResultData();
    }

    @Override
    public void onScrollTooLong(boolean b) {

    }
}
