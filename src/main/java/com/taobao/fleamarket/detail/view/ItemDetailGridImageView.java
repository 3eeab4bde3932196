/*
 * Shows an item's images in a non-scrolling grid row of the detail page and opens a full-screen
 * viewer when one is tapped. setData stores the ItemDetailBean and fillView passes its image list
 * to a GridImageViewAdapter created once per view. The click handler is installed only when the
 * inherited itemDetailAdapter can supply the item's full list of image URLs.
 */
package com.taobao.fleamarket.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.bean.ItemDetailBean;
import com.taobao.fleamarket.detail.bean.ItemImageBean;
import com.taobao.fleamarket.detail.util.ItemDetailUtils;
import com.taobao.fleamarket.gridview.NoScrollGridView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.ArrayList;
import java.util.List;

public class ItemDetailGridImageView extends BaseItemView {
    @XView(R.id.grid_view)
    private NoScrollGridView gridView;
    private ItemDetailBean mItemDetailBean;

    private GridImageViewAdapter gridImageViewAdapter = new GridImageViewAdapter();

    public ItemDetailGridImageView(Context context) {
        super(context);
        init();
    }

    public ItemDetailGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemDetailGridImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.detail_item_type_images, this);
        XUtil.inject(this, this);
        gridView.setAdapter(gridImageViewAdapter);
        fillView();

    }

    public void fillView() {
        // itemBean must be a List of ItemImageBean; the cast is unchecked, so another element type
        // fails only when it is used.
        if (mItemDetailBean != null && gridView != null && mItemDetailBean.itemBean instanceof List<?>) {
            @SuppressWarnings("unchecked")
            final List<ItemImageBean> list = (List<ItemImageBean>) mItemDetailBean.itemBean;
            gridImageViewAdapter.setData(list);

            if (itemDetailAdapter != null && itemDetailAdapter.getItemDetailDO() != null) {
                // imageUrls is cast to ArrayList, so the detail object must hold that concrete
                // list type.
                final ArrayList<String> imageUrls = (ArrayList<String>) itemDetailAdapter.getItemDetailDO().imageUrls;
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped grid cell's image gives its own position, which the viewer
                        // opens among all of the item's image URLs.
                        if (list != null && list.size() > position) {
                            ItemDetailUtils.fullScreenDetail(getContext(), list.get((int) id).position, imageUrls, 0);
                        }
                    }
                });
            }

        }

    }

    @Override
    public void setData(ItemDetailBean itemDetailBean) {
        this.mItemDetailBean = itemDetailBean;
        fillView();
    }
}
