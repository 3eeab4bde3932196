/*
 * Renders one comment row on an item or topic page: author avatar and nickname, comment text with
 * emoji, optional bid tag and price, relative time and a separator. setData takes the Comment from
 * an ItemDetailBean and fillView binds it; the fillView call from init does nothing because no
 * comment is set yet. Taps on the avatar or name open the author's profile, while other taps go
 * through login and then delete or reply via the hosting activity. A long press is forwarded to
 * ItemDetailActivity.
 */
package com.taobao.fleamarket.detail.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.detail.bean.Comment;
import com.taobao.fleamarket.detail.bean.ItemDetailBean;
import com.taobao.fleamarket.detail.subject.activity.SubjectDetailActivity;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.ui.emokeyboard.Emoji;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.util.DateUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.text.DecimalFormat;

public class ItemDetailCommentView extends BaseItemView implements View.OnClickListener, View.OnLongClickListener {
    @XView(R.id.comment)
    private FishTextView comment;
    @XView(R.id.time)
    private FishTextView time;
    @XView(R.id.price)
    private FishTextView price;
    @XView(R.id.comment_avatar)
    private FishAvatarImageView avatar;
    @XView(R.id.user_name)
    private FishTextView userName;
    /**
     * Set only by setData; fillView and every click handler read it.
     */
    private Comment mComment;
    @XView(R.id.comment_line)
    private View commentLine;
    @XView(R.id.comment_block)
    private View commentBlock;
    @XView(R.id.comment_bottom_block)
    private View bottomBlock;

    @XView(R.id.commentPrice)
    private FishTextView commentPrice;

    /**
     * Converts comment text into a spannable with emoji images.
     */
    private Emoji emoji;

    public ItemDetailCommentView(Context context) {
        super(context);
        init();
    }

