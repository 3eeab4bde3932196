/*
 * Search entry screen: it shows stored keyword history, swaps in server keyword suggestions while
 * the user types, and launches a result screen for the chosen keyword. History is read from the
 * cache at creation into mHistoryDate, shown through SearchHistoryAdapter, and written back to the
 * cache after each add, delete or clear. The list switches between the history adapter and the
 * suggestion adapter depending on whether the input is empty. Each search trigger (keyboard
 * action, search button, suggestion tap, history tap) sets mStatisticParam and then calls
 * searchClick, which logs the event, hides the keyboard and calls gotoResultActivity; that builds
 * the request, saves the keyword to history, starts a result screen and closes this one.
 */
package com.taobao.fleamarket.activity.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.search.adapter.SearchHistoryAdapter;
import com.taobao.fleamarket.activity.search.adapter.SearchSuggestAdapter;
import com.taobao.fleamarket.activity.search.adapter.SearchSuggestAdapter.SuggestKeyClickListener;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.datamanage.CacheManage;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.ReadCacheData;
import com.taobao.fleamarket.datamanage.WriteCacheData;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.service.IItemSearchService;
import com.taobao.fleamarket.detail.service.IItemSearchService.AssociationKey;
import com.taobao.fleamarket.detail.service.IItemSearchService.SuggestHistory;
import com.taobao.fleamarket.detail.service.IItemSearchService.SuggestKeyList;
import com.taobao.fleamarket.detail.service.ItemSearchServiceImpl;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;

import java.util.ArrayList;

