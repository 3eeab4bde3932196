/*
 * Shows one item card: it inflates item_default into a FrameLayout child and fills the voice,
 * image, prices, heart icon and favorite count from the ItemData given to setData. It forwards
 * taps on the card or the heart to an external listener, together with the bound ItemData. A heart
 * tap runs only when a listener is set and data is bound. It asks LikeService to flip the follow
 * state, and the answer callback then updates the shared ItemAttach, the icon and the count, posts
 * a notification and shows a toast. setData must run before a heart tap can send a request.
 */
package com.taobao.fleamarket.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.Comment;
import com.taobao.fleamarket.bean.ItemAttach;
import com.taobao.fleamarket.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.CallBack;
import com.taobao.fleamarket.datamanage.LikeService;
import com.taobao.fleamarket.util.ActivityUtil;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.ImageUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

public class ItemDefaultViewGroup extends ViewGroup implements View.OnClickListener {
    private Context mContext;
    private VoiceViewGroup itemVoice;
    private LayoutInflater inflater;
    private FrameLayout mContainer;
    /**
     * Bound item, or null before setData. The follow callback compares this item's attach with the
     * one it captured, to tell whether the view now shows another item.
     */
    private ItemData itemData;
    private TextView priceView;
    private TextView oldPriceView;
    private TextView itemCollect;
    private ImageView itemCollectIcon;
    /**
     * Resource templates whose {0} marker is replaced by the formatted amount in setPrice.
     */
    private String priceTxt;
    private String oldPriceTxt;
    private static final String PRICE_FLAG = "{0}";
    /**
     * Custom listener, not the View one, so it can also receive the bound ItemData. While it is
     * null, onClick does nothing, not even the follow request.
     */
    private OnClickListener onClickListener;
    private ImageView imgView;

    public ItemDefaultViewGroup(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ItemDefaultViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ItemDefaultViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Order matters: setView needs the inflater and the container. The container is added last, as
     * this group's only child, and its click listener reports taps anywhere on the card.
     */
    private void init() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        priceTxt = mContext.getString(R.string.itv_price);
        oldPriceTxt = mContext.getString(R.string.itv_old_price);
        mContainer = new FrameLayout(getContext());
        setView(R.layout.item_default);
        mContainer.setOnClickListener(this);
        addView(mContainer);
    }

    /**
     * 数据对象
     */
    public class ItemData {
        /**
         * ItemData is a non-static inner class, so instances need an enclosing view, as in
         * view.new ItemData().
         */
        public String voiceDataSourceUrl;//语音数据URL
        public Integer voiceTime;//语音时间
        public String imgUrl;//图片url
        public Long userId;
        public String userNick;
        public Double price;//价格
        public Double oldPrice;//原价
        public String itemId;
        public Integer commentNum;//评论数量
        public Integer favoriteNumber;//收藏数
        public Comment firstComment;//第一个评论
        /**
         * Must be non-null when passed to setData. Its isFollow picks the heart icon, and a
         * successful follow answer flips it in place.
         */
        public ItemAttach itemAttach;//上下文相关

    }

