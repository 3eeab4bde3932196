/*
 * Binds a CardBean1017 to a card with an optional large image and a title that can carry inline
 * image tags, and opens a subject detail page through a fleamarket link when tapped. setData
 * stores the bean, and fillView, reached through fillViewData when the inherited mData is
 * non-null, caches the two child views on first use. It then builds one image tag per tag entry
 * with a URL and hands the list and title text to the title view together. Taps on either child
 * view go to onClick, which records the click and navigates.
 */
package com.taobao.fleamarket.card.view.card1017;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ui.widget.MultiImageTagTextView;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;

public class CardView1017 extends IViewGroup<CardBean1017> {
    private static final String TAG = CardView1017.class.getSimpleName();
    /**
     * Set by setData; fillView and onClick do nothing with it while it is null.
     */
    private CardBean1017           mCardBean;
    private MultiImageTagTextView  title;
    private FishNetworkImageView   mainPic;

    public CardView1017(Context context){
        super(context);
    }

    public CardView1017(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public CardView1017(Context context, AttributeSet attrs, int defStyle){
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
                 // Without a URL the picture is set to GONE, so the layout takes up no space for
                 // it instead of leaving an empty image slot.
                 if(!StringUtil.isEmpty(mCardBean.mainPic)){
                     mainPic.setImageUrl(mCardBean.mainPic, ImageSize.JPG_DIP_200);
                     mainPic.setVisibility(View.VISIBLE);
                 }else{
                     mainPic.setVisibility(View.GONE);
                 }
                 if(mCardBean.tags != null && mCardBean.tags.size() >= 0){//有tag
                     // Entries with an empty tagUrl are dropped, so three tags with one blank URL
                     // give a two-entry list.
                     ArrayList<MultiImageTagTextView.ImageTag> imageTagsList = new ArrayList<>();
                     for(int i = 0; i < mCardBean.tags.size();i++){
                         String url = mCardBean.tags.get(i).tagUrl;
                         if(!StringUtil.isEmpty(url)){
                             MultiImageTagTextView.ImageTag imageTag = new MultiImageTagTextView.ImageTag();
                             imageTag.networkImageUrl = url;
                             // Height and width are copied as-is from the tag.
                             imageTag.networkImageHeight = mCardBean.tags.get(i).height;
                             imageTag.networkImageWidth = mCardBean.tags.get(i).width;
                             imageTagsList.add(imageTag);
                         }
                     }
                     // The list may end up empty, in which case the title view receives no image
                     // tags and only the text.
                     title.setTagsAndText(imageTagsList,mCardBean.title);
                 }else{//无tag
                     // Reached only when tags is null, so the title is set as plain text.
                     title.setText(mCardBean.title);
                 }
             }catch(Exception e){
                 // Failures while binding are logged and swallowed, leaving the card partly
                 // filled.
                 Log.e(TAG,"error" + e.toString());
             }
         }
    }

    private void initView(){
        if(mainPic == null){
            mainPic = (FishNetworkImageView)findViewById(R.id.mainPic);
            mainPic.setOnClickListener(this);
        }
        if(title == null){
            title = (MultiImageTagTextView)findViewById(R.id.title);
            title.setOnClickListener(this);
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
    public void setData(CardBean1017 data) {
        mCardBean = data;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
         if(mCardBean != null){
             ArchiveTracker.trackClick(getContext(), "News1017", new String[]{"item_id=" + mCardBean.itemId});
             NavigationHelper.navigate(getContext(), "fleamarket://subjectdetail?id=" + mCardBean.itemId);
         }
    }
}
