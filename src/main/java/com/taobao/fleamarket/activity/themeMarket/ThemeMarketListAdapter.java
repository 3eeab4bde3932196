/*
 * Adapts a list of theme-market items for a list view and opens an item list when a row is tapped.
 * addItemTop replaces the backing list and addItemLast appends to it; both ignore a null or empty
 * batch. getView inflates a row only when no recycled view is given, keeping its views in a
 * ViewHolder stored as the row's tag, and then binds the item at that position. Each row shares
 * one click listener, which reads the holder's item from the tag and shows the single
 * ItemsListFragment built in the constructor.
 */
package com.taobao.fleamarket.activity.themeMarket;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.BaseFragmentActivity;
import com.taobao.fleamarket.activity.home.ItemsListFragment;
import com.taobao.fleamarket.bean.ThemeMarketBean;
import com.taobao.fleamarket.util.DateUtil;
import com.taobao.fleamarket.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ThemeMarketListAdapter extends BaseAdapter {

    /**
     * Backing data for getCount, getItem and getView, changed only by addItemTop and addItemLast.
     * Neither method calls notifyDataSetChanged.
     */
    private List<ThemeMarketBean.ThemeMarketItem> list = new ArrayList<ThemeMarketBean.ThemeMarketItem>();
    private LayoutInflater layoutInflater;
    /**
     * A single instance is created in the constructor and reused for every row click. Each click
     * overwrites its data through setDate before adding it again.
     */
    private ItemsListFragment itemsListFragment;
    protected static final long ANIM_DEFAULT_SPEED = 1000L;
    private BaseFragmentActivity mBaseFragmentActivity;


    public ThemeMarketListAdapter(BaseFragmentActivity baseFragmentActivity) {
        this.mBaseFragmentActivity = baseFragmentActivity;
        itemsListFragment = new ItemsListFragment("theme");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is looked up before any view work, so an out-of-range position throws from
        // List.get.
        ThemeMarketBean.ThemeMarketItem themeMarketItem = list.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The inflater is created once from the parent's context and kept for later rows.
            if (layoutInflater == null) {
                layoutInflater = LayoutInflater.from(parent.getContext());
            }
            convertView = initView(layoutInflater, viewHolder);
            convertView.setTag(viewHolder);
            setViewValue(themeMarketItem, viewHolder);
        } else {
            // A recycled view without a tag is returned as it is, still showing its old content,
            // and its holder is not updated.
            Object tag = convertView.getTag();
            if (tag != null) {
                viewHolder = (ViewHolder) tag;
                setViewValue(themeMarketItem, viewHolder);
            }
        }
        if (viewHolder != null) {
            // Links the holder, and so the row's tag, to its current item. The shared click
            // listener finds out which item was tapped only through this field.
            viewHolder.themeMarketItem = themeMarketItem;
        }
        return convertView;
    }

    public void addItemLast(ThemeMarketBean themeMarketBean) {
        if (themeMarketBean != null) {
            // A null bean, null items or an empty batch is ignored, leaving the list unchanged.
            if (themeMarketBean.items != null && themeMarketBean.items.size() > 0) {
                addData(themeMarketBean);
            }
        }
    }

    public void addItemTop(ThemeMarketBean themeMarketBean) {
        if (themeMarketBean != null) {
            if (themeMarketBean.items != null && themeMarketBean.items.size() > 0) {
                // The list is cleared only when the new batch has items. An empty refresh keeps
                // the current rows.
                list.clear();
                list.addAll(themeMarketBean.items);
            }
        }
    }

    /**
     * Synchronized on the adapter instance; it only appends the batch.
     */
    private synchronized void addData(ThemeMarketBean themeMarketBean) {
        list.addAll(themeMarketBean.items);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                ViewHolder viewHolder = (ViewHolder) tag;
                ThemeMarketBean.ThemeMarketItem themeMarketItem = viewHolder.themeMarketItem;
                // Passes the item's id, a null second argument, its picture URL and its name to
                // the shared fragment, then shows it through the host activity.
                itemsListFragment.setDate(themeMarketItem.id, null, themeMarketItem.picUrl, themeMarketItem.name);
                mBaseFragmentActivity.addFragment(itemsListFragment);
            }
        }
    };

    private View initView(LayoutInflater layoutInflater, ViewHolder viewHolder) {
        // Fallback to the application context. getView creates the field before calling, so it
        // always passes a non-null inflater.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(mBaseFragmentActivity.getApplicationContext());
        }
        // Inflated with a null root, so the row is not attached to any parent here.
        View tmpView = layoutInflater.inflate(
                R.layout.theme_market_single_item_layout, null);
        // Every row gets the same listener, which depends on the ViewHolder that getView sets as
        // this view's tag.
        tmpView.setOnClickListener(onClickListener);

        viewHolder.themeMarketIcon = (ImageView) tmpView.findViewById(R.id.theme_market_icon);
        viewHolder.themeMarkaetTitle = (TextView) tmpView.findViewById(R.id.theme_market_title);
        viewHolder.largeImage = (ImageView) tmpView.findViewById(R.id.theme_market_item_single_image);

        viewHolder.themeMarketCreateTime = (TextView) tmpView.findViewById(R.id.theme_market_create_time);
        viewHolder.themeMarkaetFrom = (TextView) tmpView.findViewById(R.id.theme_market_from);
        return tmpView;
    }

    private void setViewValue(ThemeMarketBean.ThemeMarketItem themeMarketItem, ViewHolder viewHolder) {
        ImageUtil.loadRoundImage(themeMarketItem.headPicUrl, viewHolder.themeMarketIcon, 0);
        viewHolder.themeMarkaetTitle.setText(themeMarketItem.nick);
        ImageUtil.loadImage(themeMarketItem.picUrl, viewHolder.largeImage);
        // When gmtCreate is null, the time view is cleared.
        if (themeMarketItem.gmtCreate != null) {
            viewHolder.themeMarketCreateTime.setText(DateUtil.dateDepict(mBaseFragmentActivity.mActivity, themeMarketItem.gmtCreate));
        } else {
            viewHolder.themeMarketCreateTime.setText("");
        }
        viewHolder.themeMarkaetFrom.setText(themeMarketItem.from);
    }

    /**
     * Holds one row's child views plus the item currently bound to it, and serves as that row's
     * tag.
     */
    public class ViewHolder {
        ImageView themeMarketIcon;
        TextView themeMarkaetTitle, themeMarketCreateTime, themeMarkaetFrom;
        ImageView largeImage;
        ThemeMarketBean.ThemeMarketItem themeMarketItem;
    }
}
