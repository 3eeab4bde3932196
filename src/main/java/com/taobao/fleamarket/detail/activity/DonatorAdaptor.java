/*
 * Shows a list of DonatorResponse.User items as rows with an avatar, a nickname and a dateDiff
 * text, and reuses inflated rows through a ViewHolder kept in each row's tag. getView builds a
 * holder only when it gets no recycled row, and it rebinds the holder for the position on every
 * call. Tapping a row opens UserInfoActivity for that row's user.
 */
package com.taobao.fleamarket.detail.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.detail.bean.DonatorResponse;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;

public class DonatorAdaptor extends BaseListAdapter<DonatorResponse.User> {

    public DonatorAdaptor(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a null rowView needs inflating; a recycled row already carries the holder that was
        // set as its tag when it was created.
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = holder.itemView;
            rowView.setTag(holder);
        }
        holder = (ViewHolder) rowView.getTag();
        holder.bind(position);
        return rowView;
    }

    public class ViewHolder {

        public View itemView;
        FishAvatarImageView avatarView;
        TextView nickView;
        TextView infoView;

        public ViewHolder() {
            // findView searches only this row, so itemView must be assigned before the lookups
            // below.
            itemView = mLayoutInflater.inflate(R.layout.donator_layout, null);
            avatarView = (FishAvatarImageView) findView(R.id.donator_pic);
            nickView = (TextView) findView(R.id.donator_nick);
            infoView = (TextView) findView(R.id.donator_info);
        }

        public void bind(final int position) {
            final DonatorResponse.User u = getItem(position);
            // userId is joined with "" so it is passed as a string.
            avatarView.setUserId("" + u.userId);
            nickView.setText(u.userNick);
            infoView.setText(u.dateDiff);
            // The listener is replaced on every bind, so a recycled row opens the user now at this
            // position, not the one it showed earlier.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = UserInfoActivity.buildIntentWithId(getContext(), u.userNick, "" + u.userId);
                    getContext().startActivity(intent);
                }
            });
        }

        public View findView(int resId) {
            return itemView.findViewById(resId);
        }
    }

}
