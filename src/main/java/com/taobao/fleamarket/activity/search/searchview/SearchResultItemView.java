/*
 * Binds one search result to a list row: picture, title, price or draft text, place or pond tag,
 * and time. setLayoutParams records the width that setItemInfo uses as the picture's square size,
 * so binding before any params are set gives a 0 size. A click on the pond tag opens the pond
 * named in that tag's map. A click anywhere else opens the detail page of the ItemInfo set as the
 * row's tag. Each bind resets the visibility of the price, draft, city and pond views before
 * choosing which to show, so a row bound again keeps no earlier state.
 */
package com.taobao.fleamarket.activity.search.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.activity.ponds.PondActivity;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.util.DateUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索结果ListView单条Item显示View
 *
 */
public class SearchResultItemView extends LinearLayout implements View.OnClickListener {
    @XView(R.id.result_item_image)
    private FishNetworkImageView mImage;
    @XView(R.id.result_item_title)
    private TextView mTitle;
    @XView(R.id.result_item_price)
    private TextView mPrice;
    @XView(R.id.result_item_price_old)
    private TextView mOldPrice;
    @XView(R.id.result_item_city)
    private TextView mCity;
    @XView(R.id.result_item_pond)
    private TextView mPond;
    @XView(R.id.result_item_time)
    private TextView mTime;
    @XView(R.id.search_result_price)
    private View mPriceView;
    @XView(R.id.search_result_draft)
    private TextView mDraftView;
    
    /**
     * Set from the row's layout width and used for both sides of the picture.
     */
    private int imageWidth;//宝贝图片宽度和高度

    public SearchResultItemView(Context context) {
        super(context);
        initView();
    }
    public SearchResultItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    public SearchResultItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.search_result_item,this);
        XUtil.inject(this, view);
        mPond.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.result_item_pond:
            //埋点
            TBS.Adv.ctrlClicked("Page_City", CT.Button, "FishpoolTag");
            // setItemInfo sets this tag: a map holding "pondId" for fishpool items, or the first
            // subtag's "search" value under MainActivity.
            Object obj = v.getTag();
            if (obj != null) {
                pondLocationClick(obj);
            }
            break;

        default:
            // the item that the view shows (its tag, as the lists set it) opens its detail
            if (getTag() instanceof ItemInfo) {
                ItemDetailActivity.start(getContext(), ((ItemInfo) getTag()).id);
            }
            break;
        }
    }

    /**
     * Only a Map tag is acted on. Its "pondId" entry is passed on as is, or null if absent.
     */
    private void pondLocationClick(Object tag) {
        if (tag instanceof Map) {
            Map<String, String> params = (Map<String, String>) tag;
            String pondId = params.get("pondId");
            PondActivity.startActivity(getContext(), pondId);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        imageWidth = params.width;
    }

    public void setItemInfo(ItemInfo info){
        
        LayoutParams lp = new LayoutParams(imageWidth, imageWidth);
        mImage.setLayoutParams(lp);
        mImage.setImageUrl(info.picUrl, ImageSize.FISH_SMALL_CARD);
        mTitle.setText(info.title);
        // Both start hidden but keep their space. Only one is then shown: the draft text for draft
        // listings, otherwise the price block.
        mPriceView.setVisibility(View.INVISIBLE);
        mDraftView.setVisibility(View.INVISIBLE);
        if(ItemInfo.AuctionType.DRAFT.type.equals(info.auctionType)){
            mDraftView.setVisibility(View.VISIBLE);
            mDraftView.setText(info.draftCondition);//设置草稿文字描述
        }else{
            mPriceView.setVisibility(View.VISIBLE);
            // A null price shows zero. The old price is shown only when it is non-null and
            // non-zero.
            mPrice.setText(info.price==null?"￥0":"¥"+StringUtil.doubleToString(info.price));
            if(info.originalPrice==null || info.originalPrice.doubleValue()==0.0){
                mOldPrice.setVisibility(GONE);
            }else{
                mOldPrice.setVisibility(VISIBLE);
                mOldPrice.setText(info.originalPrice==null?"":("¥"+StringUtil.doubleToString(info.originalPrice)));
            }
        }
        // 如果在首页，则显示地区
        if(getContext() instanceof MainActivity){
            // Under MainActivity, area is preferred, falling back to city. Elsewhere both are
            // joined with a space, and a missing part becomes empty.
            mCity.setText(StringUtil.isEmptyOrNullStr(info.getArea())?info.city:info.getArea());
        }else{
            mCity.setText((StringUtil.isEmptyOrNullStr(info.city)?"":info.city) + " " + (StringUtil.isEmptyOrNullStr(info.getArea())?"":info.getArea()));
        }
        
        String time = DateUtil.dateDepict(getContext(), info.firstModified);

        mTime.setText(time);
        // Default state for every bind is city shown and pond tag hidden; the branches below may
        // swap them.
        mCity.setVisibility(View.VISIBLE);
        mPond.setVisibility(View.GONE);
        if (getContext() instanceof MainActivity) {
            mCity.setTextAppearance(getContext(),R.style.Widget_FishTextView_T1CB0);
            // Only the first subtag is looked at, and only type "3" becomes a pond tag. Its tag is
            // cleared first, so a missing "search" value leaves no tag.
            if (info.subTags != null && info.subTags.size() > 0) {
                Map<String, Object> subTagInfos = info.subTags.get(0);
                String key = "type";
                String subTagType = (String) subTagInfos.get(key);
                key = "name";
                if ("3".equals(subTagType)) {
                    String subTagName = (String) subTagInfos.get(key);
                    String tag = "鱼塘｜";
                    mPond.setText(tag + subTagName);
                    key = "search";
                    Object searchP = subTagInfos.get(key);
                    mPond.setTag(null);
                    if(searchP!=null){
                        //设置按钮的search数据，用户跳转搜索
                        mPond.setTag(searchP);
                    }
                    mPond.setVisibility(View.VISIBLE);
                    mCity.setVisibility(View.GONE);
                }
            }
        }else{
            mCity.setTextAppearance(getContext(),R.style.Widget_FishTextView_T1CG1);
        }
        //添加鱼塘字段，如果存在，显示鱼塘tag
        String fishpoolId = info.fishpoolId;
        String fishpoolName = info.fishpoolName;
        // When both the fishpool id and name are present, this overrides any subtag pond text and
        // tag, and sets the map that pondLocationClick reads.
        if (!StringUtil.isEmptyOrNullStr(fishpoolId) && !StringUtil.isEmptyOrNullStr(fishpoolName)) {
            mCity.setVisibility(View.GONE);
            mPond.setVisibility(View.VISIBLE);
            String tag = "鱼塘｜";
            mPond.setText(tag + fishpoolName);
            final Map<String, String> param = new HashMap<String, String>();
            param.put("pondId", fishpoolId);
            mPond.setTag(param);
        }
    }
}
