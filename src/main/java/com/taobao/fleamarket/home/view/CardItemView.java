/*
 * Renders one home-feed card whose layout depends on CardInfo.type: a city block, a theme block
 * with avatars, or an auction block with a live countdown. setData switches the visible block,
 * fills its texts and tag, and then loads the picture and avatars. A CountDownTimer drives the
 * auction text once a second. setData cancels the timer before switching, and it is cancelled
 * again when the view leaves the window.
 */
package com.taobao.fleamarket.home.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.remoteobject.sync.Sync;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.home.LoadImageInterface;
import com.taobao.fleamarket.home.model.CardInfo;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class CardItemView extends RelativeLayout implements View.OnClickListener,LoadImageInterface{

    private CardInfo mData;
    /**
     * Non-null only while an auction countdown is running. Both setData and onDetachedFromWindow
     * cancel and clear it.
     */
    private CountDownTimer mCountDownTimer;

    @XView(R.id.pic)
    private FishNetworkImageView mPic;
    @XView(R.id.card_tag)
    private TextView mTag;
    @XView(R.id.theme_style)
    private View mThemeStyleContent;
    @XView(R.id.theme_title)
    private TextView mThemeTitle;
    @XView(R.id.theme_sub_title)
    private TextView mThemeSubTitle;
    @XView(R.id.theme_avatar_view)
    private AvatarView mAvatars;
    @XView(R.id.city_style)
    private View mCityStyleContent;
    @XView(R.id.city_title)
    private TextView mCityTitle;
    @XView(R.id.city_sub_title)
    private TextView mCitySubTitle;
    @XView(R.id.auction_style)
    private View mAuctionStyleContent;
    @XView(R.id.auction_timer)
    private TextView mAuctionTimer;
    @XView(R.id.auction_info)
    private TextView mAuctionInfo;

    public CardItemView(Context context) {
        super(context);
        initView(context);
    }

    public CardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.home_item_card, this);
        contentView.setOnClickListener(this);
        XUtil.inject(this, contentView);
    }

    public void setData(CardInfo data){
        // Null data, or data without a type, is ignored, and the previous card's contents stay on
        // screen.
        if (data == null || data.type == null) {
            return;
        }else{
            mData=data;
        }
        // Any countdown from earlier data is stopped first, so a reused view never keeps ticking
        // with an old card.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // Type 1 shows the city block, types 2 and 3 share the theme block, and type 4 shows the
        // auction block. Any other value hides all three blocks and leaves only the tag and
        // picture.
        switch (mData.type) {
            case 1:
                mCityStyleContent.setVisibility(VISIBLE);
                mThemeStyleContent.setVisibility(GONE);
                mAuctionStyleContent.setVisibility(GONE);
                // Blank titles and subtitles are skipped rather than cleared, so text from earlier
                // data can remain.
                if (StringUtil.isNotBlank(mData.title)){
                    mCityTitle.setText(mData.title);
                }
                if (StringUtil.isNotBlank(mData.subTitle)){
                    mCitySubTitle.setText(mData.subTitle);
                }
                break;
            case 2:
            case 3:
                mThemeStyleContent.setVisibility(VISIBLE);
                mCityStyleContent.setVisibility(GONE);
                mAuctionStyleContent.setVisibility(GONE);
                if (StringUtil.isNotBlank(mData.title)){
                    mThemeTitle.setText(mData.title);
                }
                if (StringUtil.isNotBlank(mData.subTitle)){
                    mThemeSubTitle.setText(mData.subTitle);
                }
                break;
            case 4:
                mAuctionStyleContent.setVisibility(VISIBLE);
                mThemeStyleContent.setVisibility(GONE);
                mCityStyleContent.setVisibility(GONE);
                // Only type 4 starts a countdown. The timer text itself is written by setTimer on
                // each tick.
                startCountDown();
                if (StringUtil.isNotBlank(mData.subTitle)){
                    mAuctionInfo.setText(mData.subTitle);
                }
                break;
            default:
                mThemeStyleContent.setVisibility(GONE);
                mCityStyleContent.setVisibility(GONE);
                mAuctionStyleContent.setVisibility(GONE);
                break;
        }
        // The tag is shown only when typeName has visible text and is hidden otherwise.
        if (StringUtil.isNotBlank(mData.typeName)){
            mTag.setText(mData.typeName);
            mTag.setVisibility(VISIBLE);
        }else{
            mTag.setVisibility(GONE);
        }

        loadImage();
    }
    private void startCountDown() {
        // pointTime is compared with Sync's current date in milliseconds. No timer is created when
        // the time has already passed or is missing.
        if ((mData != null) && (mData.pointTime != null)) {
            long leftTime = mData.pointTime - Sync.getInstance().getDate();
            if (leftTime>0){
                // Ticks every 1000 ms until leftTime runs out, and each tick rewrites the text.
                // onFinish does nothing, so the text from the last tick stays on screen.
                mCountDownTimer=new CountDownTimer(leftTime,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        setTimer(mData);
                    }
                    @Override
                    public void onFinish() {

                    }
                };
                mCountDownTimer.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks once the view is off screen. Nothing restarts the countdown on reattach;
        // only a later setData with type 4 does.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    // Shows the auction message followed by the remaining time as h:mm:ss
    private void setTimer(CardInfo data) {
        // Without an auction message the timer text is left as it was.
        if (StringUtil.isEmpty(data.auctionMsg)) {
            return;
        }
        StringBuilder temp = new StringBuilder();
        temp.append(data.auctionMsg);
        // When pointTime is missing or already past, the text is just the message with no time.
        if (data.pointTime != null) {
            long leftTime = (data.pointTime - Sync.getInstance().getDate());
            if (leftTime>0){
                // For example, leftTime = 3,725,000 ms gives hour 1 and a remainder of 125,000, so
                // minute 2 and second 5, shown as "1:02:05". Hours have no upper limit, so 30
                // hours shows as 30.
                int hour = (int) Math.floor(leftTime / (1000 * 60 * 60));
                int minute = (int) Math.floor(leftTime % (1000 * 60 * 60) / (1000 * 60));
                int second = (int) Math.floor(leftTime % (1000 * 60 * 60) % (1000 * 60) / 1000);
                temp.append(hour).append(":");
                if (minute < 10) {
                    temp.append("0").append(minute);
                } else {
                    temp.append(minute);
                }
                temp.append(":");
                if (second < 10) {
                    temp.append("0").append(second);
                } else {
                    temp.append(second);
                }
            }
        }
        mAuctionTimer.setText(temp);
        // The timer view becomes visible on the first tick that has a message.
        if (mAuctionTimer.getVisibility() != View.VISIBLE) {
            mAuctionTimer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadImage() {
        if (mData == null) {
            return;
        }
        if (mData.picUrl != null) {
            mPic.setImageUrl(mData.picUrl, ImageSize.FULL_SCREEN_WIDTH);
        }
        // Avatars are loaded only when nicks are present. An empty list changes nothing.
        if (mData.nicks != null){
            mAvatars.loadAvatar(mData.nicks);
        }
    }

    @Override
    public void onClick(View v) {
        // A card without a link does not react to taps and is not tracked.
        if (mData!=null && StringUtil.isNotBlank(mData.link)){
            TBSUtil.ctrlClicked(getContext(), "Card", "card_title=" + mData.title, "card_type=" + mData.typeName);
            JumpUtil.jump(getContext(), mData.link);
        }
    }
}
