/*
 * Fills the middle of an item card from an ItemCardBean: the image scroll cell, the title with
 * image tags, and the buyer comment and seller reply blocks. setData stores the bean, and fillView
 * draws it in a fixed order: scroll cell, then description, then comments. Image loading is split
 * off into loadScrollCellImageView, which setScrollCell calls straight away only while the view is
 * not attached to a window. That method is public, as is getScrollCell, so outside code can also
 * trigger loading. Taps on the root, the comment blocks, the tagged description and the scroll
 * cell go to this view's own click handling.
 */
package com.taobao.fleamarket.card.view.card1003;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.item.ImageScrollCell;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ui.widget.MultiImageTagTextView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@XContentView(R.layout.card_1003_body)
public class ItemBodyView extends IViewGroup<ItemCardBean> {

    private ItemCardBean itemCardBean;

    @XView(R.id.comment_block)
    private View vCommentBlock;
    @XView(R.id.comment_user)
    private TextView tvCommentUser;
    @XView(R.id.comment)
    private TextView tvComment;

    @XView(R.id.reply_block)
    private View vReplyBlock;
    @XView(R.id.reply_user)
    private TextView tvReplyUser;
    @XView(R.id.reply)
    private TextView tvReply;

    @XView(R.id.desc)
    private MultiImageTagTextView tvDesc;

    @XView(R.id.image_scroll_cell)
    private ImageScrollCell scrollCell;

    @XView(R.id.big_image)
    private FishNetworkImageView scrollCellBigImage;


    public ItemBodyView(Context context) {
        super(context);
    }

    public ItemBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemBodyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onCreateView() {
        super.onCreateView();

        if(rootView != null) {
            // Makes this view the listener for taps on the body's root view.
            rootView.setOnClickListener(this);
        }
    }

    @Override
    public void setData(ItemCardBean itemCardBean) {
        this.itemCardBean = itemCardBean;
    }

    @Override
    public void fillView() {

        // A null tvReply means the layout's views were not bound; without this check the helpers
        // below would hit null views.
        if(tvReply == null || itemCardBean == null) {
            return;
        }

        //设置imageScroll中的data
        setScrollCell();

        setDesc();

        //评论
        setComments();

    }

    public void loadScrollCellImageView(){
        // Nothing is loaded without a bean, both target views and at least one URL.
        if (itemCardBean == null ||scrollCell == null || scrollCellBigImage == null ||itemCardBean.imageUrls == null || itemCardBean.imageUrls.size() <= 0) {
            return;
        }
        // A single image goes to the big view only while it is visible; otherwise, even a single
        // image is loaded into the thumbnails.
        if (itemCardBean.imageUrls.size() == 1 && scrollCellBigImage.getVisibility() == View.VISIBLE) {
            loadBigImage(itemCardBean.imageUrls.get(0), scrollCellBigImage);
        } else {
            loadSmallImage(itemCardBean.imageUrls, scrollCell);
        }
    }

    private void loadBigImage(String url, FishNetworkImageView imageView){
        // Skips setImageUrl when the view already holds this URL, so binding the same item again
        // does not reload it.
        if(!StringUtil.isEqual(imageView.getOrgImageUrl(),url)){
            imageView.setImageUrl(url, ImageSize.FISH_BIG_CARD);
        }
    }

    private void loadSmallImage(List<String> mImageUri, ImageScrollCell scroll){
        // Pairs URLs with thumbnail views by index and stops at the shorter list, e.g. 5 URLs and
        // 3 thumbnails load only the first 3.
        for(int i = 0; i < mImageUri.size() && i < scroll.getSmallImageViews().size(); i++){
            FishNetworkImageView fishImageView = scroll.getSmallImageViews().get(i);
            String url = mImageUri.get(i);
            if(!StringUtil.isEqual(fishImageView.getOrgImageUrl(),url)){
                fishImageView.setImageUrl(url, ImageSize.FISH_SMALL_CARD);
            }
        }
    }


