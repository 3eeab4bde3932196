/*
 * Binds praise records to list rows for the praise list screen. getView inflates a row only when
 * the recycled view lacks a ViewTag holder, and caches the row's child views in that holder
 * through the view tag. fillView then writes one record's avatar, gender icon, nickname and tag
 * texts into the holder. PraiseListActivity reads the same tag on item click to get the nickname.
 */
package com.taobao.fleamarket.detail.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.detail.bean.PraiseBean;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.util.StringUtil;

public class PraiseItemAdapter extends BaseListAdapter<PraiseBean.PraiseInfo> {
    private Activity mActivity;

    public PraiseItemAdapter(Activity activity) {
        super(activity);
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * Returns the same value as getCount, taken from the base list.
     */
    public int getItemCount() {
        return super.getCount();
    }

    @Override
    public PraiseBean.PraiseInfo getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    /**
     * Inflates with no parent and fills the given holder with the row's child views; the caller
     * must store the holder as the view's tag so later recycling can reuse it.
     */
    private View getPondPeopleItemView(final ViewTag viewTag) {
        View view = mLayoutInflater.inflate(R.layout.detail_praise_items_layout, null);
        viewTag.avatar = (FishAvatarImageView) view.findViewById(R.id.iv_pic);
        viewTag.sexIcon = (ImageView) view.findViewById(R.id.iv_sex);
        viewTag.nickText = (TextView) view.findViewById(R.id.tv_nick);
        viewTag.birthTagText = (TextView) view.findViewById(R.id.tv_birth_tag);
        viewTag.userTagText = (TextView) view.findViewById(R.id.tv_user_tag);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PraiseBean.PraiseInfo praiseInfo = getItem(position);
        ViewTag viewTag;
        // A recycled view whose tag is not a ViewTag is never cast; a fresh row is inflated
        // instead.
        if (convertView == null || !(convertView.getTag() instanceof ViewTag)) {
            viewTag = new ViewTag();
            convertView = getPondPeopleItemView(viewTag);
            convertView.setTag(viewTag);
        } else {
            viewTag = (ViewTag) convertView.getTag();
        }
        fillView(praiseInfo, viewTag);
        return convertView;
    }

    private void fillView(PraiseBean.PraiseInfo praiseInfo, ViewTag viewTag) {
        viewTag.avatar.setUserId(praiseInfo.userId);
        // The icon is made visible first because a recycled row may still be GONE from an earlier
        // record without a known gender.
        viewTag.sexIcon.setVisibility(View.VISIBLE);
        // The literal is the receiver, so a null gender falls through to hiding the icon; "M" and
        // "m" both pick the men icon.
        if ("m".equalsIgnoreCase(praiseInfo.gender)) {
            viewTag.sexIcon.setImageResource(R.drawable.pond_men);
        } else if ("f".equalsIgnoreCase(praiseInfo.gender)) {
            viewTag.sexIcon.setImageResource(R.drawable.pond_women);
        } else {
            viewTag.sexIcon.setVisibility(View.GONE);
        }
        viewTag.nickText.setText(praiseInfo.userNick);
        // birthTag wins over info, and the text is cleared when both are empty so a recycled row
        // keeps no old text.
        if (!StringUtil.isEmpty(praiseInfo.birthTag)) {
            viewTag.birthTagText.setText(praiseInfo.birthTag);
        } else {
            if (!StringUtil.isEmpty(praiseInfo.info)) {
                viewTag.birthTagText.setText(praiseInfo.info);
            } else {
                viewTag.birthTagText.setText("");
            }
        }
        // Only a non-null blank tag such as "  " hides the label; a null tag takes the else branch
        // and the label stays visible.
        if (praiseInfo.tag != null && praiseInfo.tag.trim().length() == 0) {
            viewTag.userTagText.setVisibility(View.GONE);
        } else {
            viewTag.userTagText.setVisibility(View.VISIBLE);
            viewTag.userTagText.setText(praiseInfo.tag);
        }
    }

    /**
     * Row holder filled once per inflated row and reused for every record that row shows.
     */
    public static class ViewTag {
        public FishAvatarImageView avatar;
        public ImageView sexIcon;
        public TextView nickText;
        public TextView birthTagText;
        public TextView userTagText;
    }
}
