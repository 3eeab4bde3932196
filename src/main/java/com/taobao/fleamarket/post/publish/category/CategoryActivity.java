/*
 * onCreate reads an optional parent id, and load asks the category API for that level. The
 * response fills two parallel lists: mCategories holds the Category objects and the ArrayAdapter
 * holds their names, so a row position indexes both. Clicking a non-leaf starts another
 * CategoryActivity for the sub-level and waits for its result; clicking a leaf builds a
 * CategoryBean and finishes. A result that arrives from a deeper level is passed straight up, so
 * the whole stack unwinds back to the first caller.
 */
package com.taobao.fleamarket.post.publish.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.util.JustEasyUtils;
import com.taobao.fleamarket.ui.bar.FishTitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Chooses the seller category of a post from the server's category tree: a category with
 * sub-categories opens them, a leaf goes back to the caller as CATEGORY_BEAN.
 */
@PageName("Category")
public class CategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Key of the result extra. Its value is a post.bean.CategoryBean, not the nested Category
     * type.
     */
    public static final String CATEGORY_BEAN = "CATEGORY_BEAN";
    private static final String EXT_PARENT_ID = "parentId";

    private ArrayAdapter<String> mAdapter;
    private final List<Category> mCategories = new ArrayList<Category>();

    /**
     * The shape of one category in the response. leaf is boxed, so it is null when the server
     * leaves it out.
     */
    public static class Category implements Serializable {
        public Long id;
        public String name;
        public Boolean leaf;
    }

    public static class CategoryList implements Serializable {
        public List<Category> items;
    }

    /**
     * clazzType returns CategoryList.class and process casts the object it receives to that type,
     * so the two must agree or the cast throws.
     */
    public static class CategoryResponse extends ResponseParameter {
        public CategoryList categories;

        @Override
        public Class<?> clazzType() {
            return CategoryList.class;
        }

        @Override
        public boolean process(Object objectData) {
            categories = (CategoryList) objectData;
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_category);
        FishTitleBar titleBar = (FishTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.post_category_label));
        titleBar.setBarClickInterface(this);
        ListView list = (ListView) findViewById(R.id.category_list);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        // -1 is the default when no id was passed. Any negative value means the top level, which
        // is requested without a parentId parameter.
        long parentId = getIntent().getLongExtra(EXT_PARENT_ID, -1);
        load(parentId < 0 ? null : parentId);
    }

    @Override
    public void parseSchemeIntent(Intent schemeIntent) {
    }

    private void load(Long parentId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (parentId != null) {
            params.put("parentId", parentId);
        }
        JustEasyUtils.execute(Api.idle_get_std_category, params, new CategoryResponse(), new CallBack<CategoryResponse>(this) {
            @Override
            public void callBack(CategoryResponse response) {
                // Both lists are cleared together and refilled in the same loop, so they keep the
                // same length and order. A failed or empty response leaves the list empty.
                mCategories.clear();
                mAdapter.clear();
                if (response != null && response.categories != null && response.categories.items != null) {
                    for (Category category : response.categories.items) {
                        mCategories.add(category);
                        mAdapter.add(category.name);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Category category = mCategories.get(position);
        // Only an explicit false opens a sub-level, and a null leaf is treated like true. Example:
        // {leaf:false} drills down, while {leaf:null} and {leaf:true} are returned as the choice.
        if (category.leaf != null && !category.leaf) {
            Intent intent = new Intent(this, CategoryActivity.class);
            intent.putExtra(EXT_PARENT_ID, category.id);
            // onActivityResult does not check request code 1; it forwards any OK result that
            // carries data.
            startActivityForResult(intent, 1);
        } else {
            returnCategory(category.id, category.name);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A leaf chosen one level down goes straight back to the page that asked.
        if (resultCode == RESULT_OK && data != null) {
            // The child's Intent is forwarded unchanged, which keeps CATEGORY_BEAN intact. A
            // cancelled child leaves this level open so the user can choose again.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void returnCategory(Long id, String name) {
        // Only id and name are set, so leaf is null in the returned bean.
        com.taobao.fleamarket.post.bean.CategoryBean bean = new com.taobao.fleamarket.post.bean.CategoryBean();
        bean.setId(id);
        bean.setName(name);
        Intent data = new Intent();
        data.putExtra(CATEGORY_BEAN, bean);
        setResult(RESULT_OK, data);
        finish();
    }
}
