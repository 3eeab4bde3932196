/*
 * Lets the user pick an administrative division by drilling down through at most three list
 * levels, and returns the chosen Division to the caller as an activity result. Level one shows the
 * application's current division, if any, as a highlighted row, followed by the children of "1"
 * queried from ChinaDivisionUtil. Tapping a row queries the children of its locationId: if there
 * are any, they go into the next level's adapter and it is attached to the list; if there are
 * none, or the tap is on level three, the tapped division is returned. currAdapter records the
 * level on screen, and back() uses it to step up one level or finish.
 */
package com.taobao.fleamarket.post.publish.site;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.ChinaDivisionUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PostDivisionActivity extends BaseActivity {

    public static final int DIVISION_RESULT_CODE = 0x103;

    private FishTitleBar mTitleBar;
    private ListView mListView;
    /**
     * One adapter per level, created with the activity; each keeps its list after being detached,
     * so back() can reattach the previous level without querying again.
     */
    private LevelAdapterAdapter mLevelAdapterOne = new LevelAdapterAdapter();
    private LevelAdapterAdapter mLevelAdapterTwo = new LevelAdapterAdapter();
    private LevelAdapterAdapter mLevelAdapterThree = new LevelAdapterAdapter();

    /**
     * Compared by identity against the three adapters, both in the row click handler (to pick the
     * next level) and in back() (to pick the previous one).
     */
    private LevelAdapterAdapter currAdapter;

    @Override
    public void parseSchemeIntent(Intent intent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_division_layout);
        mTitleBar = (FishTitleBar) findViewById(R.id.title_bar);
        mTitleBar.setBarClickInterface(this);
        mListView = (ListView) findViewById(R.id.division_list);
        // currAdapter must point at level one before any row can be tapped, since the click
        // handler reads it to decide whether to drill down or return.
        mListView.setAdapter(mLevelAdapterOne);
        currAdapter = mLevelAdapterOne;
        initLevelOneData();
    }

    /**
     * Builds level one: an optional type 1 row for the application's current division at the top,
     * then the type 0 children of the root index "1".
     */
    private void initLevelOneData() {
        List<LevelDivision> list = new ArrayList<LevelDivision>();
        Division division = ApplicationUtil.getFishApplicationInfo().getDivision();
        if (division != null) {
            LevelDivision levelOneDivision = new LevelDivision();
            levelOneDivision.type = 1;
            levelOneDivision.division = division;
            list.add(levelOneDivision);
        }
        setDivision(list, "1");
        mLevelAdapterOne.setList(list);
    }

    /**
     * Appends to the given list rather than replacing it; a null query result leaves the list as
     * it was.
     */
    private void setDivision(List<LevelDivision> list, String index) {
        List<Division> cityList = ChinaDivisionUtil.builder(getBaseContext()).query(index);
        if (cityList != null) {
            for (Division d : cityList) {
                LevelDivision levelOneDivision = new LevelDivision();
                levelOneDivision.type = 0;
                levelOneDivision.division = d;
                list.add(levelOneDivision);
            }
        }
    }

    /**
     * Returns a new list of the children of index; an empty list is what the click handler treats
     * as a leaf that ends the selection.
     */
    private List<LevelDivision> getData(String index) {
        List<LevelDivision> list = new ArrayList<LevelDivision>();
        setDivision(list, index);
        return list;
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onBarLeftClick() {
        back();
    }

    /**
     * Returns true for every menu item, not only home, so no item reaches the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                back();
                break;
        }
        return true;
    }

    /**
     * Steps back one level per call: three goes to two, two goes to one, and on level one the
     * activity finishes without setting a result.
     */
    private void back() {
        if (currAdapter == mLevelAdapterThree) {
            if (mLevelAdapterTwo != null) {
                mListView.setAdapter(mLevelAdapterTwo);
                currAdapter = mLevelAdapterTwo;
            }
        } else if (currAdapter == mLevelAdapterTwo) {
            if (mLevelAdapterOne != null) {
                mListView.setAdapter(mLevelAdapterOne);
                currAdapter = mLevelAdapterOne;
            }
        } else {
            finish();
        }
    }

    /**
     * Puts the division in the extras under the key "division" as a Serializable, sets RESULT_OK
     * and finishes; the caller reads it in onActivityResult.
     */
    private void setResult(Division division) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("division", division);
        intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Does nothing when the fragment is not attached (getActivity() is null); otherwise the result
     * comes back to the fragment's onActivityResult.
     */
    public static void startActivityForResult(Fragment fragment, int requestCode) {
        if (fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), PostDivisionActivity.class);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    public static void startActivityForResult(Activity activity, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, PostDivisionActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Row model: type 1 is the current location row drawn with the current_city layout, and type 0
     * is an ordinary entry drawn with division_item.
     */
    public class LevelDivision {

        public int type = 0;
        public Division division;

    }

    public class LevelAdapterAdapter extends BaseAdapter {
        private List<LevelDivision> list = new ArrayList<LevelDivision>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if its tag is a ViewHolder of the same type, because
            // the two types inflate different layouts with different text view ids; in every other
            // case a new view is inflated.
            final LevelDivision levelOneDivision = list.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = initView(levelOneDivision, viewHolder);
            } else if (convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder)) {
                viewHolder = new ViewHolder();
                convertView = initView(levelOneDivision, viewHolder);
            } else if (((ViewHolder) convertView.getTag()).type != levelOneDivision.type) {
                viewHolder = new ViewHolder();
                convertView = initView(levelOneDivision, viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The tag is set on every bind, so the click listener always reads the division of the
            // row now shown, not of the row the view was first made for.
            convertView.setTag(viewHolder);
            viewHolder.division = levelOneDivision.division;
            viewHolder.type = levelOneDivision.type;

            if (viewHolder.type == 0) {
                // Ordinary rows show only the district field.
                viewHolder.cityName.setText(levelOneDivision.division.district);
            } else {
                if (viewHolder.division != null) {
                    String prov = viewHolder.division.province;
                    String city = viewHolder.division.city;
                    String area = viewHolder.division.district;
                    // Joins the non-empty parts with spaces: province "A", city "B", district "C"
                    // gives "A B C"; when city equals province, as in "A", "A", "C", it gives "A
                    // C". If every part is empty the text is not set, so a recycled view keeps its
                    // old text.
                    String location = "";
                    if (!StringUtil.isEmptyOrNullStr(prov)) {
                        location = location.concat(prov);
                    }
                    if (!StringUtil.isEmptyOrNullStr(city) && !StringUtil.isEqual(prov, city)) {
                        location = location.concat(" " + city);
                    }
                    if (!StringUtil.isEmptyOrNullStr(area)) {
                        location = location.concat(" " + area);
                    }
                    if (!StringUtil.isEmptyOrNullStr(location)) {
                        viewHolder.cityName.setText(location);
                    }
                }
            }
            // A new listener is attached on each bind; it works from the view's tag, not from
            // position, so it follows the rebinding done above.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null && v.getTag() instanceof ViewHolder) {
                        ViewHolder vh = (ViewHolder) v.getTag();
                        if (currAdapter == mLevelAdapterThree) {
                            setResult(vh.division);
                        } else {
                            if (vh.division != null) {
                                List<LevelDivision> list = getData(vh.division.locationId);
                                // The next adapter is attached before setList, whose
                                // notifyDataSetChanged then redraws the list with the children.
                                if (list.size() > 0) {
                                    if (currAdapter == mLevelAdapterOne) {
                                        currAdapter = mLevelAdapterTwo;
                                        mListView.setAdapter(mLevelAdapterTwo);
                                        mLevelAdapterTwo.setList(list);
                                    } else if (currAdapter == mLevelAdapterTwo) {
                                        currAdapter = mLevelAdapterThree;
                                        mListView.setAdapter(mLevelAdapterThree);
                                        mLevelAdapterThree.setList(list);
                                    }
                                } else {
                                    setResult(vh.division);
                                }
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        @NotNull
        private View initView(LevelDivision levelOneDivision, ViewHolder viewHolder) {
            View convertView;
            if (levelOneDivision.type == 0) {
                convertView = LayoutInflater.from(PostDivisionActivity.this).inflate(R.layout.division_item, null);
                viewHolder.cityName = (TextView) convertView.findViewById(R.id.city_name);
            } else {
                convertView = LayoutInflater.from(PostDivisionActivity.this).inflate(R.layout.current_city, null);
                viewHolder.cityName = (TextView) convertView.findViewById(R.id.city_text);
            }
            return convertView;
        }

        public List<LevelDivision> getList() {
            return list;
        }

        /**
         * Copies the entries into the adapter's own list, so later changes to the caller's list do
         * not reach the adapter, and notifies the list view.
         */
        public void setList(List<LevelDivision> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Appends without calling notifyDataSetChanged, so the caller has to notify for the row to
         * appear.
         */
        public void setItem(LevelDivision levelOneDivision) {
            list.add(levelOneDivision);
        }

        /**
         * type is compared in getView to decide whether a recycled view's layout matches the row
         * being bound.
         */
        private class ViewHolder {
            private int type;
            private TextView cityName;
            public Division division;
        }
    }
}
