/*
 * Lets the user drill down a category tree and pick a category for search, reporting the choice
 * through CategoryOnChangedListener. getCategory loads each level's children, first from a cache
 * file at most one day old and otherwise from CategoryService (the standard or plain list, by
 * isSTD). showCategotyList turns the reply into CategoryBean children linked to their parent, and
 * showCategory and builderCategory draw them as buttons. currCategory is the level on screen and
 * is shared by the click handlers, the loader and its callback; categoryBean keeps the root so a
 * recreated view redraws it without loading. isLoading allows one load at a time and blocks
 * category clicks meanwhile.
 */
package com.taobao.fleamarket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.bean.CategoryBean;
import com.taobao.fleamarket.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.CallBack;
import com.taobao.fleamarket.datamanage.CategoryService;
import com.taobao.fleamarket.datamanage.ICategoryService;
import com.taobao.fleamarket.ui.TopNaviBar;
import com.taobao.fleamarket.util.ActivityUtil;
import com.taobao.fleamarket.util.DataUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 选择类目，用于搜索选择类目。顶部有单独类目，代表当前选中的类目。
 */
public class SearchCategoryFragment extends BaseFragment{
	public static final String SAVE_CATEGORY_DATA = "categoty.data" ;
	public static final String SAVE_STD_CATEGORY_DATA = "std.categoty.data" ;
	private Button                   categoryTitle ;
	private LayoutInflater           mInflater ;
	private LinearLayout             categoryBody ;
	private CategoryBean             currCategory ;
	/**
	 * Title shown for a category with no name, such as the root bean built by showCategotyList.
	 */
	private String                   defaultTitle = "全部类目" ;
	private String                   titleName ;
	private TopNaviBar               topNaviBar ;
	private boolean                  hideTitle = false ;
	private boolean                  isSTD = false ;
	private CategoryBean             categoryBean ;
	private CategoryOnChangedListener categoryOnChangedListener ;
	
	/**
	 * Accepts a cached list only if it is younger than 1000*60*60*24 = 86,400,000 ms, one day; an
	 * older one makes readData return false, so getCategory falls back to the network.
	 */
	ReadCacheData readCacheData = new ReadCacheData(){
			@Override
			public boolean action(Object obj) {
				CategoryService.CategoryList info = (CategoryService.CategoryList)obj ;
				if (new Date().getTime() - info.getDateTime() > 1000*60*60*24 ){
					return false ;
				}
				showCategotyList(info) ;
				return true ;
			}
		  };
	private boolean                  isLoading = false ;
	
