/*
 * Shows a picker that inflates the selector layout, fills its ListView with one button per entry
 * of a string-array resource and reports taps to a SelectorListener. setData parses each array
 * entry into a map of key=value pairs, and each button shows the value under textName. Tapping a
 * button sends the array id and that row's map to onChanged; the cancel button calls cancel. Both
 * handlers call the listener directly, so setSelectorListener has to be called before the user can
 * tap. The static getData finds one entry in a resource without any view.
 */
package com.taobao.fleamarket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.taobao.fleamarket.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectorView extends ViewGroup{

	private LayoutInflater inflater;
	private View mContainer;

	private ListView listView;

	private List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
	private MyAdapter myAdapter;
	private String textName = "name";
	private Integer mResourcesId;
	private SelectorListener selectorListener;
	private Context mContext;

	public SelectorView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SelectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		mContainer = inflater.inflate(R.layout.selector, null);
		myAdapter = new MyAdapter();
		listView = (ListView) mContainer.findViewById(R.id.listView);
		listView.setAdapter(myAdapter);
		
		mContainer.findViewById(R.id.cancel_button).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectorListener.cancel();
			}
		});
		
		addView(mContainer);
	}

	// each entry of the string array holds "key=value" pairs separated by ':'
	public void setData(Integer resourcesId, String showFiled) {
		// The id is stored even when null, so onChanged reports whatever was last passed, while a
		// null id leaves the rows and textName as they were.
		mResourcesId = resourcesId;
		if (resourcesId != null) {
			textName = showFiled;
			String[] res = mContext.getResources().getStringArray(resourcesId);
			if (res != null) {
				mData.clear();
				for (String line : res) {
					Map<String, String> map = new HashMap<String, String>();
					// Example: the entry name=Any:value=0 splits into name=Any and value=0, giving
					// the map {name=Any, value=0}; a piece without exactly one key and value, such
					// as x or x=, is skipped.
					String[] pairs = line.split(":");
					if (pairs != null) {
						for (String pair : pairs) {
							String[] keyValue = pair.split("=");
							if (keyValue != null && keyValue.length == 2) {
								map.put(keyValue[0], keyValue[1]);
							}
						}
					}
					// An entry with no valid pairs still adds an empty map, which makes a row
					// whose button text comes back null.
					mData.add(map);
				}
				myAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Set as the tag of both the row and its button, so a click on a recycled row's button reaches
	 * the map bound to it last.
	 */
	class ViewHolder {
		public Button selectButton;
		public Map<String, String> data;
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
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
			ViewHolder holder;

			Map<String, String> dataBean = mData.get(position);

			// The click listener is attached only when a row is first created; recycled rows keep
			// it and only get new text and data below.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.selector_item, null);

				holder.selectButton = (Button) convertView
						.findViewById(R.id.select_button);
				convertView.setTag(holder);
				holder.selectButton.setTag(holder);
				holder.selectButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ViewHolder vh = (ViewHolder) v.getTag();
						selectorListener.onChanged(mResourcesId,vh.data);
					}
				});

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.selectButton.setText(dataBean.get(textName));
			holder.data = dataBean;

			return convertView;
		}

	}

	// the same map is filled line by line until one has filed == filedValue
	public static Map<String, String> getData(Context context,Integer resourcesId,
			String filed, String filedValue) {
		if (filed != null && context != null && resourcesId != null && filedValue!= null) {
			String[] res = context.getResources().getStringArray(resourcesId);
			Map<String, String> map = new HashMap<String, String>();
			// Since the map is never cleared, keys from earlier entries stay in it: with entries
			// id=1:name=A and id=2, looking up id with value 2 returns {id=2, name=A}.
			for (String line : res) {
				String[] pairs = line.split(":");
				if (pairs != null) {
					for (String pair : pairs) {
						String[] keyValue = pair.split("=");
						if (keyValue != null && keyValue.length == 2) {
							map.put(keyValue[0], keyValue[1]);
						}
					}
				}
				if (map.get(filed) != null && filedValue.equals(map.get(filed))) {
					return map;
				}
			}
			return null;
		}
		return null;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		mContainer.layout(0, 0, width, height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mContainer.measure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setSelectorListener(
			SelectorListener selectorListener) {
		this.selectorListener = selectorListener;
	}
	
	public interface SelectorListener{
		public void onChanged(Integer resourcesId,Map<String, String> data);
		public void cancel();
	}
}
