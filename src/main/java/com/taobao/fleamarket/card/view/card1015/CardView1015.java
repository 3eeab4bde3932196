/*
 * Binds a CardBean1015 to a card showing a network image and two text views, and opens the item
 * detail screen when the card is tapped. setData only stores the bean. fillView, reached through
 * fillViewData when the inherited mData is non-null, looks the child views up on first use and
 * then copies the bean's fields into them. Each child view gets this card as its click listener,
 * so taps on the image or either text run onClick, which records the click and starts the detail
 * activity.
 */
package com.taobao.fleamarket.card.view.card1015;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.TextViewUtil;

public class CardView1015 extends IViewGroup<CardBean1015> {
    private static final String TAG = CardView1015.class.getSimpleName();
    private FishNetworkImageView   mainPic;
    private FishTextView           desc;
    private FishTextView           reversePrice;
    /**
     * Stored by setData and read by fillView and onClick; while it is null, filling and clicks do
     * nothing beyond the superclass call.
     */
    private CardBean1015           mCardBean;

    public CardView1015(Context context){
        super(context);
    }

    public CardView1015(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public CardView1015(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    /*
    * 填充数据
    */
    @Override
    public void fillView() {
         if(mCardBean != null){
             try
             {
                 // Views are looked up here rather than in the empty onCreateView, so the first
                 // fill finds and caches them and later fills reuse the cached fields.
                 initView();
                 // An empty picture URL or description leaves whatever the view showed before,
                 // while showTag is always written.
                 if(!StringUtil.isEmpty(mCardBean.mainPic)){
                     mainPic.setImageUrl(mCardBean.mainPic, ImageSize.JPG_DIP_150);
                 }
                 if(!StringUtil.isEmpty(mCardBean.desc)){
                     desc.setText(mCardBean.desc);
                 }
                 reversePrice.setText(mCardBean.showTag);
             }catch(Exception e){
                 // An exception from lookup or binding is logged and swallowed, so a partly bound
                 // card stays on screen.
                 Log.e(TAG,"error" + e.toString());
             }
         }
    }

    private void initView(){
        if(mainPic == null){
            mainPic = (FishNetworkImageView)findViewById(R.id.mainPic);
            mainPic.setOnClickListener(this);
        }
        if(desc == null){
            desc = (FishTextView)findViewById(R.id.desc);
            desc.setOnClickListener(this);
        }
        if(reversePrice == null){
            reversePrice = (FishTextView)findViewById(R.id.reversePrice);
            TextViewUtil.applyStyle(reversePrice);
            reversePrice.setOnClickListener(this);
        }
    }

    @Override
    public void onCreateView() {}

    @Override
    protected void fillViewData() {
        if(mData != null){
            fillView();
        }
    }

    @Override
    public void setData(CardBean1015 data) {
        mCardBean = data;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(mCardBean != null){
            ArchiveTracker.trackClick(getContext(), "News1015", new String[]{"item_id=" + mCardBean.itemId});
            // Concatenating onto an empty string hands the detail screen a string whatever the
            // declared type of itemId is.
            ItemDetailActivity.start(getContext(), "" + mCardBean.itemId);
        }
    }
}
