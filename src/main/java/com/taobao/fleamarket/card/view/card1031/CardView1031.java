/*
 * Shows up to two search-result items side by side, each half the screen width less a 14dp gap.
 * setData stores the raw list. fillView turns each of the first two elements that is a fastjson
 * JSON value into a CardBean1031 and copies it field by field into a fresh ItemInfo. That ItemInfo
 * goes to the matching SearchResultItemView and is also set as the view's tag. A slot with no such
 * element is made invisible and untagged.
 */
package com.taobao.fleamarket.card.view.card1031;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.search.searchview.SearchResultItemView;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

import java.util.List;

@XContentView(R.layout.card_1031_main)
public class CardView1031 extends IViewGroup<List>  {

    @XView(R.id.img_1)
    private SearchResultItemView itemImageView1;
    @XView(R.id.img_2)
    private SearchResultItemView itemImageView2;
    /**
     * Declared with CardBean1031 elements, but setData assigns an untyped List. fillView reads
     * each element as a plain Object and keeps only fastjson JSON values.
     */
    List<CardBean1031> cardBean1031List;

    public CardView1031(Context context) {
        super(context);
    }

    public CardView1031(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView1031(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        int widthWindow = DisplayUtil.getScreenWidth(getContext());
        // For example, on a 1080px screen where 14dp is 42px, each view is (1080 - 42) / 2 = 519px
        // wide. Integer division drops an odd leftover pixel.
        int imageWidth = (widthWindow - DisplayUtil.dip2px(getContext(), 14.0f)) / 2;
        // Fixed width with WRAP_CONTENT height, so each item's height follows its own content.
        itemImageView1.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(imageWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemImageView2.setLayoutParams(layoutParams2);
    }

    @Override
    public void fillView() {

        // The array fixes slot order: element 0 goes to img_1 and element 1 to img_2. The loop
        // stops at two, so any further elements are ignored.
        SearchResultItemView[] imageViews = {itemImageView1, itemImageView2};
        for (int i = 0; i < 2; i++) {
            // Guards a null list and a short one. With size 1, the first slot is filled and the
            // second is hidden.
            if(cardBean1031List != null
                    && i < cardBean1031List.size()) {
                Object obj = cardBean1031List.get(i);

                // Only fastjson JSON values are converted. Any other element hides the slot just
                // as a missing element would.
                if (obj instanceof JSON) {

                    JSON jsonObject = (JSON)obj;

                    // JSON.toJavaObject binds the JSON tree onto CardBean1031 fields by matching
                    // names.
                    final CardBean1031 cardBean1031 = JSON.toJavaObject(jsonObject, CardBean1031.class);
                    ItemInfo itemInfo = trans2ItemInfo(cardBean1031);

                    imageViews[i].setVisibility(View.VISIBLE);

                    // The tag holds the same ItemInfo, so code that reads the view's tag can
                    // recover the shown item.
                    imageViews[i].setItemInfo(itemInfo);
                    imageViews[i].setTag(itemInfo);
                } else {
                    // INVISIBLE, unlike GONE, keeps the slot's half-width space, so a single item
                    // stays at its normal width on the left.
                    imageViews[i].setVisibility(View.INVISIBLE);
                    // Clearing the tag stops a reused view from still pointing at the item it
                    // showed before.
                    imageViews[i].setTag(null);
                }

            } else {
                imageViews[i].setVisibility(View.INVISIBLE);
                imageViews[i].setTag(null);
            }
        }


    }

    private ItemInfo trans2ItemInfo(CardBean1031 cardBean1031) {

        ItemInfo itemInfo = new ItemInfo();
        mapping(itemInfo, cardBean1031);
        return itemInfo;
    }


    @Override
    public void setData(List itemCardBeanList) {
        cardBean1031List = itemCardBeanList;
    }

    /**
     * Builds the whole ItemInfo from the bean. Fields the bean does not supply get fixed values
     * (empty strings, false, null or 0) instead of being skipped.
     */
    private void mapping(ItemInfo itemInfo, CardBean1031 cardBean1031) {
        itemInfo.id = cardBean1031.id;
        itemInfo.categoryId = cardBean1031.categoryId;
        itemInfo.picUrl = cardBean1031.picUrl;
        itemInfo.oriPicUrl = cardBean1031.oriPicUrl;
        itemInfo.title = cardBean1031.title;
        // Where the bean value is a String, Double.valueOf parses it. Text that is not a number
        // throws NumberFormatException, which propagates out of fillView; the Integer and Long
        // conversions below behave the same way.
        itemInfo.price = Double.valueOf(cardBean1031.price);
        itemInfo.originalPrice = Double.valueOf(cardBean1031.originalPrice);
        itemInfo.province = cardBean1031.province;
        itemInfo.city = cardBean1031.city;
        // Area is passed through setArea instead of a direct field write.
        itemInfo.setArea(cardBean1031.area);
        itemInfo.stuffStatus = cardBean1031.stuffStatus;
        itemInfo.offline = cardBean1031.offline;
        itemInfo.firstModified = cardBean1031.firstModified;
        itemInfo.distance = cardBean1031.distance;
        itemInfo.gps = cardBean1031.gps;
        itemInfo.picMeasure = cardBean1031.picMeasure;
        itemInfo.detailFrom = cardBean1031.detailFrom;
        itemInfo.videoCoverUrl = cardBean1031.videoCoverUrl;
        itemInfo.videoid = cardBean1031.videoid;
        itemInfo.voiceUrl = cardBean1031.voiceUrl;
        itemInfo.voiceTime = cardBean1031.voiceTime;
        itemInfo.favorNum = Integer.valueOf(cardBean1031.favorNum);
        itemInfo.commentNum = Integer.valueOf(cardBean1031.commentNum);
        itemInfo.description = cardBean1031.description;
        itemInfo.desc = "";
        itemInfo.userId = Long.valueOf(cardBean1031.userId);
        itemInfo.userNick = cardBean1031.userNick;
        itemInfo.firstComment = null;
        itemInfo.firstCommentInited = false;
        itemInfo.idleNick = "";
        itemInfo.userNick = cardBean1031.userNick;
        itemInfo.userNick = cardBean1031.userNick;
        itemInfo.idleAuthUrl = "";
        itemInfo.selfDesc = "";
        itemInfo.divisionId = "";
        itemInfo.outStockTime = cardBean1031.outStockTime;
        itemInfo.firstModifiedDiff = "";
        itemInfo.itemStatus = Integer.valueOf(cardBean1031.itemStatus);
        itemInfo.shortUrl = cardBean1031.shortUrl;
        itemInfo.wxurl = cardBean1031.wxurl;
        itemInfo.weiboShareContent = cardBean1031.weiboShareContent;
        itemInfo.commonShareContent = cardBean1031.commonShareContent;
        itemInfo.browseCount = cardBean1031.browseCount;
        // Online, canPolish and the service and bid detail fields are given fixed defaults here
        // rather than taken from the bean.
        itemInfo.online = false;
        itemInfo.subscribed = Boolean.valueOf(cardBean1031.subscribed);
        itemInfo.imageUrls = cardBean1031.imageUrls;
        itemInfo.canPolish = false;
        itemInfo.fishpoolName = "";
        itemInfo.fishpoolId = "";
        itemInfo.draftCondition = cardBean1031.draftCondition;
        itemInfo.auctionType = cardBean1031.auctionType;
        itemInfo.locationAware = cardBean1031.locationAware;
        itemInfo.trackParams = cardBean1031.trackParams;
        itemInfo.serviceIcon = "";
        itemInfo.serviceStatus = cardBean1031.serviceStatus;
        itemInfo.serviceStatusMsg = "";
        itemInfo.leftSecond = cardBean1031.leftSecond;
        itemInfo.serviceIcon2 = "";
        itemInfo.serviceType = "";
        itemInfo.polishDesc = "";
        itemInfo.polishCost = 0L;
        itemInfo.tipsType = "";
        itemInfo.bidStatus = cardBean1031.bidStatus;
        itemInfo.bidStartTime = "";
        itemInfo.bidEndTime = "";
        itemInfo.lastAuthorVisitTime = cardBean1031.lastAuthorVisitTime;
        itemInfo.lastAuthorVisitTimeDiff = cardBean1031.lastAuthorVisitTimeDiff;
    }
}