	View.OnClickListener categoryOnClickListener = new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (isLoading){
						ActivityUtil.show(getBaseFragmentActivity().mActivity, getBaseFragmentActivity().mActivity.getString(R.string.network_loading)) ;
					}else{
						// Each button's tag is the CategoryBean it was built from in
						// builderCategory.
						CategoryBean categoryInfo = (CategoryBean)v.getTag() ;
						if (categoryInfo != null){
							 // A leaf is a final choice and goes to the listener; a non-leaf
							 // becomes the current level and loads its children only if they were
							 // never fetched, so a level visited before is served from memory.
							 if (categoryInfo.getLeaf()){
								 if (categoryOnChangedListener != null){
									 categoryOnChangedListener.onChanged(categoryInfo.getId(), categoryInfo.getName());
								 }
							 }else{//TODO 判断是否有下级类目 
								 currCategory = categoryInfo ;
								 if (categoryInfo.getList() == null){
									 getCategory(String.valueOf(currCategory.getId())) ;
								 }else{
									 showCategory(currCategory) ;
								 }
							 }
						}
					}
				}
			};
	
	private CategoryService categoryService = new CategoryService() ;
	private ICategoryService.CategoryRequestParameter requestParameter = new ICategoryService.CategoryRequestParameter() ;
	
	public SearchCategoryFragment(String group){
		super("SearchCategoryFragment", group);
	}
	
	public SearchCategoryFragment(boolean isSTD,String groupName){
		this(groupName);
		this.isSTD = isSTD ;
	}
	
	public SearchCategoryFragment(){
		this("search");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater ;
		View rootView = inflater.inflate(R.layout.search_category,container, false);
		topNaviBar = (TopNaviBar)rootView.findViewById(R.id.title_menu);
		topNaviBar.setOnNaviBarListener(new TopNaviBar.OnNaviBarListener(){
															@Override
															public void onRightButtonClick(View v) {
																// The right button steps back one level, or closes
																// the fragment at the root.
																showParentCategory() ;
															}
														}) ;
		categoryBody  = (LinearLayout)rootView.findViewById(R.id.category_body);
		categoryTitle = (Button)rootView.findViewById(R.id.category_title);
		categoryTitle.setOnClickListener(new View.OnClickListener(){
														@Override
														public void onClick(View v) {
															if (categoryOnChangedListener != null){
																// The title's tag is the level on screen, so tapping
																// it picks that whole category.
																CategoryBean categoryInfo = (CategoryBean)v.getTag() ;
																if (categoryInfo != null){
						 											 	 categoryOnChangedListener.onChanged(categoryInfo.getId(), categoryInfo.getName());
															}
														}
					 									}
		});
		// With no root kept from an earlier view, the root list is loaded; otherwise the kept tree
		// is redrawn from its root and the default title is taken from the button's layout text.
		if (categoryBean == null){
			currCategory = null ;
		 	getCategory("") ;
		} else {
			defaultTitle = categoryTitle.getText().toString() ;
		 	showCategory(categoryBean) ;
		}
		if (titleName != null){
			topNaviBar.setTitleName(titleName);
		}
		if (hideTitle){
			categoryTitle.setVisibility(View.GONE);
		}
		return rootView;
	}
	
	private void showParentCategory(){
		// The parent links set in showCategotyList let this climb back; the root bean has no
		// parent, so backing out of it removes the fragment.
		if (currCategory != null && currCategory.getParent()!= null){//回到上一级
			showCategory(currCategory.getParent());
		}else{
			this.getBaseFragmentActivity().removeFragment() ;
		}
	}
	
	public void setTitleName(String name){
		this.titleName = name ;
	}
	
	public void hideTitle(Boolean hide){
		this.hideTitle = hide ;
	}
	
	private void showCategory(CategoryBean currCategotyList){
		if (currCategotyList != null){
			currCategory = currCategotyList ;
			builderCategory(currCategotyList);
			// A named category shows as "全部" followed by its name; a nameless one shows
			// defaultTitle.
			if ( currCategotyList.getName() != null){
				categoryTitle.setText("全部"+ currCategotyList.getName());
			}else{
				categoryTitle.setText(defaultTitle);
			}
			categoryTitle.setTag(currCategotyList);
		}
	}
		
	private void builderCategory(CategoryBean categoryInfo){
		View v = null ;
		categoryBody.removeAllViews();
		if (categoryInfo != null && categoryInfo.getList() != null){
			for(CategoryBean category : categoryInfo.getList()){
				v = mInflater.inflate(R.layout.search_category_item, null) ;
				Button button = (Button)v.findViewById(R.id.search_category_item) ;
				button.setText(category.getName());
				button.setOnClickListener(categoryOnClickListener);
				button.setTag(category);
				categoryBody.addView(v);
			}
			// v ends as the last row inflated, so only the final row has its item_line hidden.
			if (v != null)
			v.findViewById(R.id.item_line).setVisibility(View.GONE);
		}
	}
	
	private void getCategory(final String catId){
		if (!isLoading){
			isLoading = true ;
			//读取缓存中的类目信息
			if (readCacheData.readData((isSTD?SAVE_STD_CATEGORY_DATA:SAVE_CATEGORY_DATA)+"."+(currCategory == null? "" : currCategory.getId()))) {
				isLoading = false;
			} else {
				CallBack callBack = new CallBack(){
					@Override
					public void callBack(ResponseParameter obj) {
						isLoading = false ;
						if (obj.getCode() == 200){
							CategoryService.CategoryList info = ((CategoryService.CategoryResponse)obj).getCategoryList() ;
							// A reply is drawn only if it still belongs to the level on screen:
							// the root request has catId "" and no current category, and any other
							// request must match the current id, so replies for a level the user
							// has left are dropped.
							if ((currCategory == null && "".equals(catId)) || catId.equals(String.valueOf(currCategory.getId()))){
								showCategotyList(info) ;
							}
						}else{
							ActivityUtil.show(getBaseFragmentActivity().mActivity, obj.getMsg());
						}
					}
				};
				// The root call passes catId "", which Long.valueOf cannot parse, so the id is
				// only set on the request once a current category exists.
				if (currCategory != null){
					requestParameter.setCatId(Long.valueOf(catId));
				}
				String sid = null;
				if (FleamarketContextCache.userLoginInfo != null)
					sid = FleamarketContextCache.userLoginInfo.getSid();
				if (isSTD) {
					categoryService.getStdCategoryList(sid, requestParameter, callBack);
				} else {
					categoryService.getCategoryList(sid, requestParameter, callBack);
				}
			}
		}
	}
	
	private void showCategotyList(CategoryService.CategoryList info ){
		if (info != null && info.getItems() != null){
			// The first list loaded creates the nameless root bean and keeps it in categoryBean
			// for later views.
			if (currCategory == null){
				currCategory = new CategoryBean() ;
				categoryBean = currCategory ;
			}
			// An empty list marks the current category as a leaf; otherwise each item becomes a
			// child bean pointing back to currCategory, giving the parent chain that
			// showParentCategory climbs.
			if (info.getItems().size()>0){
				currCategory.setLeaf(false);
				List<CategoryBean> list = new ArrayList<CategoryBean>();
				for(CategoryService.CategoryInfo item : info.getItems()){
					CategoryBean newInfo = new CategoryBean() ;
					newInfo.setId(item.getId());
					newInfo.setLeaf(item.getLeaf());
					newInfo.setName(item.getName());
					newInfo.setParent(currCategory);
					list.add(newInfo) ;
				}
				currCategory.setList(list);
			}else{
				currCategory.setLeaf(true);
			}
			showCategory(currCategory);
		}
	}
	
	
	public void setCategoryOnChangedListener(CategoryOnChangedListener caregoryOnChangedListener) {
		this.categoryOnChangedListener = caregoryOnChangedListener;
	}

	/**
	 * Reads a cached list on the calling thread; true when one was found and action took it.
	 */
	static abstract class ReadCacheData {
		public abstract boolean action(Object obj);

		public boolean readData(String fileName) {
			Object obj = DataUtil.readData(FleamarketContextCache.getCacheDir(), fileName);
			// Returns false both when no object is read and when action rejects it, such as a list
			// older than one day.
			return obj != null && action(obj);
		}
	}

	public interface CategoryOnChangedListener{
		public void onChanged(Long id, String category_name);
}
}
