/*
 * Shows a link to the item's original purchase record and opens it in a web page when tapped.
 * setData stores the whole bean, and fillView shows the link row only when the bean carries an
 * itemBean; the bean's string form serves as the page address.
 */
package com.taobao.fleamarket.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.bean.ItemDetailBean;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class ItemDetailResellView extends BaseItemView implements View.OnClickListener{
    @XView(R.id.tv_onekeybuy)
    private View resell;
    @XView(R.id.detail_resell_layout)
    private View resellLayout;

    private ItemDetailBean mItemDetailBean;
    public ItemDetailResellView(Context context) {
        super(context);
        init();
    }

    public ItemDetailResellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemDetailResellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.detail_item_type_resell, this);
        XUtil.inject(this, this);
        fillView();
    }

    public void fillView() {
        // A null bean leaves the row as it was, since nothing is changed.
        if(mItemDetailBean != null && resell != null){
            if(mItemDetailBean.itemBean != null) {
                resellLayout.setVisibility(VISIBLE);
                // The tap listener is attached only once a record exists; hiding the row later
                // does not remove it.
                setOnClickListener(this);
            }else {
                resellLayout.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setData(ItemDetailBean itemDetailBean) {
        this.mItemDetailBean = itemDetailBean;
        fillView();
    }

    @Override
    public void onClick(View v) {
        if(mItemDetailBean != null && mItemDetailBean.itemBean != null) {
            // String.valueOf gives itemBean's toString result, which is loaded as the address; the
            // tap is logged as AuctionSnapshot.
            WebHybridLauncher.startWithTitle(getContext(), String.valueOf(mItemDetailBean.itemBean), "原购买信息");
            TBSUtil.ctrlClicked(getContext(), "AuctionSnapshot");
        }
    }
}
