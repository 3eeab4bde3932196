/*
 * Backs a list of comments on an item: each row shows the reporter's name in bold, either the text
 * body or a voice player, an optional reply-target line, the reporter's avatar and a relative
 * time. Rows are filled from commentList, which addItemTop replaces and addItemBottom appends to;
 * neither method calls notifyDataSetChanged. Voice taps are forwarded to the OnVoiceClickListener
 * set through setOnVoiceClickListener, and avatar taps open an item list filtered by the
 * reporter's nick inside the host activity.
 */
package com.taobao.fleamarket.activity.detail;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.BaseFragmentActivity;
import com.taobao.fleamarket.activity.home.ItemsListFragment;
import com.taobao.fleamarket.bean.Comment;
import com.taobao.fleamarket.bean.HomeItemBean;
import com.taobao.fleamarket.datamanage.ItemSearchService;
import com.taobao.fleamarket.ui.VoiceViewGroup;
import com.taobao.fleamarket.util.DateUtil;
import com.taobao.fleamarket.util.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentsListAdapter extends BaseAdapter {

    /**
     * The row kind is kept in a boolean, with true meaning a voice comment and false meaning a
     * text comment.
     */
    private static boolean VOICE = true;
    private static boolean TEXT = false;

    private OnVoiceClickListener onClickListener = null;
    private AvatarClickListener avatarClickListener = null;

    BaseFragmentActivity mfragmentActivity;
    LayoutInflater inflater;
    /**
     * Adapter contents in display order; position indexes straight into this list.
     */
    private List<Comment> commentList = new ArrayList<Comment>();

    public CommentsListAdapter(BaseFragmentActivity baseFragmentActivity) {
        this.mfragmentActivity = baseFragmentActivity;
        // With a null activity the inflater stays null and getView falls back to the parent's
        // context.
        if (baseFragmentActivity != null) {
            this.inflater = mfragmentActivity.getLayoutInflater();
        }
    }

    public void setOnVoiceClickListener(OnVoiceClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setAvatarClickListener(AvatarClickListener avatarClickListener) {
        this.avatarClickListener = avatarClickListener;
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
        // The row id is the comment id, so listeners that receive an id get the comment id rather
        // than the row index.
        return commentList.get(position).commentId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Comment comment = commentList.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            if(inflater == null){
                inflater = LayoutInflater.from(parent.getContext());
            }
            // Inflated with a null root, so the layout_ attributes of the layout's root are not
            // applied here; the holder is only a data record, and views are looked up with
            // findViewById on every bind.
            convertView = inflater.inflate(R.layout.comment, null);
            convertView.setVisibility(View.VISIBLE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name = commentList.get(position).reporterNick;
        viewHolder.reporterId = commentList.get(position).reporterId;
        // A comment with a voice URL is treated as voice even if it also has text content; the
        // holder's comment field then holds the URL.
        if (commentList.get(position).voiceUrl != null) {
            viewHolder.comment = commentList.get(position).voiceUrl;
        } else {
            viewHolder.comment = commentList.get(position).content;
        }
        viewHolder.beReplierId = commentList.get(position).reporterId;
        viewHolder.beReplierNick = commentList.get(position).reporterNick;
        viewHolder.commentId = commentList.get(position).commentId;
        viewHolder.time = commentList.get(position).reportTime;
        if (commentList.get(position).voiceUrl == null) {
            viewHolder.type = TEXT;
        } else {
            viewHolder.type = VOICE;
        }
        // Views are recycled, so each branch sets the visibility of the reply line and of the text
        // and voice views it relies on.
        if (viewHolder.type == TEXT) {
            String commentcontent;
            String commentreply;
            String commenttmp = viewHolder.comment == null ? "" : viewHolder.comment;
            // A body such as "@bob(12):hello" splits into "@bob(12)" and "hello": the reply line
            // shows " bob" (cut at the first "(" and "@" turned into a space) and the body shows
            // "hello". Text with more than one colon, or a trailing colon such as "@bob:" (Java's
            // split drops trailing empty parts), is shown whole with no reply line.
            String[] commenttmps = commenttmp.split(":");
            if (commenttmps.length == 2) {
                commentcontent = commenttmps[1];
                commentreply = commenttmps[0];
                TextView replyInfo = (TextView) convertView.findViewById(R.id.replyInfo);
                replyInfo.setVisibility(View.VISIBLE);
                replyInfo.setText(commentreply.split("\\(")[0].replace("@", " "));
            } else {
                // INVISIBLE rather than GONE, so the reply line keeps its space in the row.
                commentcontent = viewHolder.comment;
                ((TextView) convertView.findViewById(R.id.replyInfo)).setVisibility(View.INVISIBLE);
            }
            ((TextView) convertView.findViewById(R.id.comment)).setText(Html.fromHtml("<b>" + htmlText(viewHolder.name) + "</b>:" + htmlText(commentcontent)));
            convertView.findViewById(R.id.comment).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.voicecomment).setVisibility(View.GONE);
        } else if (viewHolder.type == VOICE) {
            VoiceViewGroup vg = (VoiceViewGroup) convertView.findViewById(R.id.voicecomment);
            // The voice view gets the URL and its duration; the text content is still parsed below
            // only to show the reply line.
            vg.setVoiceDataSource(viewHolder.comment, comment.voiceTime);

            String commentcontent;
            String commentreply;
            String commenttmp = (commentList.get(position).content == null) ? "" : commentList.get(position).content;
            String[] commenttmps = commenttmp.split(":");
            if (commenttmps.length == 2) {
                commentcontent = commenttmps[1];
                commentreply = commenttmps[0];
                TextView replyInfo = (TextView) convertView.findViewById(R.id.replyInfo);
                replyInfo.setVisibility(View.VISIBLE);
                replyInfo.setText(commentreply.split("\\(")[0].replace("@", " "));
            } else {
                commentcontent = viewHolder.comment;
                ((TextView) convertView.findViewById(R.id.replyInfo)).setVisibility(View.INVISIBLE);
            }
            View voicecommentblank = convertView.findViewById(R.id.voicecommentblank);
            voicecommentblank.setVisibility(View.VISIBLE);
            // The overlay carries the holder as its tag, and the click hands the listener the
            // comment id from getItemId, not the position.
            voicecommentblank.setTag(viewHolder);
            voicecommentblank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClick(view, getItemId(position));
                    }
                }
            });
            convertView.findViewById(R.id.voicecomment).setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.comment)).setText(Html.fromHtml("<b>" + htmlText(viewHolder.name) + "</b>:"));
        }

        // The avatar is loaded from the reporter id; the click opens an item list whose search
        // filters on sellerNick, titled with the reporter's nick.
        ImageUtil.loadAvatar(commentList.get(position).reporterId, (ImageView) convertView.findViewById(R.id.avatar));
        convertView.findViewById(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new fragment takes the group name of the activity's current fragment and is
                // pushed onto the activity with addFragment.
                ItemsListFragment itemsListFragment = new ItemsListFragment(mfragmentActivity.currFragment().getGroupName());
                HomeItemBean.HomeActionDO homeActionDO = new HomeItemBean.HomeActionDO();
                homeActionDO.search = new HashMap<String, String>();
                // Concatenating with "" turns a null nick into the text "null".
                homeActionDO.search.put("sellerNick", "" + commentList.get(position).reporterNick);
                homeActionDO.withTitle = commentList.get(position).reporterNick;

                itemsListFragment.setData(ImageUtil.getAvatar(String.valueOf(commentList.get(position).reporterId)),homeActionDO);
                mfragmentActivity.addFragment(itemsListFragment);
            }
        });

        ((TextView) convertView.findViewById(R.id.time)).setText(DateUtil.dateDepict(mfragmentActivity.mActivity, viewHolder.time));

        return convertView;
    }

    private static String htmlText(String text) {
        // String.valueOf turns null into "null" before escaping, so a null name shows as "null"
        // rather than failing; escaping keeps user text from being read as HTML tags.
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * Replaces the whole list with the given page; a null items field leaves the adapter empty.
     */
    public void addItemTop(ItemSearchService.CommentList commentList) {
        this.commentList.clear();
        if (commentList.items != null) {
            this.commentList.addAll(commentList.items);
        }
    }

    /**
     * Appends the next page after the current rows; a null items field adds nothing.
     */
    public void addItemBottom(ItemSearchService.CommentList commentList) {
        if (commentList.items != null){
            this.commentList.addAll(commentList.items);
        }
    }

    public static class ViewHolder {
        public Long commentId;
        public Long reporterId;
        public long beReplierId;

        public String name = null;
        public String beReplierNick = null;
        public String comment = null;
        public String time = null;
        public boolean type;
    }

    public interface OnVoiceClickListener {
        void onClick(View view, long position);
    }

    public interface AvatarClickListener {
        void onClick(long position);
    }
}
