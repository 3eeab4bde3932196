/*
 * Runs the keyword entry screen for search. Typing fetches suggestions from
 * ItemSearchService.searchSuggest into a SearchEntryAdapter list, and submitting the text or
 * picking a suggestion reports the keyword through SearchEntryListener. The TextWatcher drives
 * loadData, the clear icon and the button label on every edit; the button submits when there is
 * text and cancels when the box is empty. curr_keyword remembers the last picked or shown keyword
 * so that onResume can put it back into the box. The listener is set from outside and has to be in
 * place before the user can submit or pick.
 */
package com.taobao.fleamarket.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.search.SearchEntryAdapter;
import com.taobao.fleamarket.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.CallBack;
import com.taobao.fleamarket.datamanage.ItemSearchService;
import com.taobao.fleamarket.util.ActivityUtil;

/**
 * 输入关键字的搜索界面
 */
public class SearchEntryFragment extends BaseFragment{
	
	private Button    searchCancel ;
	private EditText  searchTerm ;
	private ImageView clearSearch ; 
	private ListView  listView ;
	private InputMethodManager   imm ;
	private SearchEntryListener  searchEntryListener ;
	private SearchEntryAdapter   searchEntryAdapter ;
	private boolean isLoading = false ;
	private ItemSearchService itemSearchService = new ItemSearchService() ;
	/**
	 * Last keyword picked from the list or passed to showKeyword; onResume restores it into the
	 * search box.
	 */
	private String curr_keyword ;
	
	public SearchEntryFragment(){
		super("SearchEntryFragment", "search");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The input manager and adapter are created once per fragment and reused when the view is
		// created again.
		if (imm == null){
			imm = (InputMethodManager) getBaseFragmentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (searchEntryAdapter == null){
			searchEntryAdapter = new SearchEntryAdapter(getBaseFragmentActivity()) ;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.search_entry,null);
		searchTerm    = (EditText)rootView.findViewById(R.id.search_term);
		searchTerm.requestFocus();
		clearSearch   = (ImageView)rootView.findViewById(R.id.clear_search);
		clearSearch.setOnClickListener(new View.OnClickListener(){
													@Override
													public void onClick(View v) {
														// Clearing the text also fires onTextChanged, which
														// sends no request for empty text; the suggestion
														// list is then handed a null list.
														searchTerm.setText("") ;
														searchCancel.setText("取消");
														showClearSearchIcon(null) ;
														addItems(null);
													}
												}) ;
		
		searchTerm.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchTerm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		            boolean ret = false;
		            // Either the search action or any key-down event from the editor hides the
		            // keyboard and submits the text as the keyword.
		            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		            	imm.hideSoftInputFromWindow(searchTerm.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		            	searchEntryListener.onEntryChanged(searchTerm.getText().toString());
		            	ret = true;
		            }else if (event != null && event.getAction() == KeyEvent.ACTION_DOWN){// 如果事件生成于按下键时
		            	imm.hideSoftInputFromWindow(searchTerm.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		            	searchEntryListener.onEntryChanged(searchTerm.getText().toString());
		            	ret = true;
					}
		            return ret ;
		    }
		});
		
