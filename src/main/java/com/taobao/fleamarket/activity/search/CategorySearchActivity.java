/*
 * Shows a grid of product categories loaded from the category service and opens a search result
 * screen for the tapped category. onCreate wires the grid click handler and the title bar, then
 * requests the list. The asynchronous callback turns each CategoryInfo into a string map with keys
 * image, category, desc and id, and installs CategoryAdapter, which binds the name and loads the
 * picture URL. A click reads that same map back to build a SearchRequestParameter. Every path that
 * closes the screen through finish logs a cancel event.
 */
package com.taobao.fleamarket.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.bean.CategoryInfo;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.datamanage.ICategoryService;
import com.taobao.fleamarket.datamanage.ICategoryService.CategoryList;
import com.taobao.fleamarket.datamanage.ICategoryService.CategoryRequestParameter;
import com.taobao.fleamarket.datamanage.ICategoryService.CategoryResponse;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.CategoryServiceImpl;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.Toast;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@PageName("Search")
public class CategorySearchActivity extends BaseActivity {

    /**
     * Not assigned in this class; the annotation names the implementation class, so the field must
     * be populated before onCreate reaches getCategory4Service.
     */
    @DataManager(CategoryServiceImpl.class)
    private ICategoryService mCategoryService;
    private GridView mGridView;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CategorySearchActivity.class);
        context.startActivity(intent);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_layout);

        mGridView = (GridView) this.findViewById(R.id.main_category_grid);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
                // The item is one of the maps built by getData, so the keys checked below are the
                // ones stored there; a missing key leaves that field of the parameter at its
                // default.
                Map<String, String> map = (Map<String, String>) parent
                        .getAdapter().getItem(position);
                SearchRequestParameter searchParam = new SearchRequestParameter();
                if (map.containsKey("id")) {
                    // Parsing succeeds because getData stored getId().toString(); for example id
                    // 123 becomes "123" and is parsed back to 123L.
                    searchParam.categoryId = Long.parseLong(map
                            .get("id"));
                }
                if (map.containsKey("category")) {
                    searchParam.categoryName = map.get("category");
                }
                SearchResultActivity.startResultActivity(
                        CategorySearchActivity.this, searchParam);
                // If the map had no "id" key, the logged label reads "ID=null".
                TBS.Adv.ctrlClicked(CT.Button, "SelectCat","ID="+map.get("id"));
            }

        });
        initActionBar();
        // Runs after mGridView is assigned, since the response callback calls initList, which sets
        // the adapter on the grid.
        getCategory4Service();
    }

    public void initActionBar() {
        FishTitleBar titleBar = (FishTitleBar) this
                .findViewById(R.id.title_bar);
        titleBar.setBarClickInterface(this);
    }

    private void initList(CategoryList list) {
        // 生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
        SimpleAdapter saImageItems = new CategoryAdapter(this,
                getData(list.getItems()), // 数据来源
                R.layout.search_category_listitem,

                // 动态数组与ImageItem对应的子项
                new String[] { "image", "category" },

                // ImageItem的XML文件里面的一个ImageView和一个TextView的ID
                new int[] { R.id.category_image, R.id.category });
        // 添加并且显示
        mGridView.setAdapter(saImageItems);
    }

    /**
     * A null list yields an empty result, so the grid shows no cells. Each category must carry an
     * id, because it is converted to a string here.
     */
    private List<Map<String, String>> getData(List<CategoryInfo> data) {
        List<Map<String, String>> categoryList = new ArrayList<Map<String, String>>();
        if (data != null) {
            for (CategoryInfo category : data) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("image", category.getPicUrl());
                map.put("category", category.getName());
                map.put("desc", category.getDesc());
                map.put("id", category.getId().toString());
                categoryList.add(map);
            }
        }
        return categoryList;
    }

    private void getCategory4Service() {
        CallBack<CategoryResponse> callBack = new CallBack<CategoryResponse>(
                this) {

            @Override
            public void callBack(CategoryResponse responseParameter) {
                // Only code "200" counts as success; any other code shows the server message as a
                // toast. A success with a null list leaves the grid as it was.
                if ("200".equalsIgnoreCase(responseParameter
                        .getCode())) {
                    CategoryList list = responseParameter
                            .getCategoryList();
                    if (list != null) {
                        initList(list);
                    }
                } else {
                    Toast.showText(CategorySearchActivity.this, responseParameter.getMsg());
                }
            }

        };
        // Sent with default values; nothing is set on it here.
        CategoryRequestParameter parameter = new CategoryRequestParameter();
        mCategoryService.getCategoryList(parameter, callBack);
    }

    /**
     * The superclass fills the text from the map; getView then gives the picture URL to
     * FishNetworkImageView. Rows whose image value is null get no URL from this override.
     */
    private class CategoryAdapter extends SimpleAdapter {

        private CategoryAdapter(Context context,
                List<? extends Map<String, ?>> data, int resource,
                String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            FishNetworkImageView imageview = (FishNetworkImageView) v
                    .findViewById(R.id.category_image);

            Map<String, String> map = (Map<String, String>) getItem(position);
            if (map.get("image") != null) {

                imageview.setImageUrl(map.get("image"));
            }
            return v;
        }
    }

    /**
     * Intentionally empty: this screen reads nothing from the launching intent.
     */
    @Override
    public void parseSchemeIntent(Intent intent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
        // The home button closes the screen through finish, so it also logs the cancel event.
        case android.R.id.home:
            finish();
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    @Override
    public void finish() {
        super.finish();
        // Logged after the screen has been told to finish, on every call.
        TBS.Adv.ctrlClicked(CT.Button, "SearchCancel");
    }
}
