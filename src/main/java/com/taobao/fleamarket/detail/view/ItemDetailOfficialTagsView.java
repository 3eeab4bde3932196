/*
 * Shows the name of the organization attached to an item, with a prefix chosen by the item's
 * activity type, and opens the organization's URL when tapped. setData keeps the ItemDetailDO only
 * for OFFICIAL view types, fillView writes the title and wires the listeners, and onClick
 * navigates using the stored organization data.
 */
package com.taobao.fleamarket.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.bean.ActivityDO;
import com.taobao.fleamarket.detail.bean.ItemDetailBean;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.detail.bean.ItemViewType;
import com.taobao.fleamarket.detail.bean.OfficialTagsDO;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class ItemDetailOfficialTagsView extends BaseItemView implements View.OnClickListener,View.OnLongClickListener {
    @XView(R.id.official_title)
    private TextView official_title;
    /**
     * Set only in setData; onClick reads its orgUrl.
     */
    private OfficialTagsDO officialTagsDO;
    private ItemDetailDO itemDetailDO;

    public ItemDetailOfficialTagsView(Context context) {
        super(context);
        init();
    }

    public ItemDetailOfficialTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemDetailOfficialTagsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.detail_item_type_official, this);
        XUtil.inject(this, this);
        // No data has been set during construction, so this call leaves the view as inflated.
        fillView();
    }

    @Override
    public void setData(ItemDetailBean itemDetailBean) {
        // Beans of another view type or item type are ignored, and the fields from the previous
        // call are drawn again.
        if(itemDetailBean != null && itemDetailBean.viewType== ItemViewType.OFFICIAL){
            if(itemDetailBean.itemBean instanceof ItemDetailDO){
                itemDetailDO = (ItemDetailDO)(itemDetailBean.itemBean);
                officialTagsDO = itemDetailDO.organizationDO;
            }
        }
        fillView();
    }

    public void fillView(){
        // An item without an organizationDO fills nothing.
        if(itemDetailDO != null && itemDetailDO.organizationDO != null && official_title != null) {
            OfficialTagsDO officialTagsDO = itemDetailDO.organizationDO;
            // A DONATION activity and a SAIL activity each get their own prefix before orgName; no
            // activity, or any other type, shows the bare name.
            if(itemDetailDO.activityDO != null && itemDetailDO.activityDO.type == ActivityDO.ActivityType.DONATION.type){
                official_title.setText("公益组织-"+officialTagsDO.orgName);
            }else if(itemDetailDO.activityDO != null && itemDetailDO.activityDO.type == ActivityDO.ActivityType.SAIL.type){
                official_title.setText("善款接受组织-"+officialTagsDO.orgName);
            }else {
                official_title.setText(officialTagsDO.orgName);
            }
            // The image is hidden when there is no URL to open.
            if (StringUtil.isEmpty(officialTagsDO.orgUrl))
                findViewById(R.id.official_image).setVisibility(GONE);
            else
                findViewById(R.id.official_image).setVisibility(VISIBLE);
            // The item row, image, title and the view itself all route to onClick, which does
            // nothing when orgUrl is empty, so taps without a URL have no effect.
            findViewById(R.id.official_item).setOnClickListener(this);//公益相关
            findViewById(R.id.official_image).setOnClickListener(this);
            this.setOnClickListener(this);
            official_title.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (officialTagsDO != null && !StringUtil.isEmpty(officialTagsDO.orgUrl))
            NavigationHelper.navigate(getContext(), officialTagsDO.orgUrl);
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