    public ItemDetailCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemDetailCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.detail_item_type_comment, this);
        // The view itself is the injection root because the layout was inflated straight into it.
        XUtil.inject(this, this);
        emoji = new Emoji(getContext());
        fillView();
    }

    public void fillView() {
        // Requires both a comment and the injected views; otherwise the row keeps its previous
        // content.
        if (mComment != null && avatar != null) {
            String commentTmp = mComment.content == null ? "" : mComment.content;
            // content为空时不显示comment
            if (StringUtil.isEmptyOrNullStr(mComment.content)) {
                comment.setVisibility(View.GONE);
            } else {
                comment.setVisibility(View.VISIBLE);
                // 如果后台返回的，与预期不符
                if (commentTmp.matches(".+@.+\\(.+,.+\\).+") && !commentTmp.matches(".+@.+\\(.+,.+\\):.+")) {
                    //使分隔符一致
                    commentTmp = commentTmp.replaceFirst("\\)", "):");
                }
                // 将回复内容与用户名分割
                String[] _commentTmp = commentTmp.split("\\):");
                // Only an exact two-part split is rewritten: ["x@nick(a,b", "hello"] shows as "x
                // nick:hello". Content with several "):" or a trailing "):" (split drops trailing
                // empty strings) is shown as is.
                if (_commentTmp.length == 2) {
                    String commentContent = _commentTmp[1];
                    String commentReply = _commentTmp[0].split("\\(")[0].replace("@", " ");
                    comment.setText(emoji.getSpannableString(commentReply + ":" + commentContent));
                } else {
                    comment.setText(emoji.getSpannableString(commentTmp));
                }
            }

            userName.setText(mComment.reporterNick);

            avatar.setUserId(String.valueOf(mComment.reporterId));

            // A null bidTag means the comment carries no bid, so both price views are hidden.
            if (mComment.bidTag == null) {
                price.setVisibility(View.GONE);
                commentPrice.setVisibility(View.GONE);
            } else {
                price.setVisibility(View.VISIBLE);
                commentPrice.setVisibility(View.VISIBLE);
                commentPrice.setText(mComment.bidTag);
                // bidPrice is converted by doubleFormat, which divides it by 100.
                price.setText("￥" + doubleFormat(mComment.bidPrice));
            }

            time.setText(DateUtil.dateDepict(getContext(), mComment.reportTime));

            // Index 0 marks the first comment, which gets the block header instead of a divider
            // line; a null index leaves both views as they were.
            if (mComment.index != null) {
                try {
                    if (mComment.index == 0) {
                        commentBlock.setVisibility(View.VISIBLE);
                        commentLine.setVisibility(View.GONE);
                    } else {
                        commentBlock.setVisibility(View.GONE);
                        commentLine.setVisibility(View.VISIBLE);
                    }
                } catch (Throwable e) {
                }
            }

            // Listeners are attached again on each fill; they read mComment when clicked, so they
            // always act on the comment bound last.
            avatar.setOnClickListener(this);
            userName.setOnClickListener(this);
            this.setOnClickListener(this);
            this.setOnLongClickListener(this);

        }
    }

    public void bottomBlockGone() {
        bottomBlock.setVisibility(View.GONE);
    }

    @Override
    public void setData(ItemDetailBean itemDetailBean) {
        // Any other bean type keeps the previous comment, and the row is refilled with it.
        if (itemDetailBean != null && itemDetailBean.itemBean instanceof Comment) {
            mComment = ((Comment) itemDetailBean.itemBean);
        }
        fillView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_avatar:
            case R.id.user_name:
                // Records the tap before opening the author's profile with nickname and id.
                TBSUtil.ctrlClicked(getContext(), "ReviewerBlog");
                Intent intent = UserInfoActivity.createIntent(getContext(),
                    mComment.reporterNick, String.valueOf(mComment.reporterId));
                getContext().startActivity(intent);
                break;

            default:
                // Row taps require login. Afterwards the comment's author gets the delete dialog
                // and anyone else replies, on the item page and on the topic page.
                FishLogin.login(new FishLoginCallBack(getContext()) {

                    @Override
                    public void onSuccess() {
                        if (UserLoginInfo.getInstance().isLogin()
                            && ItemDetailCommentView.this.getContext() instanceof ItemDetailActivity) {
                            // Ownership is decided by comparing the logged-in user id with
                            // reporterId as strings; hosts other than these two activities get no
                            // action.
                            if (StringUtil.isEqual(
                                UserLoginInfo.getInstance().getUserId(),
                                String.valueOf(mComment.reporterId))) {
                                ((ItemDetailActivity) ItemDetailCommentView.this.getContext()).delCommentDialog(mComment.commentId);
                            } else {
                                ((ItemDetailActivity) ItemDetailCommentView.this.getContext()).replyComment(mComment);
                            }
                        } else if (UserLoginInfo.getInstance().isLogin()
                            && ItemDetailCommentView.this.getContext() instanceof SubjectDetailActivity) {
                            if (StringUtil.isEqual(
                                UserLoginInfo.getInstance().getUserId(),
                                String.valueOf(mComment.reporterId))) {
                                ((SubjectDetailActivity) ItemDetailCommentView.this.getContext()).deleteComment(mComment.commentId);
                            } else {
                                ((SubjectDetailActivity) ItemDetailCommentView.this.getContext()).replyComment(mComment);
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press even outside ItemDetailActivity, so no click
        // follows it.
        if (getContext() instanceof ItemDetailActivity) {
            ((ItemDetailActivity) getContext()).onCommentLongClick(mComment);
        }
        return true;
    }

    /**
     * Divides the parsed number by 100, e.g. "1250" yields 12.5, and converts it with
     * StringUtil.doubleTransString; if anything throws, the input string is returned unchanged.
     */
    public String doubleFormat(String str) {
        try {

            double data = StringUtil.stringToDouble(str) / 100;
            String style = "0.00";// 格式化设置
            DecimalFormat decimalFormat = new DecimalFormat(style);
            decimalFormat.format(data);
            str = StringUtil.doubleTransString(data);
        } catch (Exception e) {
        }
        return str;
    }
}
