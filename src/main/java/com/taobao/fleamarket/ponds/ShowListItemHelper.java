/*
 * Binds five kinds of pond list rows with the view-holder pattern: a "more" link, a plain tip
 * text, joined ponds, nearby ponds and recommended ponds. For each kind, a create method looks up
 * the row's child views once into a tag object and attaches the row's click listener. The matching
 * fill method rebinds that tag to an item every time the row is shown or reused. For the three
 * pond kinds, fill stores the current item on the row view, keyed by that row's layout id, and the
 * click listener reads it back. A click therefore acts on whichever item the latest fill bound.
 */
package com.taobao.fleamarket.ponds;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.ponds.model.PondFoundBaseItem;
import com.taobao.fleamarket.util.DensityUtil;

public class ShowListItemHelper {

    /**
     * Serves as the context for dp conversion, drawable lookup and click logging, and as the
     * starting point for every screen these rows open.
     */
    private Activity mActivity;

    /**
     * Holder for the "more" row; its only view is the message text.
     */
    public static class MoreTxtViewTag {
        public TextView tvMoreMsg;
        public int position;
    }

    /**
     * Holder for a tip row; besides the text it keeps the bar above it, whose height is changed
     * per item.
     */
    public static class NormalTxtViewTag {
        public TextView tvTipMsg;
        public View tvTopGravyBar;
        public int position;
    }

    public static class JoinedViewTag {
        public View tvJoindView;
        public FishNetworkImageView ivLogo;
        public TextView tvName;
        public TextView tvMngTag;
        public TextView tvPondDesc;
        public TextView tvLastDayUvLbl;
        public TextView tvLastDayUv;
        public int position;
    }

    public static class NearbyViewTag {
        public View tvNearbyView;
        public FishNetworkImageView ivLogo;
        public TextView tvName;
        public TextView tvDistance;
        public TextView tvPeopleNum;
        public TextView tvItemNum;
        public int position;
    }

    public static class RecommendViewTag {
        public View tvCommendView;
        public FishNetworkImageView ivLogo;
        public TextView tvName;
        public TextView tvPeopleNum;
        public TextView tvItemNum;
        public int position;
    }

    public ShowListItemHelper(Activity activity) {
        mActivity = activity;
    }

