/*
 * Lists the sub-categories of one category and opens search results for the tapped one.
 * startSubCategory passes the parent id and name as extras. onCreate uses the name as the title,
 * shows a bare ListView, and asks the category service for the children of that id. On a 200 reply
 * the categories are kept in mCategories and their names are shown in the same order, so a tapped
 * row's position finds its category; otherwise the reply's message is shown in a toast.
 */
package com.taobao.fleamarket.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.bean.CategoryInfo;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.datamanage.ICategoryService;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.CategoryServiceImpl;
import com.taobao.fleamarket.util.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-categories of the category chosen on the category page; tapping one opens the search
 * results for it.
 */
public class SubCategoryActivity extends BaseActivity {

    /**
     * Never assigned in this class; it carries the DataManager annotation naming
     * CategoryServiceImpl, and onCreate calls it directly.
     */
    @DataManager(CategoryServiceImpl.class)
    private ICategoryService mCategoryService;

    /**
     * Kept in the same order as the names in the list's adapter, so list positions index it.
     */
    private final List<CategoryInfo> mCategories = new ArrayList<CategoryInfo>();

    public static void startSubCategory(Context context, String categoryId, String categoryName) {
        Intent intent = new Intent(context, SubCategoryActivity.class);
        intent.putExtra("id", categoryId);
        intent.putExtra("category", categoryName);
        context.startActivity(intent);
    }

    @Override
    public void parseSchemeIntent(Intent intent) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("category"));
        // Created before the request so the callback can set its adapter; until then the list is
        // empty and no click can reach the listener.
        final ListView list = new ListView(this);
        setContentView(list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryInfo category = mCategories.get(position);
                SearchRequestParameter parameter = new SearchRequestParameter();
                parameter.categoryId = category.getId();
                parameter.categoryName = category.getName();
                SearchResultActivity.startResultActivity(SubCategoryActivity.this, parameter);
            }
        });

        ICategoryService.CategoryRequestParameter parameter = new ICategoryService.CategoryRequestParameter();
        String parentId = getIntent().getStringExtra("id");
        // A missing id sends a null category id, and an id that is not a whole number makes
        // Long.valueOf throw NumberFormatException.
        parameter.setCatId(parentId == null ? null : Long.valueOf(parentId));
        mCategoryService.getCategoryList(parameter, new CallBack<ICategoryService.CategoryResponse>(this) {
            @Override
            public void callBack(ICategoryService.CategoryResponse responseParameter) {
                // The code is compared as text, and a null code counts as failure and shows the
                // message.
                if ("200".equalsIgnoreCase(responseParameter.getCode())) {
                    ICategoryService.CategoryList categories = responseParameter.getCategoryList();
                    List<String> names = new ArrayList<String>();
                    // Cleared even when the reply holds no items, so an empty reply gives an empty
                    // list.
                    mCategories.clear();
                    if (categories != null && categories.getItems() != null) {
                        for (CategoryInfo category : categories.getItems()) {
                            mCategories.add(category);
                            names.add(category.getName());
                        }
                    }
                    list.setAdapter(new ArrayAdapter<String>(SubCategoryActivity.this, android.R.layout.simple_list_item_1, names));
                } else {
                    Toast.showText(SubCategoryActivity.this, responseParameter.getMsg());
                }
            }
        });
    }
}
