/*
 * Bottom bar of an item detail page: it shows like and comment counts and an operate button whose
 * label and clickability follow the item's canBuy flag and auction type, and it forwards taps to
 * an OnActionListener. The bar swaps two layers, bottomBarDetail1 with the buttons and
 * bottomBarDetail2 with commentView, the text-and-price input. Once setSubjectCommentPublishModel
 * has been called, a SubjectDetailCommentPublishView added at the bottom takes the place of
 * bottomBarDetail2. Each path that opens an input first puts a new Comment in commentDO with
 * seller and reporter fields, and sendText later adds the text and a price in cents before calling
 * onComment.
 */
package com.taobao.fleamarket.detail.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.annotation.function.pagetype.PageTypeStatistics;
import com.taobao.fleamarket.bean.PostPicInfo;
import com.taobao.fleamarket.detail.bean.BidSum;
import com.taobao.fleamarket.detail.bean.Comment;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.detail.service.CommentResponseParameter;
import com.taobao.fleamarket.detail.service.IItemSearchService;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.fishwidget.CommentPublishView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.List;

/**
 * 详情底部导航栏
 */
public class BottomOperationBar extends RelativeLayout implements View.OnClickListener {

    /**
     * initView reads these fields right after XUtil.inject(this, view) to attach click listeners,
     * so injection has to fill them from the inflated layout first.
     */
    @XView(R.id.like)
    private ImageView like;
    @XView(R.id.likeNum)
    private TextView likeNumText;
    @XView(R.id.comment)
    private ImageView comment;
    @XView(R.id.commentNum)
    private TextView commentNumText;
    @XView(R.id.operate)
    private Button operate;
    @XView(R.id.forward)
    private View mShareView;

    @XView(R.id.ftForward)
    private View ftForward;


    /**
     * Text-and-price input inside bottomBarDetail2; its back and send events come through the
     * listener set in initView.
     */
    @XView(R.id.comment_view)
    public CommentWidget commentView;

    @XView(R.id.manage_item)
    private View manageItem;

    /**
     * The topic page's comment input (text and pictures), made when a publish model is set and
     * used in place of commentView from then on.
     */
    private SubjectDetailCommentPublishView subjectCommentPublishView;
    /**
     * A non-null model switches the bar to topic-page mode: openCommentInput and replyComment test
     * it to choose subjectCommentPublishView over commentView.
     */
    private CommentPublishView.PublishModel subjectCommentPublishModel;

    private ItemDetailDO mItemDetailDO;
    private OnActionListener onActionListener;

    /**
     * bottomBarDetail1 is the button row and bottomBarDetail2 the comment input; openCommentInput,
     * openDataPrice and resetBottomBar toggle their visibility between the two.
     */
    @XView(R.id.bottom_bar_detail_1)
    private View bottomBarDetail1;
    @XView(R.id.bottom_bar_detail_2)
    private View bottomBarDetail2;
    /**
     * Comment being composed; every open path replaces it with a new Comment, so reply fields from
     * an earlier reply do not carry into a plain comment.
     */
    private Comment commentDO;
    private BidSum bidSumDo;

    /**
     * Last non-empty bid price sent, already converted to cents by checkData.
     */
    public String myPrice;

    /**
     * The operate button's own background, kept so setBuyStatus can restore it after the black
     * unavailable colour has been applied.
     */
    private Drawable operateBackground;

    public BottomOperationBar(Context context) {
        super(context);
        initView(context);
    }

