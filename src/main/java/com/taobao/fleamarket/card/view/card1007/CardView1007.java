/*
 * Binds a CardBean1007 to a card layout whose child views are tied to layout ids through the XView
 * annotations. setData only stores the bean, and fillView later copies its non-empty banner, pool
 * name, tagged title, sub info and level icon into those views, then makes the root view
 * clickable. A click logs a tracking event with the fish pool id and, when the bean has a click
 * URL, opens it. setData must come before fillView, or fillView changes nothing.
 */
package com.taobao.fleamarket.card.view.card1007;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.bean.TopTag;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.ui.widget.MultiImageTagTextView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.TextViewUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

import java.util.ArrayList;

@XContentView(R.layout.card_1007_main)
public class CardView1007 extends IViewGroup<CardBean1007> {

    /**
     * Set only by setData. While it is null, fillView leaves every view alone and a click logs a
     * null pool id.
     */
    private CardBean1007 mCardBean;

    public CardView1007(Context context) {
        super(context);
    }

    public CardView1007(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView1007(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @XView(R.id.img_big)
    FishNetworkImageView img_big;

    @XView(R.id.fishPoolName)
    FishTextView fishPoolName;

    @XView(R.id.desc)
    MultiImageTagTextView desc;

    @XView(R.id.subInfo)
    FishTextView subInfo;

    @XView(R.id.level)
    FishNetworkImageView level;

    @Override
    public void fillView() {
        if (mCardBean != null) {
            // Each empty value skips its setter, so the view keeps whatever it showed before, such
            // as content from an earlier bean when the view is reused.
            if (!StringUtil.isEmpty(mCardBean.banner)) {
                img_big.setImageUrl(mCardBean.banner);
            }
            if (!StringUtil.isEmpty(mCardBean.fishPoolName)) {
                fishPoolName.setText(mCardBean.fishPoolName);
                TextViewUtil.styleTextViews(fishPoolName);
            }
            // The tagged path needs a non-empty title and a non-null topTags. Any other case falls
            // to the else branch, which sets the title as plain text.
            if(!StringUtil.isEmpty(mCardBean.title) && mCardBean.topTags != null && mCardBean.topTags.size() >= 0){
                java.util.ArrayList<MultiImageTagTextView.ImageTag> list = new ArrayList<>();
                for(int i = 0; i < mCardBean.topTags.size(); i++){
                    TopTag bean = mCardBean.topTags.get(i);
                    // Only tags with a non-empty tagUrl become image tags. For example, three tags
                    // where one has an empty URL give a list of two, and a list left empty still
                    // goes to setTagsAndText.
                    if(!StringUtil.isEmpty(bean.tagUrl)){
                        MultiImageTagTextView.ImageTag imageTag = new MultiImageTagTextView.ImageTag();
                        imageTag.networkImageUrl = bean.tagUrl;
                        // The tag's height and width carry over as they are.
                        imageTag.networkImageHeight = bean.height;
                        imageTag.networkImageWidth = bean.width;
                        list.add(imageTag);
                    }
                }
                desc.setTagsAndText(list,mCardBean.title);
            }else {
                desc.setText(mCardBean.title);
            }
            if (!StringUtil.isEmpty(mCardBean.subInfo)) {
                subInfo.setText(mCardBean.subInfo);
            }
            if (!StringUtil.isEmpty(mCardBean.levelIcon)) {
                level.setImageUrl(mCardBean.levelIcon);
            }
            // The root gets this view as its click listener only once a bean has been filled in.
            rootView.setOnClickListener(this);
        }
    }


    @Override
    public void setData(CardBean1007 data) {
        mCardBean = data;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tracking runs before the null check, so a click with no bean still logs, with the text
        // "Fish_Pool_id=null".
        ArchiveTracker.trackClick(getContext(),"Fishpool",new String[]{"Fish_Pool_id="+(mCardBean != null ? mCardBean.fishPoolId : null)});
        if (mCardBean != null) {
            // Navigation happens only when clickUrl is non-empty. Otherwise the click is tracked
            // and nothing else occurs.
            if (!StringUtil.isEmpty(mCardBean.clickUrl)) {
                NavigationHelper.open(getContext(),mCardBean.clickUrl);
            }
        }
    }
}
