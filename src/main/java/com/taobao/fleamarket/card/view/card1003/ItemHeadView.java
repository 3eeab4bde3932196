/*
 * Fills the head of an item card with the seller's avatar, nickname, level icon and visit time,
 * plus the price or draft condition. setData only stores the bean; fillView then runs setUserInfo
 * and setPrices, which read that shared bean into views bound from the card_1003_head layout. The
 * level icon starts hidden and is only sized and shown when its image finishes loading.
 */
package com.taobao.fleamarket.card.view.card1003;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.util.DateFormatUtil;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.TextViewUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

@XContentView(R.layout.card_1003_head)
public class ItemHeadView extends IViewGroup<ItemCardBean> {

    /**
     * Set by setData and read by fillView and its helpers; stays null until setData is called.
     */
    private ItemCardBean itemCardBean;

    @XView(R.id.nick)
    private TextView tvNick;
    @XView(R.id.avatar)
    private FishAvatarImageView ivAvatar;
    @XView(R.id.level)
    private FishNetworkImageView ivLevel;
    @XView(R.id.time)
    private TextView tvTime;
    @XView(R.id.price)
    private TextView tvPrice;
    @XView(R.id.price_tag)
    private TextView tvPriceTag;

    public ItemHeadView(Context context) {
        super(context);
    }

    public ItemHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        TextViewUtil.applyStyle(tvPrice);
        // Clicks on the root, avatar, nick and time all go to this view's own click listener.
        if (null != rootView) {
            rootView.setOnClickListener(this);
        }
    }

    @Override
    public void setData(ItemCardBean itemCardBean) {
        // Only stores the bean; nothing is drawn until fillView runs.
        this.itemCardBean = itemCardBean;
    }

    @Override
    public void fillView() {
        // A null tvNick means the views are not bound yet, so the card is left as it was.
        if (tvNick == null || itemCardBean == null) {
            return;
        }

        setUserInfo();
        setPrices();
    }

    private void setUserInfo() {
        ivAvatar.setImage(R.drawable.default_user_avatar);
        ivAvatar.setUserId(itemCardBean.userId);
        ivAvatar.setOnClickListener(this);

        // The idle nickname wins; userNick is shown only when idleNick is empty.
        if (StringUtil.isEmpty(itemCardBean.idleNick)) {
            tvNick.setText(itemCardBean.userNick);
        } else {
            tvNick.setText(itemCardBean.idleNick);
        }

        tvNick.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        // Hidden until the icon loads; with an empty URL or a failed load it stays hidden.
        ivLevel.setVisibility(View.GONE);
        TextViewUtil.applyStyles(tvPrice, tvPriceTag);
        String imageUrl = null;

        // The flag picks the server's URL or one built from the user id by EnvConfig.
        if (itemCardBean.userTagUrlFromServer) {
            imageUrl = itemCardBean.userTagUrl;
        } else {
            imageUrl = EnvConfig.SesameUrlProvider.getUserLevelUrlByUserId(itemCardBean.userId);
        }

        if (!StringUtil.isEmpty(imageUrl)) {
            ivLevel.setImageUrl(imageUrl, null, new ImageViewLoaderListener() {
                @Override
                public void onLoadingStart(FishNetworkImageView imageView) {
                }

                @Override
                public void onLoadingComplete(FishNetworkImageView imageView, int width, int height) {
                    if (null != imageView) {
                        // 12dp is both the base width and the height of a newly created layout
                        // params object.
                        int pxSize = DisplayUtil.dip2px(getContext(), 12f);
                        ViewGroup.LayoutParams vlp = imageView.getLayoutParams();
                        LinearLayout.LayoutParams lp;
                        if (vlp != null) {
                            // The cast requires the icon's parent to use LinearLayout params, or
                            // it throws ClassCastException.
                            lp = (LinearLayout.LayoutParams) vlp;
                        } else {
                            lp = new LinearLayout.LayoutParams(pxSize, pxSize);
                        }

                        // widen the level icon to keep its aspect ratio
                        if (width > height && height > 0 && width > 0) {
                            float ratio = (float) width / (float) height;
                            float size = pxSize * ratio;
                            lp.width = (int) size;
                        } else {
                            lp.width = pxSize;
                        }

                        imageView.setLayoutParams(lp);

                        imageView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingFailed(FishNetworkImageView imageView, Throwable throwable) {
                }
            });
        }
    }

    private void setPrices() {
        // An empty value clears tvTime's text.
        if (!StringUtil.isEmpty(itemCardBean.lastAuthorVisitTimeDiff)) {
            tvTime.setText(itemCardBean.lastAuthorVisitTimeDiff);
        } else {
            tvTime.setText("");
        }
        // A draft shows its draftCondition where the price goes and hides the price tag.
        if (BaseItemInfo.AuctionType.DRAFT.type.equals(itemCardBean.auctionType)) {
            tvPrice.setText(itemCardBean.draftCondition);
            tvPrice.setVisibility(View.VISIBLE);
            tvPriceTag.setVisibility(View.GONE);
        } else {
            // An empty price is shown as "0", with the tag visible.
            tvPrice.setText(StringUtil.defaultIfEmpty(itemCardBean.price, "0"));
            tvPrice.setVisibility(View.VISIBLE);
            tvPriceTag.setVisibility(View.VISIBLE);
        }
    }

    private String parseTime(String modifiedTime) {
        // A null or empty input returns "" without calling the formatter.
        if (null == modifiedTime || "".equals(modifiedTime)) {
            return "";
        }
        return DateFormatUtil.formatTime(getContext(), modifiedTime);
    }

    private boolean isPriceTooLong(BaseItemInfo itemInfo) {
        double price = StringUtil.toDouble(itemInfo.price);
        // This is true once the price reaches 100000. For example, "100000" gives 100.0 * 100000 =
        // 10000000, which returns true, while "99999.99" stays below and returns false.
        if (100.0 * price >= 10000000) {
            return true;
        }
        return false;
    }

}
