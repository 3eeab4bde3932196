/*
 * A compound layout inflated from sub_tags_view with three tappable tags: city, category and pond
 * location. initData hides all three, then shows each tag whose map has "type" "1", "2" or "3". It
 * sets the tag's text from "name" and stores the tag's "search" object as that view's tag. A click
 * reads that view tag back and opens search results, a topic page or a pond page. A later list
 * entry of the same type overwrites an earlier one.
 */
package com.taobao.fleamarket.ui.homeitemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.ponds.PondActivity;
import com.taobao.fleamarket.activity.ponds.PondTrackAids;
import com.taobao.fleamarket.activity.search.SearchResultActivity;
import com.taobao.fleamarket.activity.topic.TopicActivity;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.util.StringUtil;

import java.util.List;
import java.util.Map;

public class ListSubTags extends LinearLayout {

    private View mRootView;

    private View mCityLayout;

    private TextView mCityText;

    private View mCategoryLayout;

    private TextView mCategoryText;

    private View mLocationTag;
    private TextView mLocation;

    public ListSubTags(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ListSubTags(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListSubTags(final Context context) {
        super(context);
        init(context);
    }

    /**
     * All three constructors call this, so the listeners and views are always set up before
     * initData.
     */
    private void init(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view. The city and category views are looked up under
        // home_sub_tag, while the location views are looked up across this whole layout.
        mRootView = inflater.inflate(R.layout.sub_tags_view, this, true).findViewById(R.id.home_sub_tag);

        mCityLayout = mRootView.findViewById(R.id.home_city_layout);
        mCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object search = v.getTag();
                // A click does nothing when no "search" object was stored, because the tag is then
                // null.
                if (search != null) {
                    cityClick(search);
                }
            }
        });
        mCityText = (TextView) mRootView.findViewById(R.id.home_city);

        mCategoryLayout = mRootView.findViewById(R.id.home_category_layout);
        mCategoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object theme = v.getTag();
                if (theme != null) {
                    categoryClick(theme);
                }
            }
        });
        mCategoryText = (TextView) mRootView.findViewById(R.id.home_category);

        mLocationTag = findViewById(R.id.pond_location_layout);
        mLocationTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object pond = v.getTag();
                if (pond != null) {
                    pondLocationClick(pond);
                }
            }
        });
        mLocation = (TextView) findViewById(R.id.location_text);
    }

    public void initData(List<Map<String, Object>> subTags) {
        // Hiding everything first keeps a tag missing from the new list from staying visible with
        // old data.
        mCityLayout.setVisibility(GONE);
        mCategoryLayout.setVisibility(GONE);
        mLocationTag.setVisibility(GONE);

        if (subTags != null) {
            for (int i = 0; i < subTags.size(); i++) {
                Map<String, Object> tag = subTags.get(i);
                // "type" and "name" must be Strings or null, since any other value makes the cast
                // throw.
                String type = (String) tag.get("type");
                if ("1".equals(type)) {
                    String name = (String) tag.get("name");
                    mCityText.setText(name);
                    Object search = tag.get("search");
                    mCityLayout.setTag(search);
                    mCityLayout.setVisibility(VISIBLE);
                }
                if ("2".equals(type)) {
                    String name = (String) tag.get("name");
                    mCategoryText.setText(name);
                    Object theme = tag.get("search");
                    mCategoryLayout.setTag(theme);
                    mCategoryLayout.setVisibility(VISIBLE);
                }
                if ("3".equals(type)) {
                    String name = (String) tag.get("name");
                    // The pond name is shown after a fixed prefix.
                    mLocation.setText("鱼塘｜" + name);
                    Object pond = tag.get("search");
                    mLocationTag.setTag(pond);
                   mLocationTag.setVisibility(VISIBLE);
                }
            }

            String topicName = PondTrackAids.getInstance().getTrackInfo("current_tab_name");
            // The statistics text goes in a keyed tag, which is kept apart from the plain tag the
            // click handler reads. When the name is empty, any earlier keyed value stays in place.
            if (!StringUtil.isEmpty(topicName)) {
                mCityLayout.setTag(R.id.statistic_args_tag_key, "topic_name=" + topicName);
            }
        }
    }

    private void categoryClick(Object theme) {
        // The stored object must be a Map holding "themeTabId" and "link"; "link" is passed as the
        // topic name. A missing or non-numeric themeTabId makes Long.parseLong throw
        // NumberFormatException, which is not caught here.
        if (theme instanceof Map) {
            //noinspection unchecked
            Map<String, String> m = (Map) theme;
            String themeId = m.get("themeTabId");
            String themeName = m.get("link");
            TopicActivity.startActivity(getContext(), themeName, Long.valueOf(Long.parseLong(themeId)));
        }
    }

    private void cityClick(Object search) {
        SearchRequestParameter searchRequestParameter = new SearchRequestParameter();

        // A search object that is not a Map opens nothing.
        if (search instanceof Map) {
            //noinspection unchecked
            Map<String, String> m = (Map) search;

            searchRequestParameter.city = m.get("city");
            searchRequestParameter.province = m.get("province");

            String pageNumber = m.get("pageNumber");
            String rowsPerPage = m.get("rowsPerPage");
            // Both numbers are parsed in one try, so when pageNumber is null or not numeric,
            // rowsPerPage is skipped too, and the parameter keeps whatever those fields already
            // held.
            try {
                searchRequestParameter.setPageNumber(Integer.valueOf(pageNumber));
                searchRequestParameter.setRowsPerPage(Integer.valueOf(rowsPerPage));
            } catch (Exception e) {
            }

            SearchResultActivity.startResultActivity(getContext(), searchRequestParameter);
        }
    }

    private void pondLocationClick(Object pond) {
        if (pond instanceof Map) {
            Map m = (Map) pond;
            // pondId must be a String or null; it is passed on even when missing.
            String pondId = (String) m.get("pondId");
            PondActivity.startActivity(getContext(), pondId);
        }
    }
}