		searchTerm.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit asks for suggestions for the whole current text and sets the button
				// to "搜索" when there is text or "取消" when the box is empty.
				loadData(searchTerm.getText().toString());
				showClearSearchIcon();
				if (searchTerm !=null && searchTerm.getText()!=null && searchTerm.getText().length()>0){
					searchCancel.setText("搜索");
				}else{
					searchCancel.setText("取消");
				}
				if (searchEntryListener != null){
					searchEntryListener.onTextChanged(searchTerm.getText().toString());
				}
			}
		});
		
		searchCancel = (Button)rootView.findViewById(R.id.search_cancel);
		searchCancel.setOnClickListener(new View.OnClickListener(){
														@Override
														public void onClick(View v) {
															// The button acts on its label: with text it
															// submits, and with an empty box it cancels.
															if (searchTerm != null && searchTerm.getText().length() > 0){
																searchEntryListener.onEntryChanged(searchTerm.getText().toString());
															}else{
																searchEntryListener.onCancel();
															}
														}
													   }) ;
		
		
		listView = (ListView)rootView.findViewById(R.id.entry_list);
		listView.setAdapter(searchEntryAdapter);
		
		searchEntryAdapter.setOnSearchEntryChangedListener(new SearchEntryAdapter.OnSearchEntryChangedListener(){
			@Override
			public void onEntryChanged(String keyWord) {
				// The picked suggestion is remembered so onResume can show it in the box.
				curr_keyword = keyWord ;
				searchEntryListener.onEntryChanged(keyWord);
			}
		}) ;
		
		return rootView ;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (curr_keyword != null){
			// Setting the text fires onTextChanged, which requests suggestions for it; the cursor
			// is then placed after the last character and the soft keyboard is toggled.
			searchTerm.setText(curr_keyword);
			showClearSearchIcon();
			searchTerm.setSelection(curr_keyword.length());
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	private void showClearSearchIcon(){
		if (clearSearch != null){
			if (searchTerm !=null && searchTerm.getText()!=null && searchTerm.getText().length()>0){
				clearSearch.setVisibility(View.VISIBLE);
			}else{
				clearSearch.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * A non-null keyword is stored for onResume and only the clear icon is updated now; null hands
	 * the adapter a null list.
	 */
	public void showKeyword(String keyWord){
		if (keyWord != null){
			curr_keyword = keyWord ;
			showClearSearchIcon(curr_keyword) ;
		}else{
			addItems(null);
		}
	}
	
	/**
	 * Same visibility rule as the no-argument form, but judged on the given string, so it can run
	 * before the box shows the keyword.
	 */
	private void showClearSearchIcon(String keyWord){
		if (clearSearch != null){
			if (keyWord !=null && keyWord.length()>0){
				clearSearch.setVisibility(View.VISIBLE);
			}else{
				clearSearch.setVisibility(View.GONE);
			}
		}
	}
	
	private void addItems(ItemSearchService.SuggestList suggestList){
		if (searchEntryAdapter != null){
			searchEntryAdapter.addData(suggestList) ;
			searchEntryAdapter.notifyDataSetChanged() ;
		}
	}
	
	private void loadData(final String keyWord){
		// Only one suggestion request runs at a time and empty text sends none; text typed in the
		// meantime is not lost, because the callback sends a new request when the box has changed.
		if (!isLoading){
			if (keyWord != null && !"".equals(keyWord)){
				isLoading = true ;
				
				CallBack callBack = new CallBack(){
					@Override
					public void callBack(ResponseParameter obj) {
						isLoading = false ;
						if (obj.getCode() == 200){
							ItemSearchService.SuggestList suggestList = ((ItemSearchService.SuggestResponse)obj).suggestList ;
							// Example: a request for "ab" is in flight while the box becomes
							// "abc"; the "ab" reply is discarded and "abc" is requested, so the
							// list only shows suggestions for the text on screen.
							if (searchTerm != null && keyWord.equals(searchTerm.getText().toString())){
								addItems(suggestList);
							}else if (searchTerm != null){
								loadData(searchTerm.getText().toString());
							}
						}else{
							// No retry is made after an error reply, but isLoading is already
							// cleared, so the next edit can ask again.
							ActivityUtil.show(getBaseFragmentActivity().mActivity, obj.getMsg());
						}
					}
				};
                itemSearchService.searchSuggest(keyWord, callBack);
			}
		}
	}
	
	public void setSearchEntryListener(SearchEntryListener searchEntryListener) {
		this.searchEntryListener = searchEntryListener;
	}

	public interface SearchEntryListener{
		public void onCancel();
		public void onEntryChanged(String keyWord);
		public void onTextChanged(String keyWord);
	}

}
