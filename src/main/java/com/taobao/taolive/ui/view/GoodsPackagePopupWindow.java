/*
 * A popup listing products with tap-to-detail and add-to-cart actions. createView inflates the
 * portrait or landscape layout and binds ProductListAdapter to the ListView. setProducts replaces
 * the list and addProduct puts a new item on top; both refresh the adapter and resize the list to
 * at most four rows. Item taps and cart taps go to the strategy from TaoLiveContext when one is
 * set, and also to the optional track and cart listeners.
 */
package com.taobao.taolive.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taolive.TaoLiveContext;
import com.taobao.taolive.TaoLiveResource.Ids;
import com.taobao.taolive.TaoLiveResource.LayoutIds;
import com.taobao.taolive.TaoLiveResource.TaoLiveStrings;
import com.taobao.taolive.thirdparty.IGoodsPackageStrategy;
import com.taobao.taolive.thirdparty.IImageStrategy;
import com.taobao.taolive.ui.model.Product;
import com.taobao.taolive.utils.ClickGuard;
import com.taobao.taolive.utils.DisplayUtils;

import java.util.ArrayList;

public class GoodsPackagePopupWindow extends BasePopupWindow {
    private ArrayList<Product> products;
    private ProductListAdapter productAdapter;
    private ListView listView;
    private IOnCartClickListener cartClickListener;
    /**
     * Gates the detail tap and the cart listener; addToCart on the strategy runs regardless of it.
     */
    private boolean enabled = true;
    private OnTrackListener trackListener;

    public interface OnTrackListener {
        public void onTrack(String type, long productId);
    }

    public GoodsPackagePopupWindow(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        View view;
        // isLandscape comes from BasePopupWindow and picks the layout.
        if (isLandscape) {
            view = LayoutInflater.from(getContext()).inflate(LayoutIds.taolive_goods_package_popupwindow_land, null);
        } else {
            view = LayoutInflater.from(getContext()).inflate(LayoutIds.taolive_goods_package_popupwindow, null);
        }
        listView = (ListView) view.findViewById(Ids.listview);
        productAdapter = new ProductListAdapter();
        listView.setAdapter(productAdapter);
        // The item tap handler is only installed when ClickGuard is enabled at creation time;
        // otherwise tapping a row does nothing.
        if (ClickGuard.isEnabled()) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The bounds check skips positions outside the current list.
                    if (enabled && position >= 0 && position < products.size()) {
                        Product product = products.get(position);
                        if (trackListener != null) {
                            trackListener.onTrack("detail", product.id);
                        }
                        IGoodsPackageStrategy strategy = TaoLiveContext.getInstance().getGoodsPackageStrategy();
                        if (strategy != null) {
                            strategy.goToDetail(view, product);
                        }
                    }
                }

            });
        }
        return view;
    }

    public void setCartClickListener(IOnCartClickListener listener) {
        cartClickListener = listener;
    }

    public void setTrackListener(OnTrackListener listener) {
        trackListener = listener;
    }

    /**
     * A null list is ignored and the previous one is kept. The list is stored by reference, so
     * later changes by the caller appear on the next refresh. createView must have run first,
     * because the adapter is used here.
     */
    public void setProducts(ArrayList<Product> products) {
        if (products != null) {
            this.products = products;
            productAdapter.notifyDataSetChanged();
            updateListHeight();
        }
    }

    @Override
    public void addProduct(Product product) {
        if (products == null) {
            products = new ArrayList<Product>();
        }
        // Inserting at index 0 puts the newest product at the top.
        products.add(0, product);
        productAdapter.notifyDataSetChanged();
        updateListHeight();
    }

    class ProductListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return products != null ? products.size() : 0;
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
            View view = convertView;
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(LayoutIds.taolive_goodspackage_item, null);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) view.findViewById(Ids.taolive_goods_item_image);
                viewHolder.title = (TextView) view.findViewById(Ids.taolive_goods_item_title);
                viewHolder.price = (TextView) view.findViewById(Ids.taolive_goods_item_price);
                viewHolder.collectIcon = (ImageView) view.findViewById(Ids.taolive_goods_item_collect_icon);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Rows are recycled, so the cart listener below is rebuilt on each bind to capture the
            // product now shown in this row.
            final Product product = products.get(position);

            IImageStrategy imageStrategy = TaoLiveContext.getInstance().getImageStrategy();
            if (imageStrategy != null) {
                imageStrategy.loadImage(viewHolder.image, product.img);
            }
            viewHolder.title.setText(product.title);
            viewHolder.price.setText("" + product.price);
            viewHolder.collectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IGoodsPackageStrategy strategy = TaoLiveContext.getInstance().getGoodsPackageStrategy();
                    if (strategy != null) {
                        strategy.addToCart(v, product);
                    }
                    if (enabled && cartClickListener != null) {
                        cartClickListener.onClick(v, product);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView price;
        public ImageView collectIcon;
    }

    public interface IOnCartClickListener {
        void onClick(View view, Product product);
    }

    /**
     * Rows are 93 dp each plus 3 dp, capped at four rows, and the ListView scrolls beyond that. At
     * 2 px per dp, 2 products give 2 * 186 + 6 = 378 px, and 6 products give 4 * 186 + 6 = 750 px.
     */
    private void updateListHeight() {
        int height;
        if (products.size() <= 4) {
            height = products.size() * DisplayUtils.dip2px(getContext(), 93) + DisplayUtils.dip2px(getContext(), 3);
        } else {
            height = 4 * DisplayUtils.dip2px(getContext(), 93) + DisplayUtils.dip2px(getContext(), 3);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        listView.setLayoutParams(params);
    }

    @Override
    public void showIfProducts() {
        // A missing or empty list shows a toast instead of the popup.
        if (products != null && products.size() > 0) {
            show();
        } else {
            Toast.makeText(getContext(), TaoLiveStrings.taolive_product_empty, Toast.LENGTH_SHORT).show();
        }
    }
}
