/*
 * Binds each Appraisal to a list row for AppraisalListActivity, reusing rows through a ViewHolder
 * kept in the row's tag. The holder also keeps the row's current appraisal, so the row click opens
 * AppraisalActivity for whatever item the row shows at that moment. Each picture view carries an
 * {index, url list} array in its tag. ImageViewOnClickListener reads that array to open the
 * full-screen viewer at the tapped picture. Each bind also stores a statistics string under
 * statistic_args_tag_key.
 */
package com.taobao.fleamarket.activity.appraisal;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.bean.Appraisal;
import com.taobao.fleamarket.detail.activity.FullScreenDetailActivity;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class AppraisalListAdapter extends BaseListAdapter<Appraisal> {

    public AppraisalListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewTag = null;
        // A view is inflated and wired only when there is no recycled row to reuse; recycled rows
        // get their holder back from the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.appraisal_list_adapter, null);
            viewTag = new ViewHolder();
            viewTag.avatarView = (FishAvatarImageView) convertView.findViewById(R.id.iv_pic);
            viewTag.favourIcon = (ImageView) convertView.findViewById(R.id.iv_review_favour);
            viewTag.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            viewTag.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            viewTag.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            viewTag.rateImgContainer = (LinearLayout) convertView.findViewById(R.id.ln_rate_img);
            // Height is (screen width - 40dp) / 5 slots + 12dp, in integer math. For example, if
            // the screen is 1080 px and dip2px gives 120 for 40dp and 36 for 12dp: (1080 - 120) /
            // 5 = 192, then 192 + 36 = 228 px.
            viewTag.rateImgContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (DisplayUtil.getScreenWidth(convertView.getContext()) - DisplayUtil.dip2px(convertView.getContext(), 40.0F)) / viewTag.rateImageViews.length
                    + DisplayUtil.dip2px(convertView.getContext(), 12.0F)));
            viewTag.rateImageViews[0] = (FishNetworkImageView) convertView.findViewById(R.id.iv_rate_1);
            viewTag.rateImageViews[1] = (FishNetworkImageView) convertView.findViewById(R.id.iv_rate_2);
            viewTag.rateImageViews[2] = (FishNetworkImageView) convertView.findViewById(R.id.iv_rate_3);
            viewTag.rateImageViews[3] = (FishNetworkImageView) convertView.findViewById(R.id.iv_rate_4);
            viewTag.rateImageViews[4] = (FishNetworkImageView) convertView.findViewById(R.id.iv_rate_5);

            viewTag.appendCountView = (TextView) convertView.findViewById(R.id.tv_append_count);

            convertView.setTag(viewTag);
            // The listener reads the holder when the row is clicked, not when it is created, so a
            // recycled row opens its current appraisal.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder viewTag = (ViewHolder) v.getTag();
                    v.getContext().startActivity(AppraisalActivity.createIntent(v.getContext(), viewTag.appraisal.tradeId, viewTag.appraisal.ratedUid));
                }
            });
            viewTag.rateImageViews[0].setOnClickListener(new ImageViewOnClickListener());
            viewTag.rateImageViews[1].setOnClickListener(new ImageViewOnClickListener());
            viewTag.rateImageViews[2].setOnClickListener(new ImageViewOnClickListener());
            viewTag.rateImageViews[3].setOnClickListener(new ImageViewOnClickListener());
            viewTag.rateImageViews[4].setOnClickListener(new ImageViewOnClickListener());

            viewTag.avatarView.setClickable(false);
        } else {
            viewTag = (ViewHolder) convertView.getTag();
        }

        final Appraisal appraisal = getItem(position);
        // Stored so the row click listener can read tradeId and ratedUid.
        viewTag.appraisal = appraisal;
        viewTag.avatarView.setUserId(appraisal.raterUid);
        viewTag.avatarView.setTag(appraisal.raterUserNick);
        viewTag.titleView.setText(appraisal.raterUserNick);
        viewTag.contentView.setText(appraisal.feedback);
        viewTag.dateView.setText(appraisal.gmtCreate);

        final boolean havePic = appraisal.pictCdnUrlList != null && appraisal.pictCdnUrlList.size() > 0;
        if (havePic) {
            viewTag.rateImgContainer.setVisibility(View.VISIBLE);
            // Only the first five URLs get a view; any further URLs are not shown here, though the
            // full list still reaches the viewer. Unused slots are INVISIBLE rather than GONE, so
            // shown pictures keep their slot width. For example, with 2 URLs, views 0 and 1 are
            // shown and views 2 to 4 are hidden.
            for (int i = 0; i < viewTag.rateImageViews.length; i++) {
                if (i < appraisal.pictCdnUrlList.size()) {
                    Object[] tags;
                    // Each view gets its tag array once, and later binds overwrite both entries.
                    if (viewTag.rateImageViews[i].getTag() == null) {
                        tags = new Object[2];
                        viewTag.rateImageViews[i].setTag(tags);
                    } else {
                        tags = (Object[]) viewTag.rateImageViews[i].getTag();
                    }
                    tags[0] = i;
                    tags[1] = appraisal.pictCdnUrlList;
                    viewTag.rateImageViews[i].setVisibility(View.VISIBLE);
                    viewTag.rateImageViews[i].setImageUrl(appraisal.pictCdnUrlList.get(i), ImageSize.FISH_SMALL_CARD);
                } else {
                    viewTag.rateImageViews[i].setVisibility(View.INVISIBLE);
                }
            }
        } else {
            viewTag.rateImgContainer.setVisibility(View.GONE);
        }
        // Only a rate of exactly "1" shows the favour icon; any other value, or null, hides it.
        final boolean goodRate = "1".equals(appraisal.rate);
        if (goodRate) {
            viewTag.favourIcon.setVisibility(View.VISIBLE);
        } else {
            viewTag.favourIcon.setVisibility(View.GONE);
        }

        if (appraisal.appendCount > 0) {
            viewTag.appendCountView.setVisibility(View.VISIBLE);
            viewTag.appendCountView.setText(appraisal.appendCount + "条");
        } else {
            viewTag.appendCountView.setVisibility(View.GONE);
        }
        // For a row with pictures, a rate other than "1" and two appends, this builds
        // "Pic＝Y,Good＝N,Addratenum=2".
        convertView.setTag(R.id.statistic_args_tag_key,
                new StringBuilder().append("Pic＝").append(havePic ? "Y" : "N")
                        .append(",Good＝").append(goodRate ? "Y" : "N")
                        .append(",Addratenum=").append(appraisal.appendCount).toString()
        );
        return convertView;
    }

    /**
     * Static and stateless, so it depends only on the tag of the tapped view.
     */
    static class ImageViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Object[] tags = (Object[]) v.getTag();
            // Skips views whose tag was never set, which are views never bound to a URL.
            if (tags != null && tags.length > 0) {
                // tags[0] holds a boxed Integer, so its string form parses back to the index.
                int p = Integer.parseInt(tags[0].toString());
                List<String> imageUrls = (List<String>) tags[1];
                Intent intent = new Intent(v.getContext(), FullScreenDetailActivity.class);
                intent.putExtra("position", p);
                // Copied into an ArrayList so that putExtra takes it through its Serializable
                // overload.
                intent.putExtra("imageUrls", new ArrayList<String>(imageUrls));
                v.getContext().startActivity(intent);
                ArchiveTracker.track(v.getContext(), "Pic");
            }
        }
    }

    /**
     * The holder is created once per inflated row and stored as the row's tag.
     */
    class ViewHolder {
        FishAvatarImageView avatarView;
        ImageView favourIcon;
        TextView titleView;
        TextView contentView;
        TextView dateView;
        LinearLayout rateImgContainer;
        /**
         * The array has five slots, matching the five image ids and the divisor in the container
         * height.
         */
        FishNetworkImageView[] rateImageViews = new FishNetworkImageView[5];
        TextView appendCountView;
        Appraisal appraisal;
    }
}
