/*
 * Search entry screen that shows top-level categories from the category service and routes the
 * user onward. onCreate wires the search box, the category list and the back button, then asks the
 * service for categories. The asynchronous callback turns the reply into row maps through getData
 * and binds them with CategoryAdapter. The search box opens the history and suggestion screen, and
 * a category row opens its sub-category screen. The back button and the home menu item both go
 * through the overridden finish, so each logs a cancel event.
 */
package com.taobao.fleamarket.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.bean.CategoryInfo;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.datamanage.ICategoryService;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.CategoryServiceImpl;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.util.Toast;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity {

    /**
     * This field is never assigned in this class, so it must be non-null by the time
     * getCategory4Service calls it at the end of onCreate.
     */
    @DataManager(CategoryServiceImpl.class)
    private ICategoryService mCategoryService;

    private ListView mCategoryList;

    private EditText mSearchInput;

    private ImageView mBackButton;


    @Override
    public void parseSchemeIntent(Intent intent) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_layout);
        mSearchInput = (EditText) findViewById(R.id.search_term);
        // Tapping the box does not start typing here; it opens the history and suggestion screen
        // with a fresh parameter marked as coming from the home entry.
        mSearchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TBS.Adv.ctrlClicked(CT.Button, "Search");
                SearchRequestParameter parameter = new SearchRequestParameter();
                parameter.mType.mFrom = SearchType.from.fromHome;
                HistoryAndSuggestActivity.startHistoryActivity(SearchActivity.this, parameter, "");
            }
        });
        mCategoryList = (ListView) findViewById(R.id.main_category_list);
        mCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because every row comes from getData, whose maps carry "id" and
                // "category" keys.
                Map<String, String> map = (Map<String, String>) parent.getAdapter().getItem(position);
                SubCategoryActivity.startSubCategory(SearchActivity.this, map.get("id"), map.get("category"));
                TBS.Adv.ctrlClicked(CT.Button, "SelectCat", "ID=" + map.get("id"));
            }
        });

        mBackButton = (ImageView) findViewById(R.id.back_button);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request goes out after all listeners are set, and the list stays empty until the
        // callback succeeds.
        getCategory4Service();
    }


    private void initList(ICategoryService.CategoryList list) {
        // The from keys and the view ids pair by position: "image" to category_image, "category"
        // to category and "desc" to category_desc.
        SimpleAdapter adapter = new CategoryAdapter(this, getData(list.getItems()), R.layout.search_category_listitem, new String[]{"image", "category", "desc"}, new int[]{R.id.category_image, R.id.category, R.id.category_desc});
        mCategoryList.setAdapter(adapter);
    }


    private List<Map<String, String>> getData(List<CategoryInfo> categoryInfos) {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        // A null input gives an empty list rather than null, so the adapter always gets a list.
        if (categoryInfos != null) {
            for (CategoryInfo categoryInfo : categoryInfos) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("image", categoryInfo.getPicUrl());
                map.put("category", categoryInfo.getName());
                map.put("desc", categoryInfo.getDesc());
                // The id is stored as text because every row map holds only strings; the click
                // handler passes it on unchanged.
                map.put("id", categoryInfo.getId().toString());
                result.add(map);
            }
        }
        return result;
    }

    private void getCategory4Service() {

        CallBack<ICategoryService.CategoryResponse> callBack = new CallBack<ICategoryService.CategoryResponse>(
                this) {
            @Override
            public void callBack(ICategoryService.CategoryResponse responseParameter) {
                // Success is the code string "200", compared without case. On success a null
                // category list is silently ignored; on any other code the server's message is
                // shown as a toast.
                if ("200".equalsIgnoreCase(responseParameter.getCode())) {
                    ICategoryService.CategoryList list = responseParameter.getCategoryList();
                    if (list != null) {
                        initList(list);
                    }
                } else {
                    Toast.showText(SearchActivity.this, responseParameter.getMsg());
                }
            }
        };

        // The request is sent with a freshly constructed parameter; nothing on it is set here.
        ICategoryService.CategoryRequestParameter parameter = new ICategoryService.CategoryRequestParameter();
        mCategoryService.getCategoryList(parameter, callBack);

    }

    /**
     * SimpleAdapter does the text binding, and this subclass adds loading the category picture
     * from its URL.
     */
    private class CategoryAdapter extends SimpleAdapter {

        private CategoryAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Text fields are bound first by the superclass, then the network image is set on the
            // same row view.
            View view = super.getView(position, convertView, parent);
            FishNetworkImageView image = (FishNetworkImageView) view.findViewById(R.id.category_image);
            Map<String, String> map = (Map<String, String>) getItem(position);
            // The URL is set only when the row has one.
            if (map.get("image") != null) {
                image.setImageUrl(map.get("image"));
            }
            return view;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // android.R.id.home is the action bar's up item, which closes the screen like the back
        // button.
        if (android.R.id.home == item.getItemId()) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void finish() {
        super.finish();
        // The event is logged after super.finish, on every path that calls finish.
        TBS.Adv.ctrlClicked(CT.Button, "SearchCancel");
    }

    public static Intent createIntent(Context context, SearchRequestParameter searchParameter) {
        Intent intent = new Intent(context, SearchActivity.class);
        // The parameter is stored under the key "searchParameter".
        intent.putExtra("searchParameter", searchParameter);
        return intent;
    }

}
