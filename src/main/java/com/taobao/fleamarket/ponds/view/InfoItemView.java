/*
 * A clickable row showing an icon and one line of text for an InfoItemDO. It is inflated from the
 * billboard item layout, and its child views are bound by XUtil.inject. update fills the row and
 * enables clicks, and a click forwards the current item to the OnGotoListener when one is set.
 */
package com.taobao.fleamarket.ponds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.ponds.model.InfoItemDO;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class InfoItemView extends LinearLayout implements View.OnClickListener{

    /**
     * Filled by XUtil.inject in initView from the ids in these annotations; they stay null until
     * then.
     */
    @XView(R.id.icon_item_pond_billboard)
    protected FishNetworkImageView mIcon = null;

    @XView(R.id.title_item_pond_billboard)
    protected TextView mTitle = null;

    @XView(R.id.divider_item_pond_billboard)
    protected View mDivider = null;

    private InfoItemDO mInfoItemDO = null;

    private OnGotoListener mOnGotoListener = null;

    public InfoItemView(Context context) {
        this(context, null);
    }

    public InfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.item_pond_billboard, this);
        XUtil.inject(this,this);
    }

    /**
     * The item must not be null, since its getters are called at once. The click listener is
     * attached only here, so a row that has never been updated ignores taps.
     */
    public void update(InfoItemDO infoItemDO){
        mInfoItemDO = infoItemDO;
        mIcon.setImageUrl(mInfoItemDO.getIconUrl(), ImageSize.JPG_DIP_100);
        mTitle.setText(mInfoItemDO.getContent());
        setOnClickListener(this);
    }

    /**
     * GONE also removes the divider's space from the layout, not just its drawing.
     */
    public void hideDivider(){
        mDivider.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (mOnGotoListener != null){
            mOnGotoListener.onGotoItemDetail(mInfoItemDO);
        }
    }

    public OnGotoListener getOnGotoListener() {
        return mOnGotoListener;
    }

    public void setOnGotoListener(OnGotoListener listener) {
        mOnGotoListener = listener;
    }

    public static interface OnGotoListener{
        public void onGotoItemDetail(InfoItemDO d);
    }
}
