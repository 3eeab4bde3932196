/*
 * Turns a JSON array of category entries into CategoryData objects and hands them to a horizontal
 * condition list. setData stores the raw array as it is. fillView converts and binds it only when
 * the array is non-null and non-empty. A null or empty array therefore leaves the list's earlier
 * contents in place.
 */
package com.taobao.fleamarket.card.view.card1038;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.search.searchview.ConditionHorizontalList;
import com.taobao.fleamarket.detail.service.IItemSearchService;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

import java.util.ArrayList;
import java.util.List;

@XContentView(R.layout.card_1038_main)
public class CardView1038 extends IViewGroup<JSONArray> {

    @XView(R.id.horizontal_list)
    private ConditionHorizontalList horizontalList;

    private JSONArray cardBean1038s;

    public CardView1038(Context context) {
        super(context);
    }

    public CardView1038(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView1038(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void fillView() {
        if (cardBean1038s != null && cardBean1038s.size() != 0) {
            horizontalList.setConditionList(trans2CategoryDataList(cardBean1038s));
        }
    }

    /**
     * Walks the array by index and maps every non-null JSONObject to CategoryData with fastjson.
     * It drops null entries and null conversion results, so the output keeps the input order. For
     * example, an array of an object, a null and another object gives a list of two items. A new
     * list is built on every call.
     */
    private List<? extends IItemSearchService.CategoryData> trans2CategoryDataList(JSONArray jsonArray) {
        ArrayList<IItemSearchService.CategoryData> datas = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject != null) {
                IItemSearchService.CategoryData categoryData = JSON.toJavaObject(jsonObject, IItemSearchService.CategoryData.class);
                if (categoryData != null) {
                    datas.add(categoryData);
                }
            }
        }
        return datas;
    }

    @Override
    public void setData(JSONArray cardBean1038s) {
        this.cardBean1038s = cardBean1038s;
    }
}