    //评论
    public void setComments() {
        // With no comment data both blocks are hidden, so text from an earlier bean is not left
        // showing.
        if (itemCardBean.commentDO == null) {
            vCommentBlock.setVisibility(View.GONE);
            vReplyBlock.setVisibility(View.GONE);
        } else {
            // Each block needs both a nick and text; a nick with an empty comment hides the block.
            // A shown nick is written as "nick: ".
            if (StringUtil.isEmpty(itemCardBean.commentDO.buyerNick) || StringUtil.isEmpty(itemCardBean.commentDO.buyerComment)) {
                vCommentBlock.setVisibility(View.GONE);
            } else {
                vCommentBlock.setVisibility(View.VISIBLE);
                tvCommentUser.setText(StringUtil.nullToEmpty(itemCardBean.commentDO.buyerNick) + ": ");
                tvComment.setText(itemCardBean.commentDO.buyerComment);
                vCommentBlock.setOnClickListener(this);
            }

            if (StringUtil.isEmpty(itemCardBean.commentDO.sellerNick) || StringUtil.isEmpty(itemCardBean.commentDO.sellerComment)) {
                vReplyBlock.setVisibility(View.GONE);
            } else {
                vReplyBlock.setVisibility(View.VISIBLE);
                tvReplyUser.setText(StringUtil.nullToEmpty(itemCardBean.commentDO.sellerNick) + ": ");
                tvReply.setText(itemCardBean.commentDO.sellerComment);
                vReplyBlock.setOnClickListener(this);
            }
        }
    }

    //描述中tag
    private void setDesc() {
        // Only the non-null entries of topTags are collected, so a list holding only nulls yields
        // an empty tag list rather than null.
        ArrayList<MultiImageTagTextView.ImageTag> tags = new ArrayList<MultiImageTagTextView.ImageTag>();

        if (itemCardBean.topTags == null || itemCardBean.topTags.size() == 0) {
            tvDesc.setTagsAndText(null, itemCardBean.title);
        } else {
            for (BaseItemInfo.TopTag topTag : itemCardBean.topTags) {
                if (topTag == null) {
                    continue;
                }
                MultiImageTagTextView.ImageTag imageTag = new MultiImageTagTextView.ImageTag();
                imageTag.imageType = MultiImageTagTextView.ImageTag.TYPE_NETWORK_IMAGE;
                imageTag.networkImageUrl = topTag.tagUrl;
                imageTag.networkImageWidth = topTag.width;
                imageTag.networkImageHeight = topTag.height;
                tags.add(imageTag);
            }
            tvDesc.setTagsAndText(tags, itemCardBean.title);
            // The description becomes clickable only when topTags is non-empty; with no tags,
            // setDesc does not touch its listener.
            tvDesc.setOnClickListener(this);
        }
    }

    private void setScrollCell() {

        scrollCell.isAuctionItem(itemCardBean.isAuctionItem);


        // Passes the card's position from getPosition along with the video, voice and image
        // fields.
        scrollCell.setScrollData(itemCardBean.id, itemCardBean.recommendType, itemCardBean.videoCoverUrl, itemCardBean.videoid,
                itemCardBean.voiceUrl, itemCardBean.voiceTime, itemCardBean.imageUrls, getPosition());

        scrollCell.setTrackParams(itemCardBean.trackParams);

        // Both image callbacks ignore their arguments and handle the tap as a tap on the scroll
        // cell via this view's onClick.
        scrollCell.setImageClickListener(new ImageScrollCell.onClickListener() {
            @Override
            public void setBigClickListener(String itemId, String algorithmInfo, Integer algorithmType, Map<String, String> trackParam) {
                onClick(scrollCell);
            }

            @Override
            public void click(String videoId, ArrayList<String> urls, int position, Integer algorithmType, Map<String, String> algorithmInfo, String extraInfo) {
                onClick(scrollCell);
            }
        });


        // Loads at once only when the inherited isOnAttachedToWindow flag is false; otherwise this
        // bind leaves the images as they were.
        if(!isOnAttachedToWindow) {
            loadScrollCellImageView();
        }

    }

    public ImageScrollCell getScrollCell(){
        return scrollCell;
    }

    

}
