/*
 * Binds a CardBean1016 to a card with a small network image, a description and a title, and opens
 * the item detail screen on tap. setData stores the bean, and fillView, called from fillViewData
 * when the inherited mData is non-null, caches the child views on first use and fills them. Every
 * child view routes taps to onClick, which records the click and navigates only when the bean
 * carries a non-empty itemId.
 */
package com.taobao.fleamarket.card.view.card1016;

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

public class CardView1016 extends IViewGroup<CardBean1016> {
    private static final String TAG = CardView1016.class.getSimpleName();
    private FishNetworkImageView   mainPic;
    private FishTextView           desc;
    private FishTextView           title;
    /**
     * Set by setData and read by fillView and onClick; nothing is bound or opened while it is
     * null.
     */
    private CardBean1016           mCardBean;

    public CardView1016(Context context){
        super(context);
    }

    public CardView1016(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public CardView1016(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    /*
    * 填充数据
    */
    @Override
    public void fillView() {
         if(mCardBean != null && mCardBean != null){
             try
             {
                 // Views are found here on the first fill because onCreateView is empty; later
                 // fills reuse the cached fields.
                 initView();
                 // Each field is written only when non-empty, so an empty picture, description or
                 // title keeps whatever an earlier fill put in that view.
                 if(!StringUtil.isEmpty(mCardBean.mainPic)){
                     mainPic.setImageUrl(mCardBean.mainPic, ImageSize.JPG_DIP_60);
                 }
                 if(!StringUtil.isEmpty(mCardBean.desc)){
                     desc.setText(mCardBean.desc);
                 }
                 if(!StringUtil.isEmpty(mCardBean.title)){
                     title.setText(mCardBean.title);
                 }
             }catch(Exception e){
                 // A failure in lookup or binding is only logged, leaving the card partly filled.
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
        if(title == null){
            title = (FishTextView)findViewById(R.id.title);
            title.setOnClickListener(this);
            TextViewUtil.applyStyle(title);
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
    public void setData(CardBean1016 data) {
        mCardBean = data;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(mCardBean != null){
            // The click is recorded even when itemId is empty; only the navigation below depends
            // on it.
            ArchiveTracker.trackClick(getContext(), "News1016", new String[]{"item_id=" + mCardBean.itemId});
            if(!StringUtil.isEmpty(mCardBean.itemId)){
                ItemDetailActivity.start(getContext(), mCardBean.itemId);
            }
        }
    }
}
