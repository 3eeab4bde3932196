/*
 * Fills the bottom row of an item card: a location line built from the bean's subTags, and comment
 * and like counters taken from numeric strings. fillView does nothing until setData has given a
 * bean and the layout's views exist; it then sets the location before the counters. The location
 * view's tag carries the pond or city search data for whoever handles its click. Each shown
 * counter and a filled location register this view as click listener.
 */
package com.taobao.fleamarket.card.view.card1003;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

import java.util.Map;

@XContentView(R.layout.card_1003_bottom)
public class ItemBottomView extends IViewGroup<ItemCardBean> {

    private ItemCardBean itemCardBean;

    @XView(R.id.location)
    private TextView tvLocation;

    @XView(R.id.love_count)
    private TextView tvLoveCount;  //点赞

    @XView(R.id.comment_count)
    private TextView tvCommentCount;  //评论


    public ItemBottomView(Context context) {
        super(context);
    }

    public ItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setData(ItemCardBean itemCardBean) {
        this.itemCardBean = itemCardBean;
    }

    @Override
    public void fillView() {
        // A null tvLoveCount means the layout's views were not bound.
        if(tvLoveCount == null || itemCardBean == null) {
            return;
        }

        setLocation();

        setActions();

    }



    private void setActions(){


        //评论
        try {
            // Parsing also validates the value: null or non-numeric text throws, and the catch
            // hides the counter.
            Integer count = Integer.parseInt(itemCardBean.commentNum);
            if (count < 1) {
                this.tvCommentCount.setVisibility(View.GONE);
            }else{
                this.tvCommentCount.setVisibility(View.VISIBLE);
                // Counts above 99 show "99+", e.g. "150"; 1 to 99 show the server text unchanged,
                // e.g. "7"; 0 or negatives hide the counter.
                if(count > 99 ) {
                    this.tvCommentCount.setText(  "99+");
                }else{
                    this.tvCommentCount.setText( itemCardBean.commentNum);
                }
                this.tvCommentCount.setOnClickListener(this);
            }

        } catch (Exception ex) {
            this.tvCommentCount.setVisibility(View.GONE);
        }


        //点赞
        try {
            // Same rules as the comment counter, applied to favorNum.
            Integer count = Integer.parseInt(itemCardBean.favorNum);
            if (count < 1) {
                this.tvLoveCount.setVisibility(View.GONE);
            }else{
                this.tvLoveCount.setVisibility(View.VISIBLE);
                if(count > 99 ) {
                    this.tvLoveCount.setText(  "99+");
                }else{
                    this.tvLoveCount.setText( itemCardBean.favorNum);
                }

                this.tvLoveCount.setOnClickListener(this);
            }
        } catch (Exception ex) {
            this.tvLoveCount.setVisibility(View.GONE);
        }


    }






    private void setLocation() {

        // With no subTags the location line is blanked.
        if(itemCardBean.subTags != null && itemCardBean.subTags.size()>0) {
            String cityName = "";
            Object citySearch = null;
            String pondName = "";
            Object pondSearch = null;
            // Type "1" entries give the city and type "3" entries give the pond. If several
            // entries share a type the last one wins, and other types are ignored.
            for (int i = 0; i < itemCardBean.subTags.size(); i++) {
                Map<String, Object> map = itemCardBean.subTags.get(i);
                String type = (String) map.get("type");
                if ("1".equals(type)) {
                    cityName = (String) map.get("name");
                    citySearch = map.get("search");
                }
                if ("3".equals(type)) {
                    pondName = (String) map.get("name");
                    pondSearch = map.get("search");
                }
            }
            // Without a city entry this still shows "来自" followed by nothing.
            CharSequence text = "来自" + cityName;

            // A non-blank pond name appends "  鱼塘|name" and puts the pond's search data in the
            // tag. Otherwise the city's search data, possibly null, is used. E.g. city A and pond
            // B give "来自A  鱼塘|B".
            if (StringUtil.isNotBlank(pondName)) {
                text = text + "  鱼塘" + "|" + pondName;
                tvLocation.setTag(pondSearch);
            } else {
                tvLocation.setTag(citySearch);
            }
            tvLocation.setText(text);
            tvLocation.setOnClickListener(this);
        }else{
            tvLocation.setText("");
        }

    }




}
