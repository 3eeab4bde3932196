package com.taobao.fleamarket.home.view;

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
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.home.model.KeywordInfo;
import com.taobao.fleamarket.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键字推荐的Item控制类
 */

public class KeyWordItemView extends LinearLayout implements AdapterView.OnItemClickListener{
	/**
	 * Backing list for the grid. The adapter reads it directly, so changes show after
	 * notifyDataSetChanged.
	 */
	private List<KeywordInfo> mSuggestList = new ArrayList<KeywordInfo>();
    private GridView mGrideView;
    private PriceGridAdapter mPriceAdapter;
    
    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     */
    public KeyWordItemView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     *
     * <p>
     * The method onFinishInflate() will be called after all children have been
     * added.
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public KeyWordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style. This
     * constructor of View allows subclasses to use their own base style when
     * they are inflating. For example, a Button class's constructor would call
     * this version of the super class constructor and supply
     * <code>R.style.Widget_Button</code> for <var>defStyle</var>; this allows
     * the theme's button style to modify all of the base view attributes (in
     * particular its background) as well as the Button class's attributes.
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *        will be applied (beyond what is included in the theme). This may
     *        either be an attribute resource, whose value will be retrieved
     *        from the current theme, or an explicit style resource.
     */
    public KeyWordItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    private void initView(Context context) {
    	// The layout is inflated into this view, so the grid becomes a child of this layout.
    	View view = LayoutInflater.from(context).inflate(R.layout.home_suggest_grid, this);
    	mGrideView = (GridView) view.findViewById(R.id.home_suggest_view);
    	mPriceAdapter = new PriceGridAdapter(context);
    	mGrideView.setAdapter(mPriceAdapter);
    	mGrideView.setOnItemClickListener(this);
    }
    
    /**
     * Appends rather than replaces, so a second call keeps the earlier keywords ahead of the new
     * ones. A null list throws from addAll.
     */
    public void setData(List<KeywordInfo> beanList) {
    	mSuggestList.addAll(beanList);
    	mPriceAdapter.notifyDataSetChanged();
    }
    
    private class PriceGridAdapter extends BaseAdapter {
    	private Context mContext;
    	
    	public PriceGridAdapter(Context context) {
    		mContext = context;
    	}

		public int getCount() {
			return mSuggestList.size();
		}

		public Object getItem(int position) {
			return mSuggestList.get(position);
		}

		/**
		 * Ids are always 0. Click handling uses the view's tag, not the id.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			
			// Layout params are set only on a fresh inflation, because a recycled view already
			// carries them. The 34dp row height becomes 68px at density 2.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.home_suggest_item, null);
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					    AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 34));
				view.setLayoutParams(param);
			}
			TextView tv = (TextView) view.findViewById(R.id.suggest_item);
    		tv.setText(mSuggestList.get(position).keyWordTitle);
    		// The keyword link travels on the TextView's tag. onItemClick reads the tag of the
    		// clicked item view and jumps only when one is present.
    		tv.setTag(mSuggestList.get(position).keyWordLink);
			return view;
		}
    	
    }

	/**
	 * Position and id are not used. A missing tag means the click does nothing.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = view.getTag();
		if (obj != null) {
			JumpUtil.jump(getContext(), obj.toString());
		}
	}
}
