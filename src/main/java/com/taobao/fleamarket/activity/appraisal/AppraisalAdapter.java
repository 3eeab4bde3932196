/*
 * Binds each append rating to a list row with avatar, nickname, text, date, favour icon and up to
 * five pictures. A row is inflated once and its child views are cached in a ViewTag kept as the
 * row's tag, so recycled rows skip the lookups and only rebind. Subclasses supply formatDate; the
 * activity's subclass sends every date through its static formatDate.
 */
package com.taobao.fleamarket.activity.appraisal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.Appraisal;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.util.DensityUtil;

/**
 * Abstract only because of formatDate, so every user must subclass it, as the activity does
 * inline.
 */
public abstract class AppraisalAdapter extends AppraisalListAdapter {

    public AppraisalAdapter(Context activity) {
        super(activity);
    }

    public abstract String formatDate(String gmtMethod);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewTag viewTag = null;
        // A fresh row builds its ViewTag and listeners once; a recycled row only reuses the cached
        // tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.appraisal_adapter, null);
            viewTag = new ViewTag();
            viewTag.ivPic = (FishAvatarImageView) convertView.findViewById(R.id.iv_pic);
            viewTag.ivReviewFavour = (ImageView) convertView.findViewById(R.id.iv_review_favour);
            viewTag.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewTag.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewTag.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            viewTag.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The avatar tag is the rater nickname set below on every bind, so a tap opens
                	// the profile of the row's current rater.
                	if (v.getTag() != null) {
                        String userNickName = v.getTag().toString();
                        v.getContext().startActivity(UserInfoActivity.createIntent(v.getContext(), userNickName));
					}
                }
            });
            viewTag.lnRateImg = (LinearLayout) convertView.findViewById(R.id.ln_rate_img);
            // Same height as the header picture row: one fifth of the screen width less 40dp, plus
            // 12dp.
            viewTag.lnRateImg.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (DensityUtil.getScreenWidth(convertView.getContext()) - DensityUtil.dip2px(convertView.getContext(), 40)) / viewTag.imageViews.length + DensityUtil.dip2px(convertView.getContext(), 12)));
            viewTag.imageViews[0] = (FishNetworkImageView) convertView.findViewById(R.id.iv_rate_1);
            viewTag.imageViews[1] = (FishNetworkImageView) convertView.findViewById(R.id.iv_rate_2);
            viewTag.imageViews[2] = (FishNetworkImageView) convertView.findViewById(R.id.iv_rate_3);
            viewTag.imageViews[3] = (FishNetworkImageView) convertView.findViewById(R.id.iv_rate_4);
            viewTag.imageViews[4] = (FishNetworkImageView) convertView.findViewById(R.id.iv_rate_5);
            viewTag.imageViews[0].setOnClickListener(new ImageViewOnClickListener());
            viewTag.imageViews[1].setOnClickListener(new ImageViewOnClickListener());
            viewTag.imageViews[2].setOnClickListener(new ImageViewOnClickListener());
            viewTag.imageViews[3].setOnClickListener(new ImageViewOnClickListener());
            viewTag.imageViews[4].setOnClickListener(new ImageViewOnClickListener());
            convertView.setTag(viewTag);
        } else {
            viewTag = (ViewTag) convertView.getTag();
        }

        Appraisal appraisal = getItem(position);
        // The appraisal is stored on every bind, so a recycled row always points at the item it
        // shows.
        viewTag.appraisal = appraisal;
        viewTag.ivPic.setUserId(appraisal.raterUid);
        viewTag.ivPic.setTag(appraisal.raterUserNick);
        // The avatar opens the profile only when raterUidAllowClick is the string "true".
        if ("true".equals(appraisal.raterUidAllowClick)) {
            viewTag.ivPic.setClickable(true);
        } else {
            viewTag.ivPic.setClickable(false);
        }

        // A row with no pictures hides the whole picture row with GONE; otherwise only the first
        // five URLs are shown.
        if (appraisal.pictCdnUrlList != null && appraisal.pictCdnUrlList.size() > 0) {
            viewTag.lnRateImg.setVisibility(View.VISIBLE);
            //最多显示5张
            for (int i = 0; i < viewTag.imageViews.length; i++) {
                if (i < appraisal.pictCdnUrlList.size()) {
                    Object[] tags;
                    // The two-slot tag array is made once per view and overwritten on each bind
                    // with the slot index and the full URL list.
                    if (viewTag.imageViews[i].getTag() == null) {
                        tags = new Object[2];
                        viewTag.imageViews[i].setTag(tags);
                    } else {
                        tags = (Object[]) viewTag.imageViews[i].getTag();
                    }
                    tags[0] = i;
                    tags[1] = appraisal.pictCdnUrlList;
                    viewTag.imageViews[i].setVisibility(View.VISIBLE);
                    viewTag.imageViews[i].setImageUrl(appraisal.pictCdnUrlList.get(i),ImageSize.FISH_SMALL_CARD);
                } else {
                    // INVISIBLE, not GONE, so filled slots keep the same width as in a row with
                    // five pictures.
                    viewTag.imageViews[i].setVisibility(View.INVISIBLE);
                }
            }
        } else {
            viewTag.lnRateImg.setVisibility(View.GONE);
        }
        // The favour icon shows only when rate is the string "1".
        if ("1".equals(appraisal.rate)) {
            viewTag.ivReviewFavour.setVisibility(View.VISIBLE);
        } else {
            viewTag.ivReviewFavour.setVisibility(View.GONE);
        }
        viewTag.tvTitle.setText(appraisal.raterUserNick);
        viewTag.tvContent.setText(appraisal.feedback);
        // The date text goes through the subclass's formatDate.
        viewTag.tvDate.setText(formatDate(appraisal.gmtCreate));
        return convertView;
    }

    /**
     * The views of one append-rate row, kept in the row's tag.
     */
    static class ViewTag {
        FishAvatarImageView ivPic;
        ImageView ivReviewFavour;
        TextView tvTitle;
        TextView tvContent;
        TextView tvDate;
        LinearLayout lnRateImg;
        /**
         * The array length sets both the number of slots bound and the divisor of the picture row
         * height.
         */
        FishNetworkImageView[] imageViews = new FishNetworkImageView[5];
        Appraisal appraisal;
    }
}