@PageName("Search")
public class HistoryAndSuggestActivity extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Cache key under which the history list is both read and written.
     */
    private static final String SEARCH_HISTORY_KEY = "searchHistory.data";
    public static final String KEY_WORD = "keyWord";
    public static final String PARAMS = "params";

    /**
     * Upper bound on stored history entries; addHistoryToDir keeps the list at or below this
     * count.
     */
    private static final int HISTORY_SIZE = 10;

    private EditText mSearchInput;
    private Button mCancel;
    private View mClearSearch;
    private ListView mList;
    private ImageView mBackButton;
    private View mHistoryClear;
    private String mKeyWord;
    private IItemSearchService mItemSearchService = DataManagerProxy
            .createProxy(IItemSearchService.class,
                    ItemSearchServiceImpl.class);
    private SearchRequestParameter mSearchParam;
    /**
     * Newest keyword first, with no duplicate keywords; addHistoryToDir keeps both rules.
     */
    private ArrayList<SuggestHistory> mHistoryDate = new ArrayList<SuggestHistory>();
    /**
     * Set by each search trigger just before searchClick, and copied into the result request's
     * mType.mParam.
     */
    private SearchType.param mStatisticParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_entry);
        // Inflated without a parent because it is attached to the list as a footer below; its
        // visibility is toggled by showTipAndClear and hideTipAndClear.
        mHistoryClear = getLayoutInflater().inflate(R.layout.search_history_foot, null);
        mSearchInput = (EditText) findViewById(R.id.search_term);
        mClearSearch = findViewById(R.id.clear_search);
        mCancel = (Button) findViewById(R.id.search_button);
        mList = (ListView) findViewById(R.id.history_list);
        mBackButton = (ImageView) findViewById(R.id.back_button);
        mBackButton.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mClearSearch.setOnClickListener(this);
        mHistoryClear.setOnClickListener(this);
        mSearchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Suggestions are requested only when launch parameters exist and carry no
                // fishpoolId; the tag keeps the current keyword for logging.
                if ((mSearchInput.getText().toString()).length() >= 1) {
                    if (mSearchParam != null
                            && StringUtil.isEmptyOrNullStr(mSearchParam.fishpoolId)) {
                        loadSuggestData(mSearchInput.getText().toString());
                    }
                    mCancel.setText("搜索");
                    String keyword = mSearchInput.getText().toString().trim();
                    mCancel.setTag("keywords=" + keyword
                            + ",search_action=initiative/hot_word/his_word");
                    mClearSearch.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the input is empty the history list comes back, with the clear footer shown
                // only if history has entries. mHistoryAdapter may still be null if the cache read
                // has not reported yet, which ListView accepts.
                if (s.length() < 1) {
                    mClearSearch.setVisibility(View.GONE);
                    mList.setAdapter(mHistoryAdapter);
                    if (mHistoryAdapter != null && mHistoryAdapter.getCount() > 0) {
                        showTipAndClear();
                    }
                }
            }
        });
        mSearchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchInput
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        // Passing an empty word makes searchClick take the text from the input
                        // box; returning false leaves the default editor handling in place.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            mStatisticParam = SearchType.param.paramInputWord;
                            searchClick("");
                        }
                        return false;
                    }
                });

        mList.setOnItemClickListener(this);
        mList.setOnItemLongClickListener(this);
        // Adding a footer makes ListView wrap every adapter in a WrapperListAdapter, which is why
        // the click handlers unwrap it. On older Android versions the footer has to be added
        // before any setAdapter call, and the cache read below can set one.
        mList.addFooterView(mHistoryClear);

        // The result arrives in mHistoryCache.action, which fills mHistoryDate and installs the
        // history adapter.
        mHistoryCache.readData(SEARCH_HISTORY_KEY);
        mSuggestAdapter = new SearchSuggestAdapter(this);
        mSuggestAdapter.setClickListener(new SuggestKeyClickListener() {

            @Override
            public void keyClick(String word) {
                mStatisticParam = SearchType.param.paramTip;
                searchClick(word);
            }
        });

        // Launch extras must carry PARAMS, because mSearchParam is dereferenced right away. A
        // fishpoolId marks a search limited to that pond, so the hint drops the seller option and
        // no suggestions are loaded.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                mSearchParam = (SearchRequestParameter) getIntent().getExtras()
                        .get(HistoryAndSuggestActivity.PARAMS);

                if (StringUtil.isEmptyOrNullStr(mSearchParam.fishpoolId)) {
                    mSearchInput.setHint("请输入宝贝关键字或@卖家名");
                } else {
                    mSearchInput.setHint("请输入宝贝关键字");
                }
                String keyword = (String) getIntent().getExtras().get("keyWord");
                if (!StringUtil.isEmptyOrNullStr(keyword)) {
                    mSearchInput.setText(keyword);
                    // Places the cursor after the prefilled keyword.
                    mSearchInput.setSelection(keyword.length());
                    if (StringUtil.isEmptyOrNullStr(mSearchParam.fishpoolId)) {
                        loadSuggestData(keyword);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // History rows are TextViews themselves, while suggestion rows hold the word in a child
        // view with id keyword; the wrapped adapter tells which list is showing.
        Adapter adapter = parent.getAdapter();
        if (adapter != null && adapter instanceof WrapperListAdapter) {
            if (((WrapperListAdapter) adapter).getWrappedAdapter() == mHistoryAdapter) {
                if (view instanceof TextView) {
                    mStatisticParam = SearchType.param.paramHistory;
                    searchClick(((TextView) view).getText().toString());
                }
            } else if (((WrapperListAdapter) adapter).getWrappedAdapter() == mSuggestAdapter) {
                mStatisticParam = SearchType.param.paramSuggest;
                if (view != null) {
                    View v = view.findViewById(R.id.keyword);
                    if (v != null && (v instanceof TextView)) {
                        String s = ((TextView) v).getText().toString();
                        searchClick(s);
                    }

                }

            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Only history rows react. The position can index mHistoryDate directly because the list
        // has no header and the footer comes after all rows.
        boolean result = false;
        Adapter adapter = parent.getAdapter();
        if (adapter != null && adapter instanceof WrapperListAdapter) {
            if (((WrapperListAdapter) adapter).getWrappedAdapter() == mHistoryAdapter) {
                showDelDialog(position);
                result = true;
            }
        }
        return result;

    }

    private SearchSuggestAdapter mSuggestAdapter;

    /**
     * Blank keywords send no request. On a "200" reply with items, the list switches to the
     * suggestion adapter, the items are added and the clear footer is hidden; other codes show the
     * server message.
     */
    private void loadSuggestData(String keyword) {
        if (StringUtil.isEmptyOrNullStr(keyword)) {
            return;
        }
        CallBack<AssociationKey> keyCallBack = new CallBack<AssociationKey>(
                this) {

            @Override
            public void callBack(AssociationKey responseParameter) {

                if ("200".equalsIgnoreCase(responseParameter.getCode())) {
                    SuggestKeyList list = responseParameter.data;
                    if (list != null && list.items != null) {
                        mList.setAdapter(mSuggestAdapter);
                        mSuggestAdapter.addData(list.items);
                        hideTipAndClear();
                    }
                } else {
                    Toast.showText(HistoryAndSuggestActivity.this ,responseParameter.getMsg());
                }
            }

        };

        mItemSearchService.getAssociationKey(keyword, keyCallBack);
    }

    /**
     * Created with the activity, so it exists before onCreate calls readData. isValid marks a
     * usable cached value, which is cast to the same list type addHistoryToDir saves. A new
     * history adapter is installed either way, and the footer is shown only when entries exist.
     */
    private CacheManage mHistoryCache = new ReadCacheData() {

        @SuppressWarnings("unchecked")
        @Override
        public void action(boolean isValid, Object data) {
            if (isValid) {
                ArrayList<SuggestHistory> hd = (ArrayList<SuggestHistory>) data;
                mHistoryDate.addAll(hd);
            }
            if (mHistoryDate.size() > 0) {
                showTipAndClear();
            } else {
                mHistoryClear.setVisibility(View.GONE);
            }
            mHistoryAdapter = new SearchHistoryAdapter(HistoryAndSuggestActivity.this);
            mHistoryAdapter.addData(mHistoryDate);
            mList.setAdapter(mHistoryAdapter);
        }
    };
    private SearchHistoryAdapter mHistoryAdapter;

    private void showTipAndClear() {
        mHistoryClear.setVisibility(View.VISIBLE);
    }

    private void hideTipAndClear() {
        mHistoryClear.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_button:
            closeKeyBoard();
            finish();
            break;
        case R.id.clear_search:
            clearClick();
            break;
        case R.id.search_button:
            // The search button reads the input box, because it passes an empty word.
            mStatisticParam = SearchType.param.paramSuggest;
            searchClick("");
            break;
        case R.id.history_clear:
            clearHistory();
            break;
        }
    }

    /**
     * Emptying the text triggers afterTextChanged, which puts the history list back.
     */
    private void clearClick() {
        mSearchInput.setText("");
        mClearSearch.setVisibility(View.GONE);
    }

    /**
     * An empty keyWord means use the trimmed input text and log it as typed; a non-empty one is a
     * chosen history or suggestion word. If the input is blank the search still proceeds with an
     * empty keyword, which addHistoryToDir does not store.
     */
    private void searchClick(String keyWord) {
        if (mSearchInput == null && StringUtil.isEmptyOrNullStr(keyWord)) {
            finish();
        } else {
            if (StringUtil.isEmptyOrNullStr(keyWord)) {
                mKeyWord = mSearchInput.getText().toString().trim();
                TBSUtil.ctrlClicked(HistoryAndSuggestActivity.this, "Search",
                        "keywords=" + mKeyWord
                                + ",search_action=initiative/hot_word/his_word");
            } else {
                mKeyWord = keyWord;
                TBSUtil.ctrlClicked(
                        HistoryAndSuggestActivity.this,
                        "Search",
                        "keywords=" + mKeyWord
                                + ",search_action=initiative/hot_word/Recommend_word");
            }

            closeKeyBoard();

            gotoResultActivity();
        }
    }

    /**
     * Starts from a fresh request. Home searches clear the city; city-based origins carry over the
     * city and origin; any other origin keeps the new SearchType's defaults. A pond search instead
     * reuses the incoming mSearchParam with only its keyword replaced, so it keeps every original
     * field. This screen finishes afterwards, so going back from results skips it.
     */
    private void gotoResultActivity() {
        SearchRequestParameter searchParam = new SearchRequestParameter();
        searchParam.mType = new SearchType();
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                if (mSearchParam != null) {
                    if (mSearchParam.mType.mFrom == SearchType.from.fromHome) {
                        searchParam.city = null;
                        searchParam.mType.mFrom = SearchType.from.fromHome;
                    } else if (mSearchParam.mType.mFrom == SearchType.from.fromCitySearch
                            || mSearchParam.mType.mFrom == SearchType.from.fromCityCategory
                            || mSearchParam.mType.mFrom == SearchType.from.fromCityHotWord) {
                        searchParam.city = mSearchParam.city;
                        searchParam.mType.mFrom = mSearchParam.mType.mFrom;
                    }
                }
            }
        }
        addHistoryToDir(mKeyWord);

        searchParam.keyword = mKeyWord;
        if (mStatisticParam != null){
            searchParam.mType.mParam = mStatisticParam;
        }
        if (StringUtil.isEmptyOrNullStr(mSearchParam.fishpoolId)) {
            SearchResultActivity
                .startResultActivity(HistoryAndSuggestActivity.this, searchParam);
        } else {
            mSearchParam.keyword = mKeyWord;
            PondSearchResultActivity.startResultActivity(HistoryAndSuggestActivity.this, mSearchParam);
        }
        HistoryAndSuggestActivity.this.finish();
    }

    /**
     * A repeated keyword moves to the front: [a,b,c] searching b becomes [b,a,c]. With 10 distinct
     * entries and a new word, the last entry is dropped to 9 before inserting, keeping 10. When a
     * duplicate was removed the list is already at 9, so nothing else is dropped.
     */
    private void addHistoryToDir(String keyWord) {
        if (StringUtil.isEmptyOrNullStr(keyWord)) {
            return;
        }
        SuggestHistory history = new SuggestHistory();
        history.keyword = keyWord;
        int size = mHistoryDate.size();
        for (int i = 0; i < size; i++) {
            SuggestHistory temp = mHistoryDate.get(i);
            if (temp.keyword.equals(keyWord)) {
                mHistoryDate.remove(i);
                break;
            }
        }
        if (mHistoryDate.size() > HISTORY_SIZE - 1) {
            mHistoryDate.remove(mHistoryDate.size() - 1);
        }
        mHistoryDate.add(0, history);
        WriteCacheData.instant().saveData(SEARCH_HISTORY_KEY, mHistoryDate);
    }

    /**
     * Persists the empty list so it stays cleared after a restart. mHistoryAdapter must already
     * exist, which it does once the cache read has reported.
     */
    private void clearHistory() {
        hideTipAndClear();
        if (mHistoryDate != null) {
            mHistoryDate.clear();
            WriteCacheData.instant().saveData(SEARCH_HISTORY_KEY, mHistoryDate);
        }
        mHistoryAdapter.clear();
        mList.setAdapter(mHistoryAdapter);
    }

    /**
     * Confirming removes the entry at position, refreshes the adapter, hides the clear footer when
     * nothing is left and saves the list. The 10dp padding is converted to pixels for the screen
     * density.
     */
    private void showDelDialog(final int position) {
        TextView contentView = new FishTextView(this);
        contentView.setText("删除该条历史");
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setTextColor(0xff333333);
        contentView.setPadding(
                DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10),
                DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(
                contentView).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mHistoryDate.remove(position);
                        mHistoryAdapter.addData(mHistoryDate);
                        mHistoryAdapter.notifyDataSetChanged();
                        if (mHistoryDate.size() == 0) {
                            mHistoryClear.setVisibility(View.GONE);
                        }
                        WriteCacheData.instant().saveData(SEARCH_HISTORY_KEY,
                                mHistoryDate);
                    }
                }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * The keyboard is hidden only when some view has focus and is attached to a window.
     */
    private void closeKeyBoard() {
        View focusview = getCurrentFocus();
        InputMethodManager inputm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focusview != null && focusview.getWindowToken() != null) {
            inputm.hideSoftInputFromWindow(focusview.getWindowToken(), 0);
        }
    }

    /**
     * The literal keys match KEY_WORD and PARAMS, which onCreate reads back. searchParam should be
     * non-null, since onCreate dereferences it.
     */
    public static void startHistoryActivity(Context context,
            SearchRequestParameter searchParam, String keyWord) {
        Intent intent = new Intent(context, HistoryAndSuggestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("keyWord", keyWord);
        bundle.putSerializable("params", searchParam);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
