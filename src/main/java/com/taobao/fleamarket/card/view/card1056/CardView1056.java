/*
 * Card showing items in an embedded grid. setData takes the map's "list" entry, turns it into text
 * and parses it with fastjson into CardBean1056 objects. fillView then wraps that list in a new
 * GridViewAdapter1056 and sets it on the injected grid, so setData must run first.
 */
package com.taobao.fleamarket.card.view.card1056;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSONArray;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.TrackUtil;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.util.LogUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

import java.util.List;
import java.util.Map;

@XContentView(R.layout.card_1056_main)
public class CardView1056 extends IViewGroup<Map> {

    private List<CardBean1056> cardBean1056List ;

    private Map<String,List<CardBean1056>> map;

    @XView(R.id.grid_list)
    private GridView1056 gridView1056;

    public CardView1056(Context context) {
        super(context);
    }

    public CardView1056(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView1056(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void fillView() {
        LogUtil.debug("sample.dev", "test....") ;
        // 猜你闲置 列表
        if(cardBean1056List!=null && cardBean1056List.size()!=0){
            // 内嵌的gridview
            GridViewAdapter1056 gridViewAdapter1056 = new GridViewAdapter1056(getContext(),cardBean1056List);
            gridView1056.setAdapter(gridViewAdapter1056);
        }
    }

    @Override
    public void setData(Map data) {
        map = data;
        if(map!=null){
            Object objL = map.get("list");

            // Only a non-empty List is parsed; anything else keeps the previous list.
            if (objL!=null && objL instanceof List && ((List)objL).size()>0){
                try {
                    // The text is the list's toString, so parsing works when that is JSON, as it
                    // is for a fastjson JSONArray.
                    String content = String.valueOf(objL);
                    cardBean1056List = JSONArray.parseArray(content, CardBean1056.class);
                } catch (Exception e){
                    e.printStackTrace();
                    TrackUtil.logError("card1056 error", e.getMessage());
                }
            }

        }
    }
}
