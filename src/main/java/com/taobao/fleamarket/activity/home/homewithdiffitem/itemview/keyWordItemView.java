/*
 * Shows keyword suggestions in a grid and follows a keyword's link when tapped. initView inflates
 * the grid and attaches the inner adapter, which reads the shared mSuggestList. setData adds
 * entries to that list and tells the adapter to refresh. onItemClick jumps to the link stored as a
 * view tag.
 */
package com.taobao.fleamarket.activity.home.homewithdiffitem.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager.KeywordInfo;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class keyWordItemView extends LinearLayout implements AdapterView.OnItemClickListener{
    private PriceGridAdapter mPriceAdapter;
    private GridView mGrideView;
    /**
     * Owned by this view and read directly by the adapter, so it is the grid's only data source.
     */
    private List<KeywordInfo> mSuggestList = new ArrayList<KeywordInfo>();


    public keyWordItemView(Context context) {
        super(context);
        initView(context);
    }

    public keyWordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public keyWordItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View page = LayoutInflater.from(context).inflate(R.layout.home_suggest_grid, this);
        mGrideView = (GridView) page.findViewById(R.id.home_suggest_view);
        mPriceAdapter = new PriceGridAdapter(context);
        mGrideView.setAdapter(mPriceAdapter);
        mGrideView.setOnItemClickListener(this);
    }

    public void setData(List<KeywordInfo> beanlist) {
        // Entries are appended, so calling setData twice with two keywords each leaves four in the
        // grid; a null list throws.
        mSuggestList.addAll(beanlist);
        mPriceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The link comes from the clicked view's tag; a view with no tag is ignored.
        Object tag = view.getTag();
        if (tag != null) {
            JumpUtil.jump(getContext(), tag.toString());
        }
    }


    private class PriceGridAdapter extends BaseAdapter {
        private Context mContext;
        public PriceGridAdapter(Context context){
            mContext = context;
        }

        @Override
        public int getCount() {
            return mSuggestList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSuggestList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated without a parent and given a fixed 34dp height; recycled rows
            // are reused as they are and only rebound.
            if (convertView==null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.home_suggest_item,null);
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(mContext,34f));
                convertView.setLayoutParams(param);
            }
            TextView tv= (TextView) convertView.findViewById(R.id.suggest_item);
            tv.setText(mSuggestList.get(position).keyWordTitle);
            // The keyword link is stored on the TextView's tag for the click handler.
            tv.setTag(mSuggestList.get(position).keyWordLink);
            return convertView;
        }
    }
}
