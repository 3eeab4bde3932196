/*
 * Title bar for an item detail screen that shows either a plain title or a price block in its
 * center, and forwards back, share and more taps to a BarClickCallback. Title and price strings
 * are always stored in fields, but only the mode chosen by mShowPrice is written to the views.
 * reset and setShowPrice switch modes and replay the stored strings. initTitleBarData fills both
 * the price views and the stored strings from an ItemDetailDO by auction type, so a later
 * setShowPrice redraws the same values.
 */
package com.taobao.fleamarket.ui.bar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.ArrayList;

public class FishDetailTitleBar extends RelativeLayout implements View.OnClickListener {

    @XView(R.id.bar_left)
    private RelativeLayout mLeft;
    @XView(R.id.left_image)
    private ImageView mLeftImage;

    @XView(R.id.center_text)
    private TextView mCenterText;
    @XView(R.id.price)
    private FishTextView mPrice;
    @XView(R.id.price_desc)
    private FishTextView mPriceDesc;
    @XView(R.id.current_price_info)
    private LinearLayout mPriceInfo;
    @XView(R.id.price_unit)
    private FishTextView mPriceUnit;

    @XView(R.id.bar_right)
    private RelativeLayout mRightImageLayout;
    @XView(R.id.right_image_share)
    private ImageView mRightImageShare;
    @XView(R.id.right_image_more)
    private ImageView mRightImageMore;

    /**
     * Chooses the visible center content: false shows mCenterText, true shows the price block.
     */
    private boolean mShowPrice = false;
    /**
     * Stored title replayed by reset; it keeps this default until setTitle is called.
     */
    private String mTitleStr = "宝贝详情";
    private String mPriceStr = "";
    private String mDescStr = "";
    private String mUnitStr = "";

    private View mRoot;
    private AlertDialog mAlertDialog;

    public FishDetailTitleBar(Context context) {
        super(context);
        initView(null);
    }

    public FishDetailTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public FishDetailTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.fish_detail_title_bar, this);
        // The listener calls below use the @XView fields, so this injection must come first.
        XUtil.inject(this, mRoot);
        mLeftImage.setOnClickListener(this);
        mRightImageMore.setOnClickListener(this);
        mRightImageShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Without a callback, taps on all three images are ignored.
        if (mClickInterface == null) {
            return;
        }
        if (view == mLeftImage) {
            mClickInterface.onLeftClick();
        } else if (view == mRightImageShare) {
            mClickInterface.onShareClick();
        } else if (view == mRightImageMore) {
            mClickInterface.onMoreClick();
        }
    }

    public void setTitle(String title) {
        mTitleStr = title;
        // In price mode the title is only remembered, to be shown after reset.
        if (!mShowPrice) {
            mCenterText.setVisibility(View.VISIBLE);
            mPriceInfo.setVisibility(View.GONE);
            mCenterText.setText(title);
        }
    }

    public void setPriceInfo(String price, String desc, String unit) {
        mPriceStr = price;
        mDescStr = desc;
        mUnitStr = unit;
        // In title mode the price strings are only remembered, to be shown after setShowPrice.
        if (mShowPrice) {
            mCenterText.setVisibility(View.GONE);
            mPriceInfo.setVisibility(View.VISIBLE);

            mPrice.setText(price);
            mPriceDesc.setText(desc);
            mPriceUnit.setText(unit);
        }
    }

    public void reset() {
        mShowPrice = false;
        setTitle(mTitleStr);
    }

    public void setShowPrice() {
        mShowPrice = true;
        // Replays the last stored price strings, e.g. those set by initTitleBarData, into the
        // price block that is now visible.
        setPriceInfo(mPriceStr, mDescStr, mUnitStr);
    }

    public boolean isSetShowPrice() {
        return mShowPrice;
    }

    /**
     * Each call builds and shows a new list dialog; the listener gets the index of the tapped
     * entry in optionList order, and a touch outside cancels it.
     */
    public void popMoreDialog(ArrayList<String> optionList, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setItems(
                optionList.toArray(new String[optionList.size()]), listener);

        mAlertDialog = builder.create();
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();
    }

    private BarClickCallback mClickInterface;

    public interface BarClickCallback {
        public void onLeftClick();

        public void onShareClick();

        public void onMoreClick();
    }

    public void setBarClickInterface(BarClickCallback clickInterface) {
        mClickInterface = clickInterface;
    }

    public void initTitleBarData(ItemDetailDO itemDetail) {
        // Draft items show only the draft condition in the price slot, with the description and
        // unit hidden and their stored strings emptied.
        if (StringUtil.isEqual(itemDetail.auctionType, ItemInfo.AuctionType.DRAFT.type)) {
            mDescStr = "";
            mUnitStr = "";
            mPriceStr = itemDetail.draftCondition;
            mPriceDesc.setVisibility(View.GONE);
            mPriceUnit.setVisibility(View.GONE);
            mPrice.setText(itemDetail.draftCondition);
        } else if (StringUtil.isEqual(itemDetail.auctionType, ItemInfo.AuctionType.SUBJECT.type)) {
            // This type hides the whole price block and leaves the stored strings unchanged.
            mPriceInfo.setVisibility(View.GONE);
        } else if (StringUtil.isEqual(itemDetail.auctionType, ItemInfo.AuctionType.AUCTION.type)) {
            mDescStr = "当前价";
            mUnitStr = "￥";
            mPriceStr = StringUtil.formatPrice(itemDetail.price);
            mPriceDesc.setText("当前价");
            mPriceUnit.setText("￥");
            mPrice.setText(StringUtil.formatPrice(itemDetail.price));
        } else {
            mDescStr = "一口价";
            mUnitStr = "￥";
            mPriceStr = StringUtil.formatPrice(itemDetail.price);
            mPriceDesc.setText("一口价");
            // Clears any strike-through left on this view by an earlier call that had an original
            // price.
            mPriceDesc.getPaint().setFlags(mPriceDesc.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            mPriceUnit.setText("￥");
            mPrice.setText(StringUtil.formatPrice(itemDetail.price));

            // A positive original price replaces the description with that price, struck through.
            if (itemDetail.originalPrice != null && itemDetail.originalPrice > 0) {
                mDescStr = "￥" + StringUtil.formatPrice(itemDetail.originalPrice);
                mPriceDesc.setText("￥" + StringUtil.formatPrice(itemDetail.originalPrice));
                mPriceDesc.getPaint().setFlags(mPriceDesc.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    /**
     * Only the share and more images are hidden; the right container and the left image stay as
     * they are.
     */
    public void hideShareAndMore() {
        mRightImageShare.setVisibility(GONE);
        mRightImageMore.setVisibility(GONE);
    }
}
