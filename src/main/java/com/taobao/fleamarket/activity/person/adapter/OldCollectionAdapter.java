/*
 * Base for collection lists whose favor button removes an item: it swaps the inherited cell
 * operation for one that, after the default favor handling, passes the clicked item to unCollect.
 * The item comes from the clicked view's tag and is forwarded only when it is a BaseItemInfo whose
 * id and favored fields are both non-null.
 */
package com.taobao.fleamarket.activity.person.adapter;

import android.app.Activity;
import android.view.View;

import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.item.ItemCellOperation;

public abstract class OldCollectionAdapter extends CollectionAdapter{

    public OldCollectionAdapter(Activity activity) {
        super(activity);
        mItemCellOpe = new ItemCellOperation(this,activity){
            @Override
            public void onFavorClick(View v) {
                super.onFavorClick(v);
                Object tag = v.getTag();
                if (tag!=null && tag instanceof BaseItemInfo) {
                    BaseItemInfo homeItem = (BaseItemInfo)tag;
                    if (homeItem.id!=null && homeItem.favored!=null) {
                        String itemid = homeItem.id;
                        OldCollectionAdapter.this.unCollect(homeItem);
                    }
                }
            }
        };
    }

    public abstract void unCollect(BaseItemInfo item);

}
