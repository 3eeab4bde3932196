/*
 * Renders each comment as a row showing the avatar, the reporter's nick in bold, and either a
 * voice player or the text. The row also shows the item title and a relative time. Tapping a row
 * builds an item-detail intent with the item and comment ids and passes it to startActivity. Here
 * that method does nothing, so a subclass must override it for taps to open anything.
 */
package com.taobao.fleamarket.activity.person.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.BaseActivity;
import com.taobao.fleamarket.bean.Comment;
import com.taobao.fleamarket.ui.VoiceViewGroup;
import com.taobao.fleamarket.util.DateUtil;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.ImageUtil;

public class CommentsListAdapter extends BaseListAdapter<Comment> {

    public CommentsListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The listener is attached only when a view is inflated, so it cannot capture a position;
        // it reads the comment from the clicked view's tag at tap time.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.person_comment, null);
            convertView.findViewById(R.id.rl_comment).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Comment comment = (Comment) v.getTag();
                            Intent mIntent = new Intent();
                            mIntent.putExtra("control_type", BaseActivity.ControlType.ItemDetailControl);
                            mIntent.putExtra("item_id", comment.itemId);
                            mIntent.putExtra("comment_id", comment.commentId);
                            mIntent.putExtra("title", "商品详情");
                            startActivity(mIntent);
                        }
                    }
            );
        }
        Comment comment = getItem(position);
        ImageUtil.loadAvatar(comment.reporterId, (ImageView) convertView.findViewById(R.id.avatar));
        TextView tvComment = (TextView) convertView.findViewById(R.id.comment);
        VoiceViewGroup voiceViewGroup = (VoiceViewGroup) convertView.findViewById(R.id.voicecomment);
        // A voice comment shows only the nick as text, and the text width wraps to it.
        if (comment.voiceUrl != null) {
            tvComment.setText(Html.fromHtml("<strong>" + comment.reporterNick + "</strong>: "));
            voiceViewGroup.setVisibility(View.VISIBLE);
            voiceViewGroup.setVoiceDataSource(comment.voiceUrl, comment.voiceTime);
            RelativeLayout.LayoutParams reLayoutParams = (RelativeLayout.LayoutParams) tvComment.getLayoutParams();
            reLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            tvComment.setLayoutParams(reLayoutParams);
        } else {
            voiceViewGroup.setVisibility(View.GONE);
            // The regex drops a reply prefix such as "回复@abc(1,2):" from the start of the text, so
            // "回复@abc(1,2):ok" shows as "ok".
            tvComment.setText(Html.fromHtml("<strong>" + comment.reporterNick + "</strong>: " + comment.content.replaceAll("回复@(\\w+)\\((.+),(.+)\\):?", "")));
            RelativeLayout.LayoutParams reLayoutParams = (RelativeLayout.LayoutParams) tvComment.getLayoutParams();
            // Text comments get a fixed width of 290 dp, turned into pixels by DensityUtil.dip2px.
            reLayoutParams.width = DensityUtil.dip2px(tvComment.getContext(), 290.0F);
            tvComment.setLayoutParams(reLayoutParams);
        }

        ((TextView) convertView.findViewById(R.id.comment2)).setText(comment.itemTitle);
        ((TextView) convertView.findViewById(R.id.time)).setText(DateUtil.dateDepict(convertView.getContext(), comment.reportTime));
        // The tag is reset on every bind, so a recycled view carries its current comment.
        convertView.setTag(comment);
        return convertView;
    }

    /**
     * An empty hook that subclasses override to launch the intent built in the click listener.
     */
    public void startActivity(Intent intent) {
    }
}
