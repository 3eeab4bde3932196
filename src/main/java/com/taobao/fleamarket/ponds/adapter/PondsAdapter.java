/*
 * Renders a pond's list, where an entry with a non-empty banner list becomes a swipeable banner
 * row and every other entry becomes an item cell. getItemViewType decides the row kind. getView
 * inflates the matching layout once per recycled view and stores a PondTag on it, then fills that
 * tag. Banner rows go through initBanners and fillBannerData. Item rows go through the shared
 * ItemCellOperation, which also receives the manager flag from setPondInfo.
 */
package com.taobao.fleamarket.ponds.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.item.ItemCellOperation;
import com.taobao.fleamarket.ponds.PondItemPagerListener;
import com.taobao.fleamarket.ponds.model.FishPondItem;
import com.taobao.fleamarket.ui.homeitemview.HasScrollAdapter;
import com.taobao.fleamarket.ui.widget.WrapContentHeightLoopViewPager;

public class PondsAdapter extends HasScrollAdapter<FishPondItem> {
    /**
     * These values must stay between 0 and getViewTypeCount() minus 1, because the list uses them
     * to pick recycled views.
     */
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_ITEM = 1;

    private ItemCellOperation mItemCellOpe;

    public PondsAdapter(Activity activity) {
        super(activity);
        // Created with this adapter and the activity, it builds and fills the item cells used in
        // getView.
        mItemCellOpe = new ItemCellOperation(this, activity);
    }

    public void setPondInfo(boolean isManager) {
        if (mItemCellOpe != null) {
            mItemCellOpe.setPondInfo(isManager);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        PondTag viewTag = null;
        if (convertView == null) {
            switch (type) {
                case TYPE_BANNER:
                    convertView = mLayoutInflater.inflate(R.layout.pond_banner, null);
                    viewTag = initBanners(convertView);
                    convertView.setTag(viewTag);
                    break;
                case TYPE_ITEM:
                default:
                    convertView = mLayoutInflater.inflate(R.layout.pond_list_item, null);
                    viewTag = mItemCellOpe.newConvertView(convertView, new PondTag());
                    convertView.setTag(viewTag);
                    break;
            }
        } else {
            // Recycled views come from the same type slot, so the tag is the PondTag set at
            // inflation for that row kind.
            viewTag = (PondTag) convertView.getTag();
        }

        FishPondItem fishPondItem = getItem(position);
        switch (type) {
            case TYPE_BANNER:
                fillBannerData(fishPondItem, viewTag);
                break;
            case TYPE_ITEM:
            default:
                // fillData may return a different view from the one passed in, so its result is
                // the one returned.
                convertView = mItemCellOpe.fillData(fishPondItem, position, convertView, viewTag);
                // Only the exact string "99" in fishpoolTopitem adds the top icon to the
                // description. Any other value, including null, removes it, so recycled cells do
                // not keep the icon.
                if("99".equals(fishPondItem.fishpoolTopitem)){
                    viewTag.tvDesc.addLocalResourceImageTag(R.drawable.icon_top_item,true);
                }else{
                    viewTag.tvDesc.removeLocalResourceImageTag(R.drawable.icon_top_item,true);
                }
                break;
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        FishPondItem fishPondItem = getItem(position);
        // Example: an entry with two banners gives TYPE_BANNER, while a null entry, null banners
        // or an empty banner list gives TYPE_ITEM.
        if (fishPondItem != null && fishPondItem.banners != null && fishPondItem.banners.size() > 0) {
            return TYPE_BANNER;
        }
        return TYPE_ITEM;
    }

    private PondTag initBanners(View convertView) {
        PondTag viewTag = new PondTag();
        viewTag.banners = (WrapContentHeightLoopViewPager) convertView.findViewById(R.id.pager);
        viewTag.indicatorContainer = (LinearLayout) convertView.findViewById(R.id.pager_indicator);
        return viewTag;
    }

    private void fillBannerData(FishPondItem fishPondItem, PondTag viewTag) {
        // Returns without binding if the view was not built by initBanners.
        if (viewTag == null || viewTag.banners == null || viewTag.indicatorContainer == null) {
            return;
        }
        viewTag.banners.setAutoWrapContent(true);
        viewTag.banners.enableLoop(false);
        // A new banner adapter is built from the entry's banners on each bind, with looping off
        // and the height wrapped to content.
        PondBannerAdapter adapter = new PondBannerAdapter(fishPondItem.banners, mContext);
        viewTag.banners.setAdapter(adapter);
        // The listener receives the indicator container and the page count, so it can track the
        // current page.
        PondItemPagerListener pagerListener = new PondItemPagerListener(mContext, viewTag.indicatorContainer, adapter.getCount());
        viewTag.banners.setOnPageChangeListener(pagerListener);
    }
    
    /**
     * Both row kinds use this one tag type, so the cast in getView works for either.
     */
    public static class PondTag extends ItemCellOperation.ViewTag {
        WrapContentHeightLoopViewPager banners;
        LinearLayout indicatorContainer;
    }
}