    public BottomOperationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomOperationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.detail_bottom_bar, this);
        XUtil.inject(this, view);
        // Read before any setBuyStatus call can replace the background with R.color.buy_now_black.
        operateBackground = operate.getBackground();
        like.setOnClickListener(this);
        likeNumText.setOnClickListener(this);
        comment.setOnClickListener(this);
        commentNumText.setOnClickListener(this);
        operate.setOnClickListener(this);
        ftForward.setOnClickListener(this);
        mShareView.setOnClickListener(this);

        manageItem.setOnClickListener(this);

        // Back closes the input and restores the buttons; send writes the text and price into
        // commentDO and hands the comment to the listener.
        commentView.setOnCommentWidgetListener(new CommentWidget.OnCommentWidgetListener() {
            @Override
            public void onCommentBack() {
                resetBottomBar();
            }

            @Override
            public void sendText(String comment, String price) {
                if (commentDO != null) {
                    commentDO.content = comment;
                    try {
                        // checkData turns yuan into cents and catches its own parse errors; for
                        // example "12.5" becomes "1250", while empty or unparseable input becomes
                        // null.
                        price = checkData(price);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // bidPrice can be null here, but myPrice changes only when a price was
                    // actually converted.
                    commentDO.bidPrice = price;
                    if (!StringUtil.isEmptyOrNullStr(price)) {
                        myPrice = price;
                    }
                    commentView.setCommentHint("输入文字信息");
                }
                // Called even when commentDO is null, so onComment has to accept a null comment.
                if (onActionListener != null)
                    onActionListener.onComment(commentDO);
            }
        });
        // During construction mItemDetailDO is still null, so this call does nothing;
        // setItemDetailDO fills the bar later.
        fillView();
    }

    public void setItemDetailDO(ItemDetailDO detailDo) {
        this.mItemDetailDO = detailDo;
        fillView();
    }

    /**
     * Does nothing until an item is set; null or zero counts show the "赞" and "留言" labels instead
     * of a number.
     */
    public void fillView() {
        if (mItemDetailDO != null && bottomBarDetail1 != null)
        {
            //喜欢
            if (mItemDetailDO.favored)
            {
                like.setImageResource(R.drawable.love_red);
            } else
            {
                like.setImageResource(R.drawable.love_gray);
            }
            if (mItemDetailDO.favorNum != null && mItemDetailDO.favorNum > 0)
            {
                likeNumText.setText(String.valueOf(mItemDetailDO.favorNum));
            } else
            {
                likeNumText.setText("赞");
            }

            //-----------------留言---------------------
            if (mItemDetailDO.commentNum != null && mItemDetailDO.commentNum > 0)
            {
                commentNumText.setText(String.valueOf(mItemDetailDO.commentNum));
            } else
            {
                commentNumText.setText("留言");
            }
            setBuyStatus();

            //------------------我要这个------------------------
            boolean me = UserLoginInfo.getInstance().isLogin() && String.valueOf(mItemDetailDO.userId).equals(UserLoginInfo.getInstance().getUserId());
            if (!me)
            {
                operate.setVisibility(VISIBLE);
            } else
            {
                operate.setVisibility(GONE);
            }

            //-------------------------管理商品----------------------

            if (me)
            {
                manageItem.setVisibility(VISIBLE);
            } else
            {
                manageItem.setVisibility(GONE);
            }
        }
    }

    public void setBuyStatus() {

        // Calling equals on DRAFT's type means a null auctionType counts as not DRAFT rather than
        // throwing.
        boolean isZhuanzhi = ItemInfo.AuctionType.DRAFT.type.equals(mItemDetailDO.auctionType);

        // Four labels: an unavailable item shows "解决了" for DRAFT and "已下架" otherwise; an available
        // one shows "聊一聊" or "我想要".
        if (!mItemDetailDO.canBuy) {
            if (isZhuanzhi) {
                operate.setText("解决了");
            } else {
                operate.setText("已下架");
            }
            operate.setBackgroundResource(R.color.buy_now_black);
            // The button only stops being clickable; onClick also checks canBuy before calling
            // onBuy.
            operate.setClickable(false);
        } else {
            if (isZhuanzhi) {
                operate.setText("聊一聊");
            } else {
                operate.setText("我想要");
            }
            operate.setBackgroundDrawable(operateBackground);
            operate.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Every action depends on the item, so taps before setItemDetailDO are ignored.
        if (mItemDetailDO == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.like:
            case R.id.likeNum:
                // onLike fires only after a successful login callback, never for a guest.
                FishLogin.login(new FishLoginCallBack(getContext()) {
                    @Override
                    public void onSuccess() {
                        if (onActionListener != null) {
                            onActionListener.onLike();
                        }
                    }
                });

                break;
            case R.id.comment:
            case R.id.commentNum:
                PageTypeStatistics.getInstance().statisticWithPageTypeArg(getContext(), "feeds", "Comment");
                FishLogin.login(new FishLoginCallBack(getContext()) {
                    @Override
                    public void onSuccess() {
                        // The comment is built only after login succeeds, because the reporter
                        // fields below need the logged-in user's id and nick.
                        commentDO = new Comment();
                        openCommentInput();
                        if (UserLoginInfo.getInstance().isMe(mItemDetailDO.userId.toString())) {
                            commentView.hidePrice();
                        }
                        commentDO.sellerId = mItemDetailDO.userId;
                        commentDO.sellerNick = mItemDetailDO.userNick;
                        commentDO.reporterId = Long.parseLong(UserLoginInfo.getInstance().getUserId());
                        commentDO.reporterNick = UserLoginInfo.getInstance().getNick();
                    }
                });
                break;
            case R.id.operate:
                // canBuy is checked again because the button is only made unclickable, not
                // disabled, when the item cannot be bought.
                if (mItemDetailDO.canBuy && onActionListener != null) {
                    onActionListener.onBuy();
                }
                break;
            case R.id.ftForward:
            case R.id.forward:
                if (onActionListener != null) {
                    onActionListener.onShare();
                }
                break;
            case R.id.manage_item:
                if (onActionListener != null) {
                    onActionListener.onManageItem();
                }
                break;
        }
    }

    /**
     * Opens the comment input without the login flow; it returns quietly when there is no item or
     * no logged-in user id, and a failure while filling the comment is swallowed after the input
     * is already open.
     */
    public void openComment() {
        if (mItemDetailDO == null) {
            return;
        }
        if (UserLoginInfo.getInstance().getUserId() != null) {
            if (UserLoginInfo.getInstance().isMe(mItemDetailDO.userId.toString())) {
                commentView.hidePrice();
            }
            try {
                commentDO = new Comment();
                openCommentInput();
                commentDO.sellerId = mItemDetailDO.userId;
                commentDO.sellerNick = mItemDetailDO.userNick;
                commentDO.reporterId = Long.parseLong(UserLoginInfo.getInstance().getUserId());
                commentDO.reporterNick = UserLoginInfo.getInstance().getNick();
            } catch (Throwable t) {

            }
        }
    }


    /**
     * Returns without change when there is no item or no user id. Otherwise it hides the buttons
     * and shows either the topic input, returning before bottomBarDetail2, or commentView with the
     * keyboard up.
     */
    private void openCommentInput() {
        if (mItemDetailDO == null || UserLoginInfo.getInstance().getUserId() == null) {
            return;
        }
        if (UserLoginInfo.getInstance().isMe(mItemDetailDO.userId.toString())) {
            commentView.hidePrice();
        }
        bottomBarDetail1.setVisibility(View.GONE);
        if (subjectCommentPublishModel != null) {
            subjectCommentPublishView.show();
            return;
        }
        bottomBarDetail2.setVisibility(View.VISIBLE);
        commentView.showSoftKeyBoard();
        // Clears any reply prefix; replyComment sets its prefix after this call, so that order
        // must stay.
        commentView.setReplyInfo(null);
    }

    /**
     * The first call creates the topic input, hidden and aligned to the bottom; later calls only
     * hand it the new model.
     */
    public void setSubjectCommentPublishModel(CommentPublishView.PublishModel model) {
        if (subjectCommentPublishView == null) {
            subjectCommentPublishView = new SubjectDetailCommentPublishView(getContext());
            subjectCommentPublishView.setVisibility(GONE);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            addView(subjectCommentPublishView, params);
        }
        subjectCommentPublishModel = model;
        subjectCommentPublishView.setModel(model);
    }

    /** The comment the open input writes: a fresh one, or a reply that names the answered comment. */
    public Comment getComment() {
        return commentDO;
    }

    public boolean isBaseUserComment() {
        // False until a publish model has been set, because the topic input does not exist before
        // that.
        return subjectCommentPublishView != null && subjectCommentPublishView.isBaseUserComment();
    }

    /**
     * Clears the sent text and pictures; reset hides the input, whose onHide brings the bar back.
     */
    public void resetSubjectCommentPublishView() {
        subjectCommentPublishView.reset();
    }

    /**
     * Restores only the button row, since topic mode never showed bottomBarDetail2.
     */
    public void onSubjectCommentPublishHide() {
        bottomBarDetail1.setVisibility(View.VISIBLE);
    }

    public void subjectCommentPublishViewAdd(List<PostPicInfo> picList) {
        // Needs setSubjectCommentPublishModel to have run first, because that is where the topic
        // input is created.
        subjectCommentPublishView.addImgs(picList);
    }

    /**
     * Builds a reply that carries the answered comment's id and author as beReplier, and takes the
     * seller from that comment rather than from the item.
     */
    public void replyComment(Comment bean) {
        commentDO = new Comment();
        commentDO.commentId = bean.commentId;
        commentDO.beReplierId = bean.reporterId;
        commentDO.beReplierNick = bean.reporterNick;

        if (UserLoginInfo.getInstance().isMe(mItemDetailDO.userId.toString())) {
            commentView.hidePrice();
        }

        try {
            // A user id that does not parse leaves reporterId at its default, and the reply still
            // opens.
            commentDO.reporterId = Long.parseLong(UserLoginInfo.getInstance().getUserId());
        } catch (Exception e) {
        }
        commentDO.reporterNick = UserLoginInfo.getInstance().getNick();
        commentDO.reporterName = UserLoginInfo.getInstance().getNick();
        commentDO.sellerId = bean.sellerId;
        commentDO.sellerNick = bean.sellerNick;
        // Runs after the comment is filled; it clears the reply prefix, which the next line then
        // sets, e.g. "回复@nick:".
        openCommentInput();

        commentView.setReplyInfo("回复@" + bean.reporterNick + ":");
        if (subjectCommentPublishModel != null) {
            subjectCommentPublishView.setReplyInputHint("回复@" + bean.reporterNick + ":");
        }
    }

    public void PriceLimit(CommentResponseParameter.CommentResult resultInfo) {
        // Passes the comment result on to commentView so it can apply the price limit; the
        // overload below does the same for the search service's CommentData.
        commentView.setPriceLimit(resultInfo);
    }

    public void PriceLimit(IItemSearchService.CommentData resultInfo) {
        commentView.setPriceLimit(resultInfo);
    }

    /**
     * Returns to the button row and hides the keyboard; the topic input is left untouched.
     */
    public void resetBottomBar() {
        bottomBarDetail1.setVisibility(View.VISIBLE);
        bottomBarDetail2.setVisibility(View.GONE);
        hideSoftInput();
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public void hideSoftInput() {
        if (commentView != null) {
            commentView.hideSoftKeyBoard();
        }
    }

    /**
     * Works like openComment but opens commentView on the numeric keyboard for entering a price,
     * and always uses bottomBarDetail2, even in topic mode.
     */
    public void openDataPrice() {

        if (mItemDetailDO == null ||
                UserLoginInfo.getInstance().getUserId() == null) {
            return;
        }
        if (UserLoginInfo.getInstance().isMe(mItemDetailDO.userId.toString())) {
            commentView.hidePrice();
        }
        try {
            commentDO = new Comment();
            bottomBarDetail1.setVisibility(View.GONE);
            bottomBarDetail2.setVisibility(View.VISIBLE);
            //打开数字键盘
            commentView.setDataKeyBoard();
            commentDO.sellerId = mItemDetailDO.userId;
            commentDO.sellerNick = mItemDetailDO.userNick;
            commentDO.reporterId = Long.parseLong(UserLoginInfo.getInstance().getUserId());
            commentDO.reporterNick = UserLoginInfo.getInstance().getNick();
        } catch (Throwable t) {

        }


    }

    /**
     * 将以元为单位的价格转换为以分为单位的字符串
     */
    public String checkData(String s) {
        if (StringUtil.isEmptyOrNullStr(s)) {
            return null;
        } else {
            try {
                double dd = Double.parseDouble(s);
                // Math.rint rounds half to even, and the int cast clamps values beyond int range
                // to Integer.MAX_VALUE or MIN_VALUE, so any amount above about 21474836.47 yuan
                // becomes 2147483647.
                int ll = (int) Math.rint(dd * 100);
                s = ll + "";
            } catch (Exception e) {
                // Bad input shows a toast and returns null, so sendText sends the comment with no
                // bid price.
                Toast.showText(getContext(), "请输入正确数值");
                s = null;
            }
        }

        return s;
    }


    /**
     * Actions the bar hands to its host: like, comment, buy, share and item management.
     */
    public interface OnActionListener {
        void onLike();

        void onComment(Comment comment);

        void onBuy();

        void onShare();

        void onManageItem();
    }
}
