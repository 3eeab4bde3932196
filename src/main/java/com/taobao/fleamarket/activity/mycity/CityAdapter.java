/*
 * Adapts the flat list of CityItem rows for the city chooser. Each item's type is used as its view
 * type, so the located city, section headers and city rows each get their own layout. A row view
 * gets the adapter as its click listener once, when inflated, and is tagged with its current item
 * on every bind. onClick reads that tag and forwards only city and located-city picks to the
 * ChooseCityListener.
 */
package com.taobao.fleamarket.activity.mycity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.mycity.model.CityItem;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * These three values double as view types, so they must stay between 0 and getViewTypeCount()
     * minus one.
     */
    public static final int CURRENT_CITY_TYPE = 0;
    public static final int CITY_GROUP_TITLE_TYPE = 1;
    public static final int CITY_ITEM_TYPE = 2;
    private Context mContext;
    private List<CityItem> mCityItems = new ArrayList<CityItem>();
    private CityAdapter.ChooseCityListener mChooseCityListener;

    public CityAdapter(Context context){
        this.mContext = context;
    }

    /**
     * Copies the given list into the adapter's own list; null leaves the current rows unchanged.
     */
    public void setData(List<CityItem> citys){
        if (citys!=null){
            mCityItems.clear();
            mCityItems.addAll(citys);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public int getCount() {
       return mCityItems.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of type constants above.
        return 3;
    }

    @Override
    public CityItem getItem(int i) {
        return mCityItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        // A recycled view always comes from a row of the same type, because getItemViewType
        // returns the item's type, so choosing a layout by type is needed only here.
        if (null == itemView) {
            switch (getItem(i).getType()) {
                case CURRENT_CITY_TYPE:
                    itemView = LayoutInflater.from(mContext).inflate(R.layout.current_city, null);
                    break;
                case CITY_GROUP_TITLE_TYPE:
                    itemView = LayoutInflater.from(mContext).inflate(R.layout.city_group_title,null);
                    break;
                case CITY_ITEM_TYPE:
                    itemView = LayoutInflater.from(mContext).inflate(R.layout.city_item,null);
                    break;
                default:
            }
            itemView.setOnClickListener(this);
        }

        // The tag is reset on every bind because a reused view now stands for a different item.
        itemView.setTag(getItem(i));
        fillData(itemView,getItem(i));
        return itemView;
    }

    private void fillData(View itemView,CityItem itemData){
        // Each of the three row layouts needs a TextView with id city_text.
        TextView text = (TextView) itemView.findViewById(R.id.city_text);
        text.setText(itemData.getText());
    }

    @Override
    public void onClick(View view) {
        if (view.getTag()!=null && view.getTag() instanceof CityItem){
            CityItem cityItem = (CityItem) view.getTag();
            // Taps on header rows fall through with no action.
            if (cityItem.getType()==CITY_ITEM_TYPE || cityItem.getType() == CURRENT_CITY_TYPE){
                mChooseCityListener.onChooseCity(cityItem.getText());

            }
        }
    }

    public ChooseCityListener getChooseCityListener() {
        return mChooseCityListener;
    }

    public void setChooseCityListener(ChooseCityListener chooseCityListener) {
        this.mChooseCityListener = chooseCityListener;
    }

    public interface ChooseCityListener{
        public void onChooseCity(String city);
    }
}