    /**
     * @param id
     */
    private void setView(int id) {
        // Clearing first makes a second call replace the layout instead of stacking a new one on
        // top. The lookups below then point at the new views.
        if (mContainer.getChildCount() > 0) {
            mContainer.removeAllViews();
        }
        // With a null root, the inflated layout's own root params are not applied, and addView
        // gives it the FrameLayout defaults.
        mContainer.addView(inflater.inflate(id, null));
        itemVoice = (VoiceViewGroup) mContainer.findViewById(R.id.item_voice);
        imgView = (ImageView) mContainer.findViewById(R.id.img);
        priceView = (TextView) mContainer.findViewById(R.id.item_price);
        oldPriceView = (TextView) mContainer.findViewById(R.id.old_price);
        // Strike-through is added to the paint's flags, so the original price is drawn crossed out.
        oldPriceView.getPaint().setFlags(oldPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        itemCollect = (TextView) mContainer.findViewById(R.id.item_collect_txt);
        itemCollectIcon = (ImageView) mContainer.findViewById(R.id.item_collect_icon);
        // Heart taps come to onClick here as well, and onClick tells them from container taps by
        // view id.
        itemCollectIcon.setOnClickListener(this);
    }


    /**
     * 设置图到ImageView里面
     *
     * @param imgUrl
     */
    private void setImageUrl(String imgUrl) {
        // A null url leaves whatever image the view already shows.
        if (imgUrl != null) {
            ImageUtil.loadImage(imgUrl, imgView);
        }
    }

    /**
     * 设置数据到View
     *
     * @param itemData
     */
    public void setData(ItemData itemData) {
        // The item is stored even when null, so a null clears the binding and later heart taps
        // skip the request. The shown views keep their old content.
        this.itemData = itemData;
        if (itemData != null) {
            setVoiceSourcePath(itemData.voiceDataSourceUrl, itemData.voiceTime);
            setImageUrl(itemData.imgUrl);
            setPrice(itemData.price, itemData.oldPrice);
            setFollow(itemData.itemAttach.isFollow);
            setFavorite(itemData.favoriteNumber);
        }
    }

    private boolean isFollow = false;

    /**
     * The stored flag is read from itemData's attach, while the icon follows the argument. setData
     * passes that same attach value, so the two agree.
     */
    private void setFollow(boolean isFollow) {
        this.isFollow = itemData.itemAttach.isFollow;
        if (isFollow) {
            itemCollectIcon.setImageResource(R.drawable.love_red);
        } else {
            itemCollectIcon.setImageResource(R.drawable.love_gray);
        }
    }

    /**
     * A null count shows "0", so the text always parses as a number when the follow answer adds or
     * subtracts one.
     */
    private void setFavorite(Integer favorite) {
        if (favorite != null) {
            itemCollect.setText(String.valueOf(favorite));
        } else {
            itemCollect.setText("0");
        }
    }

    /**
     * Holds the state from the last setData or the last successful answer for the bound item,
     * never the request still in flight.
     */
    public boolean isFollow() {
        return isFollow;
    }

    /**
     * 设置价格和老价格
     *
     * @param price
     * @param oldPrice
     */
    private void setPrice(Double price, Double oldPrice) {
        // A null or zero price or old price clears its view, so a recycled row shows none of the
        // previous item's prices.
        if (price != null && price != 0) {
            priceView.setText(priceTxt.replace(PRICE_FLAG, StringUtil.doubleToString(price)));
        } else {
            priceView.setText("");
        }
        if (oldPrice != null && oldPrice != 0) {
            oldPriceView.setText(oldPriceTxt.replace(PRICE_FLAG, StringUtil.doubleToString(oldPrice)));
        } else {
            oldPriceView.setText("");
        }
    }

    /**
     * 设置声音的地址
     *
     * @param source
     */
    private void setVoiceSourcePath(String source, Integer time) {
        // Without a source the voice player is hidden. The time is passed on as given and may be
        // null.
        if (source == null) {
            itemVoice.setVisibility(GONE);
        } else {
            itemVoice.setVisibility(VISIBLE);
            itemVoice.setVoiceDataSource(source, time);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The container is placed at the local origin and fills this view's own bounds.
        final int width = r - l;
        final int height = b - t;
        mContainer.layout(0, 0, width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this view's size from the spec by View's default rules. The
        // container is measured with the same spec so onLayout can place it, but its measured
        // height does not change this view's size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mContainer.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        if (this.onClickListener != null) {
            // Container taps skip this block and only reach the listener call below.
            if (v.getId() == R.id.item_collect_icon && itemData != null) {
                    // mContext must be an Activity. The last argument asks for the opposite of the
                    // current follow state.
                    // The adapter refills one ItemData per row, so the item is told by its attach.
                    final ItemAttach attach = itemData.itemAttach;
                    // Captured before the request, so the callback checks against what was asked
                    // for and not against state changed later.
                    final boolean wantFollow = !attach.isFollow;
                    LikeService.get().subscribe(ApplicationUtil.getFleamarketContextCache(), (Activity) mContext, itemData.itemId, new CallBack() {
                        @Override
                        public void callBack(ResponseParameter responseParameter) {
                            // Only code 200 changes the local state. Any other code leaves the icon
                            // and count unchanged.
                            if(responseParameter.getCode() == 200){
                                // An answer for a state already applied changes nothing.
                                if (attach.isFollow == wantFollow) {
                                    return;
                                }
                                //通知关注数改变
                                // The view may have been rebound to another item meanwhile.
                                boolean bound = itemData != null && itemData.itemAttach == attach;
                                if (bound) {
                                    isFollow = wantFollow;
                                }
                                // Change applied to the count text: +1 after a follow, -1 after an
                                // unfollow.
                                int currentLoveSum = 0;
                                if (wantFollow) {
                                    // The notification and toast go out even when the view now
                                    // shows another item.
                                    NotificationCenter.defaultCenter().post("ITEM_LIKE");
                                    ActivityUtil.show((Activity)mContext, "收藏成功", 0);
                                    if (bound) itemCollectIcon.setImageResource(R.drawable.love_red);
                                    currentLoveSum = 1;
                                } else {
                                    NotificationCenter.defaultCenter().post("ITEM_UN_LIKE");
                                    ActivityUtil.show((Activity)mContext, "取消收藏成功", 0);
                                    if (bound) itemCollectIcon.setImageResource(R.drawable.love_gray);
                                    currentLoveSum = -1;
                                }
                                // The event label ends in the boolean, as 收藏宝贝_true or 收藏宝贝_false.
                                TBS.Page.ctrlClicked(CT.Button, "收藏宝贝_" + wantFollow);
                                // The attach is updated whether or not it is still bound, so the
                                // original item shows the new state when bound again. A repeated
                                // answer then hits the early return above.
                                attach.isFollow = wantFollow;
                                // For example, a shown count of "12" becomes "13" after a follow
                                // or "11" after an unfollow.
                                if (bound && itemCollect != null && itemCollect.getText() != null)
                                    itemCollect.setText(String.valueOf(Integer.parseInt(itemCollect.getText().toString()) + currentLoveSum));
                            }else{
                                // Any code other than 200 only shows this toast. The icon, count
                                // and attach stay as they were.
                                ActivityUtil.show((Activity)mContext, "服务器忙", 0);
                            }
                        }
                    }, wantFollow);
            }
            // This runs right after the request is sent, before the answer arrives, so isFollow()
            // here still returns the old state.
            this.onClickListener.onClick(v, itemData);
        }
    }

    /**
     * Replaces any earlier listener. It overloads View.setOnClickListener with the custom
     * interface type, so it does not register a View listener.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Called for both card and heart taps, and v's id tells them apart. itemData may be null if
     * nothing is bound.
     */
    public interface OnClickListener {
        public void onClick(View v, ItemData itemData);
    }


}
