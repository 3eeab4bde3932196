/*
 * Binds a CardBean1018 to a rating card with feedback text, rate info and a grid of network
 * images, and opens the appraisal screen for the trade when tapped. fillView, reached through
 * fillViewData when the inherited mData is non-null, caches the view lookups on first use, clears
 * the texts when the bean has none, and rebuilds the grid's children on every fill. Grid cells are
 * recycled: existing children move into childViewlist before the grid is emptied and are taken
 * from its head as URLs are bound. CreateItemView inflates a new cell only when that list is
 * empty.
 */
package com.taobao.fleamarket.card.view.card1018;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.appraisal.AppraisalActivity;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.LogUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CardView1018 extends IViewGroup<CardBean1018> {
    private static final String TAG = CardView1018.class.getSimpleName();
    private FishTextView           feedback;
    private FishTextView           rateInfo;
    private GridLayout imageUrl;
    /**
     * Holds grid cells detached by fillView and is consumed from index 0; cells not reused in one
     * fill stay here for later fills.
     */
    private List<View> childViewlist = new ArrayList<>();
    private CardBean1018           mCardBean;

    public CardView1018(Context context){
        super(context);
    }

    public CardView1018(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public CardView1018(Context context, AttributeSet attrs, int defStyle){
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
                 initView();
                 if(!StringUtil.isEmpty(mCardBean.feedback)){
                     feedback.setText(mCardBean.feedback);
                 }else{
                     // Clearing to an empty string, rather than skipping, keeps an earlier fill's
                     // text from remaining when the new bean lacks the field.
                     feedback.setText("");
                 }
                 if(!StringUtil.isEmpty(mCardBean.rateInfo)){
                     rateInfo.setText(mCardBean.rateInfo);
                 }else{
                     rateInfo.setText("");
                 }
                 if(mCardBean.imageUrls != null && mCardBean.imageUrls.size() > 0){
                     imageUrl.setVisibility(View.VISIBLE);
                 // keep the current item views so they can be reused below
                 for(int j = 0; j < imageUrl.getChildCount(); ++j){
                     childViewlist.add(imageUrl.getChildAt(j));
                 }
                 // Children have to be collected before this call because getChildCount is zero
                 // afterwards. Removing them also detaches them, so they can be added back without
                 // an Android error for a view that already has a parent.
                 imageUrl.removeAllViews();
                 int imageUrlnum = mCardBean.imageUrls.size();
                     for (int i = 0; i < imageUrlnum; i++) {
                         String url = mCardBean.imageUrls.get(i);
                         // Empty URLs are skipped without taking a pooled cell, so URLs a, empty,
                         // b with two old cells rebuild the grid with both old cells reused and
                         // none inflated.
                         if (!StringUtil.isEmpty(url)) {
                             View tempView = null;
                             if(childViewlist.size() > 0){
                                 tempView = childViewlist.get(0);
                                 childViewlist.remove(0);
                             }
                             View itemview = CreateItemView(tempView, url);
                             imageUrl.addView(itemview);
                         }
                     }
                 }else{
                     // With a null or empty list the grid is only hidden; its old children stay
                     // attached.
                     imageUrl.setVisibility(View.GONE);
                 }
             }catch(Exception e){
                 LogUtil.e(TAG,"error" + e.toString());
             }
         }
    }

    /**
     * Reuses the given cell when non-null, otherwise inflates card_1018_type_item without a
     * parent, then sets the URL on its imageUrl image view; the caller adds the returned view to
     * the grid.
     */
    private View CreateItemView(View view, String url){
        if(view == null)
            view = LayoutInflater.from(getContext()).inflate(R.layout.card_1018_type_item,null);
        FishNetworkImageView fishNetworkImageView = (FishNetworkImageView)view.findViewById(R.id.imageUrl);
        fishNetworkImageView.setImageUrl(url);
        return view;
    }

    private void initView(){
        if(feedback == null){
            feedback = (FishTextView)findViewById(R.id.feedback);
            feedback.setOnClickListener(this);
        }
        if(rateInfo == null){
            rateInfo = (FishTextView)findViewById(R.id.rateInfo);
            rateInfo.setOnClickListener(this);
        }
        if(imageUrl == null){
            imageUrl = (GridLayout)findViewById(R.id.imageUrls);
            imageUrl.setOnClickListener(this);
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
    public void setData(CardBean1018 data) {
        mCardBean = data;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(mCardBean != null){
            // tradeId and ratedUid are packed into one tracking argument, such as
            // tradeId=7,ratedUid=9, and the same pair builds the appraisal intent.
            ArchiveTracker.trackClick(getContext(), "News1018", new String[]{"tradeId=" + mCardBean.tradeId + ",ratedUid=" + mCardBean.ratedUid});
            getContext().startActivity(AppraisalActivity.createIntent(getContext(),mCardBean.tradeId,mCardBean.ratedUid));
        }
    }
}