    public MoreTxtViewTag createMoreTxtTag(View convertView) {
        MoreTxtViewTag tag = new MoreTxtViewTag();
        tag.tvMoreMsg = (TextView) convertView.findViewById(R.id.more_msg);
        // The listener never reads an item, so this row stores nothing on the view and every click
        // opens the same screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MorePondsActivity.startActivity(mActivity, true,true);
            }
        });
        return tag;
    }

    public void fillMoreTxtData(PondFoundBaseItem item, int position, View convertView, MoreTxtViewTag tag) {
        // Only the text is rebound here; the click listener attached in createMoreTxtTag stays on
        // the recycled view.
        tag.position = position;
        tag.tvMoreMsg.setText(item.tipMsg);
    }

    public NormalTxtViewTag createNormalTxtTag(View convertView) {
        NormalTxtViewTag tag = new NormalTxtViewTag();
        tag.tvTipMsg = (TextView) convertView.findViewById(R.id.tip_msg);
        tag.tvTopGravyBar = convertView.findViewById(R.id.top_gravy_bar);
        return tag;
    }

    public void fillNormalTxtData(PondFoundBaseItem item, int position, View convertView, NormalTxtViewTag tag) {
        tag.position = position;
        tag.tvTipMsg.setText(item.tipMsg);
        // The cast requires the bar's parent to be a LinearLayout. The params object is changed in
        // place and then set again so the view picks up the new height.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tag.tvTopGravyBar.getLayoutParams();
        // The first tip gets a 12 dp bar and every later tip an 8 dp bar. Both branches assign a
        // height so a recycled row never keeps the previous item's spacing.
        if (item.firstTxt) {
            layoutParams.height = DensityUtil.dip2px(mActivity, 12);
            tag.tvTopGravyBar.setLayoutParams(layoutParams);
        } else {
            layoutParams.height = DensityUtil.dip2px(mActivity, 8);
            tag.tvTopGravyBar.setLayoutParams(layoutParams);
        }
    }

    //pond_my_joined_view
    public JoinedViewTag createJoinedViewTag(View convertView) {
        JoinedViewTag tag = new JoinedViewTag();
        tag.tvJoindView = convertView.findViewById(R.id.joind_view);
        tag.ivLogo = (FishNetworkImageView) convertView.findViewById(R.id.logo);
        tag.tvName = (TextView) convertView.findViewById(R.id.name);
        tag.tvMngTag = (TextView) convertView.findViewById(R.id.mng_tag);
        tag.tvPondDesc = (TextView) convertView.findViewById(R.id.pond_desc);
        tag.tvLastDayUvLbl = (TextView) convertView.findViewById(R.id.last_day_lbl);
        tag.tvLastDayUv = (TextView) convertView.findViewById(R.id.last_day_uv);
        // One listener per row view; the item to open is taken from the view at click time rather
        // than captured here, because the row is reused for other items.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PondFoundBaseItem item = (PondFoundBaseItem) v.getTag(R.layout.pond_my_joined_view);
                // Logs the click under "Mine" with the pool id, then opens the pond screen with
                // the id converted to a string.
                TBSUtil.ctrlClicked(mActivity, "Mine", "Fish_Pool_id=" + item.id);
                PondActivity.startActivity(mActivity, String.valueOf(item.id));
            }
        });
        return tag;
    }

    public void fillJoinedViewData(PondFoundBaseItem item, int position, View convertView, JoinedViewTag tag) {
        // Stores the item where the listener from createJoinedViewTag looks for it; the same
        // layout id must be used on both sides.
        convertView.setTag(R.layout.pond_my_joined_view, item);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tag.tvLastDayUv.getLayoutParams();
        // The last joined row uses the card1 background and a 12 dp right margin on the uv count;
        // any other row uses card2 and 16 dp. Both branches set both values for recycled rows.
        if (item.lastOne) {
            layoutParams.rightMargin = DensityUtil.dip2px(mActivity, 12);
            tag.tvJoindView.setBackgroundDrawable(mActivity.getBaseContext().getResources().getDrawable(R.drawable.item_bg_item_card1));
            tag.tvLastDayUv.setLayoutParams(layoutParams);
        } else {
            layoutParams.rightMargin = DensityUtil.dip2px(mActivity, 16);
            tag.tvJoindView.setBackgroundDrawable(mActivity.getBaseContext().getResources().getDrawable(R.drawable.item_bg_item_card2));
            tag.tvLastDayUv.setLayoutParams(layoutParams);
        }
        tag.position = position;
        tag.ivLogo.setImageUrl(item.iconUrl);
        tag.tvName.setText(item.poolName);
        // The status is boxed, so it is checked for null before comparing to 1. Only status 1
        // shows the "管理的" label; null or any other value removes it with GONE.
        if (item.adminStatus != null && item.adminStatus == 1) {
            tag.tvMngTag.setVisibility(View.VISIBLE);
            tag.tvMngTag.setText("管理的");
        } else {
            tag.tvMngTag.setVisibility(View.GONE);
        }
        tag.tvPondDesc.setText(item.lastComment);
        // A missing uv is written back to the item as 0, so the count reads "+0" and later binds
        // of this item see 0 instead of null.
        if (item.uv == null) item.uv = 0l;
        tag.tvLastDayUvLbl.setText("人气");
        tag.tvLastDayUv.setText("+" + item.uv);
    }

    //pond_my_nearby_view
    public NearbyViewTag createNearbyViewTag(View convertView) {
        NearbyViewTag tag = new NearbyViewTag();
        tag.tvNearbyView = convertView.findViewById(R.id.nearby_view);
        tag.ivLogo = (FishNetworkImageView) convertView.findViewById(R.id.logo);
        tag.tvName = (TextView) convertView.findViewById(R.id.name);
        tag.tvDistance = (TextView) convertView.findViewById(R.id.distance);
        tag.tvPeopleNum = (TextView) convertView.findViewById(R.id.people_num);
        tag.tvItemNum = (TextView) convertView.findViewById(R.id.item_num);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item stored by fillNearbyViewData; clicks are logged under "Nearby"
                // before the pond screen opens.
                PondFoundBaseItem item = (PondFoundBaseItem) v.getTag(R.layout.pond_my_nearby_view);
                TBSUtil.ctrlClicked(mActivity, "Nearby", "Fish_Pool_id=" + item.id);
                PondActivity.startActivity(mActivity, String.valueOf(item.id));
            }
        });
        return tag;
    }

    public void fillNearbyViewData(PondFoundBaseItem item, int position, View convertView, NearbyViewTag tag) {
        // Keyed by the nearby layout id to match the lookup in the listener from
        // createNearbyViewTag.
        convertView.setTag(R.layout.pond_my_nearby_view, item);
        tag.position = position;
        tag.ivLogo.setImageUrl(item.iconUrl);
        tag.tvName.setText(item.poolName);
        // The distance is shown exactly as the item holds it; no units or formatting are added
        // here.
        tag.tvDistance.setText(item.distanceKm);
        // The label and value are joined into one string, so a uvSum of 35 shows as "人气35" and an
        // itemNum of 4 as "发布数4".
        tag.tvPeopleNum.setText("人气" + item.uvSum);
        tag.tvItemNum.setText("发布数" + item.itemNum);
    }

    //pond_my_recommend_view
    public RecommendViewTag createRecommendViewTag(View convertView) {
        RecommendViewTag tag = new RecommendViewTag();
        tag.tvCommendView = convertView.findViewById(R.id.commend_view);
        tag.ivLogo = (FishNetworkImageView) convertView.findViewById(R.id.logo);
        tag.tvName = (TextView) convertView.findViewById(R.id.name);
        tag.tvPeopleNum = (TextView) convertView.findViewById(R.id.people_num);
        tag.tvItemNum = (TextView) convertView.findViewById(R.id.item_num);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item stored by fillRecommendViewData and logs the click under
                // "Recommend".
                PondFoundBaseItem item = (PondFoundBaseItem) v.getTag(R.layout.pond_my_recommend_view);
                TBSUtil.ctrlClicked(mActivity, "Recommend", "Fish_Pool_id="+item.id);
                PondActivity.startActivity(mActivity, String.valueOf(item.id));
            }
        });
        return tag;
    }

    public void fillRecommendViewData(PondFoundBaseItem item, int position, View convertView, RecommendViewTag tag) {
        convertView.setTag(R.layout.pond_my_recommend_view, item);
        // Uses the same background rule as joined rows (card1 for the last row, card2 otherwise)
        // but leaves all margins unchanged.
        if (item.lastOne) {
            tag.tvCommendView.setBackgroundDrawable(mActivity.getBaseContext().getResources().getDrawable(R.drawable.item_bg_item_card1));
        } else {
            tag.tvCommendView.setBackgroundDrawable(mActivity.getBaseContext().getResources().getDrawable(R.drawable.item_bg_item_card2));
        }
        tag.position = position;
        tag.ivLogo.setImageUrl(item.iconUrl);
        tag.tvName.setText(item.poolName);
        tag.tvPeopleNum.setText("人气" + item.uvSum);
        tag.tvItemNum.setText("发布数" + item.itemNum);
    }
}
