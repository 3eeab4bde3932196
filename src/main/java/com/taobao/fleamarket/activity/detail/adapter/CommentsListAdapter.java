/*
 * Binds a list of Comment objects to list rows. setData swaps in the list, and getCount, getItem
 * and getView all read from it. getView inflates a row or reuses one through a ViewHolder, then
 * splits a reply-style comment into the person being replied to and the body. Comments with a
 * voiceUrl hide the text line and keep only the reply label. Each bind tags the avatar frame with
 * the reporter's id and nick, and a click on the frame reads that tag to open the reporter's user
 * page.
 */
package com.taobao.fleamarket.activity.detail.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.bean.HomeItemBean;
import com.taobao.fleamarket.detail.bean.Comment;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.ui.emokeyboard.Emoji;
import com.taobao.fleamarket.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 咸鱼留言列表评论内容页面对应的listview适配器
 * 
 */
public class CommentsListAdapter extends BaseAdapter {

    private static boolean VOICE = true;
    private static boolean TEXT = false;

    private List<Comment> commentList = new ArrayList<Comment>();//评论列表数据
	Activity mActivity;
	LayoutInflater inflater;
	private Emoji emoji;

	/**
	 * The inflater is set only when the activity is non-null, and getView inflates through it, so
	 * a null activity makes the first row creation fail.
	 */
	public CommentsListAdapter(Activity activity){
		mActivity=activity;
		if(mActivity!=null){
			inflater = mActivity.getLayoutInflater();
		}
		emoji = new Emoji(mActivity);
	}
	
	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so it changes whenever the list is replaced or reordered.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Comment comment = commentList.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The ViewHolder is stored under the R.layout.comment key rather than as the plain
            // tag, because the plain tag is overwritten with ContentValues further down on each
            // bind.
            convertView = inflater.inflate(R.layout.comment, null);

            viewHolder.frameAcatar = convertView.findViewById(R.id.frame_comment_avatar);
            viewHolder.avatar = (FishAvatarImageView) convertView.findViewById(R.id.comment_avatar);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
            viewHolder.replyInfo = (TextView) convertView.findViewById(R.id.replyInfo);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(R.layout.comment, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.layout.comment);
        }

        String commentTmp;
        if (comment.content == null) {
            commentTmp = "";
        } else {
            commentTmp = (comment.content);
        }

        // Adds a colon after the first ")" when a reply mention has no "):" separator. For
        // example, "Re @Tom(12,34) hi" matches the first pattern but not the second, so it becomes
        // "Re @Tom(12,34): hi". Note that replaceFirst changes the first ")" anywhere in the text.
        if (commentTmp.matches(".+@.+\\(.+,.+\\).+") && !commentTmp.matches(".+@.+\\(.+,.+\\):.+")) {
            commentTmp = commentTmp.replaceFirst("\\)", "):");
        }

        // The text counts as a reply only when it splits into exactly two parts. Text with several
        // "):" separators gives more parts, and text ending in "):" loses its empty trailing part,
        // so both are shown whole, like a plain comment.
        String[] _commentTmp = commentTmp.split("\\):");

        if (comment.voiceUrl == null) {
            String commentContent;
            if (_commentTmp.length == 2) {
                commentContent = _commentTmp[1];
                String commentReply = _commentTmp[0];
                // Keeps only what comes before "(" and turns "@" into a space, so "Re @Tom(12,34"
                // is shown as "Re  Tom".
                viewHolder.replyInfo.setText(commentReply.split("\\(")[0].replace("@", " "));
                viewHolder.replyInfo.setVisibility(View.VISIBLE);
                // The comment line repeats the reply label, then a colon, then the body, and is
                // passed through emoji rendering, for example "Re  Tom: hi".
                viewHolder.comment.setText(emoji.getSpannableString(commentReply.split("\\(")[0].replace("@", " ") + ":"
                        + commentContent));
            } else {
                commentContent = commentTmp;
                viewHolder.replyInfo.setVisibility(View.GONE);
                viewHolder.comment.setText(emoji.getSpannableString(commentContent));
            }
            viewHolder.comment.setVisibility(View.VISIBLE);
            viewHolder.userName.setText(comment.reporterNick);
        } else {
            if (_commentTmp.length == 2) {
                String commentReply = _commentTmp[0];
                viewHolder.replyInfo.setText(commentReply.split("\\(")[0].replace("@", " "));
                viewHolder.replyInfo.setVisibility(View.VISIBLE);
            } else {
                viewHolder.replyInfo.setVisibility(View.GONE);
            }
            // For a voice comment the text line is hidden, and only the reply label and the name
            // are shown.
            viewHolder.comment.setVisibility(View.GONE);

            ContentValues values = new ContentValues();

            values.put("commentId", comment.commentId);
            values.put("reporterId", comment.reporterId);
            values.put("beReplierId", comment.beReplierId);
            values.put("beReplierNick", comment.reporterNick);
            values.put("sellerId", comment.sellerId);
            viewHolder.userName.setText(comment.reporterNick);
        }

        viewHolder.avatar.setUserId(String.valueOf(comment.reporterId));

        //start 绑定数据 to 头像
        {
            ContentValues values = new ContentValues();
            values.put("reporterId", comment.reporterId);
            values.put("reporterNick", comment.reporterNick);

            values.put("commentId", comment.commentId);
            values.put("reporterId", comment.reporterId);
            values.put("beReplierId", comment.beReplierId);
            values.put("beReplierNick", comment.reporterNick);
            values.put("sellerId", comment.sellerId);
            // The tag is rewritten on every bind, so a recycled row's click handler always reads
            // the comment now shown rather than the one the view was first made for.
            viewHolder.frameAcatar.setTag(values);

            convertView.setTag(values);
        }
        //end 绑定数据 to 头像

        //start 头像事件
        viewHolder.frameAcatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is the avatar frame, so this reads the ContentValues set on it
                // during the latest bind.
                ContentValues values = (ContentValues) v.getTag();
                HomeItemBean.HomeActionDO homeActionDO = new HomeItemBean.HomeActionDO();
                homeActionDO.search = new HashMap<>();
                homeActionDO.search.put("sellerNick", "" + values.getAsString("reporterNick"));
                homeActionDO.search.put("sellerId", "" + values.getAsString("reporterId"));
                homeActionDO.withTitle = values.getAsString("reporterId");

                // The user page is opened with the reporter's nick and id taken from the tag.
                Intent intent = UserInfoActivity.createIntent(mActivity, values.getAsString("reporterNick"),
                        values.getAsString("reporterId"));
                mActivity.startActivity(intent);
            }
        });
        //end 头像事件

        viewHolder.time.setText(DateUtil.dateDepict(mActivity, comment.reportTime));
        return convertView;
	}
	
	/**
	 * Keeps the caller's list by reference and does not notify the list view, so the caller must
	 * refresh the adapter after calling this.
	 */
	public void setData(List<Comment> comments){
		commentList = comments;
	}

    /**
     * Holds the looked-up child views so a recycled row skips the findViewById calls.
     */
    public static class ViewHolder {
        public View frameAcatar;
        public FishAvatarImageView avatar; //评论列表用户头像
        public TextView userName; //评论列表用户名
        public TextView comment; //评论内容
        public TextView replyInfo;
        public TextView time; //评论时间
    }
}
