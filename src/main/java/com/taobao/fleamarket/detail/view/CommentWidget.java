/*
 * A bottom comment bar for an item page that collects a text message and an optional bid price,
 * then hands both to an OnCommentWidgetListener. initView inflates the layout, injects the @XView
 * fields and wires the back button, the IME send action and the send button to the same send()
 * path. A TextWatcher on the price field trims each edit to the allowed price format and hides or
 * shows the yuan sign, price and limit hints. Callers configure it through setReplyInfo,
 * setPriceLimit, setCommentHint and hidePrice, and drive the keyboard with showSoftKeyBoard,
 * setDataKeyBoard and hideSoftKeyBoard.
 */
package com.taobao.fleamarket.detail.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.service.CommentResponseParameter;
import com.taobao.fleamarket.detail.service.IItemSearchService;
import com.taobao.fleamarket.ui.widget.FishButton;
import com.taobao.fleamarket.ui.widget.FishEditText;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CommentWidget extends FrameLayout {

    @XView(R.id.comment_back)
    private View commentBack;
    @XView(R.id.comment_text)
    private FishEditText commentText;
    @XView(R.id.comment_price)
    private FishEditText commentPrice;
    @XView(R.id.comment_limit)
    private FishTextView commentLimit;
    @XView(R.id.comment_text_yuansign)
    private FishTextView commentTextYuanSign;
    @XView(R.id.comment_text_yuan_price)
    private FishTextView commentTextYuanPrice;
    @XView(R.id.send_button)
    private FishButton sendButton;

    @XView(R.id.layout_price)
    private RelativeLayout layoutPrice;

    @XView(R.id.comment_text_uprice)
    private FishTextView commentTextUprice;

    /**
     * Hint naming the comment being replied to; setReplyInfo sets it, and a successful send or the
     * back button clears it.
     */
    private String mReplyInfo;
    private String userId;
    private OnCommentWidgetListener onCommentWidgetListener;

    /**
     * Fetched once in initView and shared by every keyboard method below.
     */
    private InputMethodManager imm;

    public CommentWidget(Context context) {
        super(context);
        initView();
    }

    public CommentWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.detail_bottom_comment, this);
        // Injection must run before anything touches an @XView field, because every following line
        // dereferences them.
        XUtil.inject(this, view);

        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        commentBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden even with no listener, but the hint, price and reply
                // target are reset only when a listener is attached.
                hideSoftKeyBoard();
                if (onCommentWidgetListener != null) {
                    onCommentWidgetListener.onCommentBack();
                    commentText.setHint(null);
                    commentPrice.setText("");
                    mReplyInfo = null;
                }
            }
        });

        // Filters price input as it is typed; see SearchWather and stringFilter.
        commentPrice.addTextChangedListener(new SearchWather(commentPrice));
        commentText.setFocusable(true);
        commentText.setHint("输入文字信息");
        commentText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        commentText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // A hardware Enter key arrives as IME_NULL with a KeyEvent, so only ACTION_UP
                // sends; otherwise key down and key up would each send once.
                if (actionId == EditorInfo.IME_NULL
                    || actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                        return send();
                    }
                }
                // Every other action is consumed as well, so the editor never runs its default
                // handling.
                return true;
            }
        });
        if (!StringUtil.isEmptyOrNullStr(mReplyInfo)) {
            commentText.setHint(mReplyInfo);
        }
        sendButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void setVisible() {
        commentTextYuanSign.setVisibility(View.VISIBLE);
        commentTextYuanPrice.setVisibility(View.VISIBLE);
        commentLimit.setVisibility(View.VISIBLE);
    }

    private void setGone() {
        commentTextYuanSign.setVisibility(View.GONE);
        commentTextYuanPrice.setVisibility(View.GONE);
        commentLimit.setVisibility(View.GONE);
    }

    /**
     * Returns true only when the listener was given content and the fields were cleared; callers
     * from the editor action pass this result back as "handled".
     */
    private boolean send() {
        boolean bSendText = false;
        hideSoftKeyBoard();
        String text = commentText.getText().toString();
        String price = commentPrice.getText().toString();
        // The price is checked only while the price field is shown and non-empty; a hidden price
        // field never blocks sending.
        if (commentPrice.getVisibility() != View.GONE
            && !StringUtil.isEmptyOrNullStr(commentPrice.getText().toString())) {
            try {
                // For example "0.00" parses to 0 and shows the toast, while "." passes
                // stringFilter but makes parseDouble throw, so send quietly returns false.
                if (Double.parseDouble(price) <= 0) {
                    Toast.showText(getContext(), "亲，出价结果要大于0哦");
                    return false;
                }
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
                return false;
            }
        }

        // Sending needs either text or a price; if both are empty nothing is sent and the fields
        // keep their state.
        if (StringUtil.isEmptyOrNullStr(text)
            && StringUtil.isEmptyOrNullStr(commentPrice.getText().toString())) {
            Toast.showText(getContext(), "亲,请输入评论内容");
        } else {
            if (onCommentWidgetListener != null) {
                // The raw price string is passed on, which may be empty when only text was
                // entered.
                onCommentWidgetListener.sendText(text, price);
            }
            commentText.setText("");
            // A hidden price field is left untouched so its content survives.
            if (commentPrice.getVisibility() != View.GONE) {
                commentPrice.setText("");
            }
            mReplyInfo = null;
            bSendText = true;
        }

        return bSendText;
    }

    public static interface OnCommentWidgetListener {
        public void onCommentBack();

        public void sendText(String text, String price);
    }

    /**
     * Bid limits and tips copied from the latest setPriceLimit call.
     */
    public Long priceUp;
    public Long priceDown;
    public String bidTips;

    /**
     * commentResult.bidSum is dereferenced without a check, so a non-null result must carry it;
     * empty tips keep whatever limit text was shown before.
     */
    public void setPriceLimit(CommentResponseParameter.CommentResult commentResult) {
        if (commentResult != null) {
            priceUp = commentResult.bidSum.bidPriceUp;
            priceDown = commentResult.bidSum.bidPriceDown;
            bidTips = commentResult.bidTips;
            if (!StringUtil.isEmptyOrNullStr(commentResult.bidTips)) {
                commentLimit.setText("(" + commentResult.bidTips + ")");
            }
        }
    }

    /**
     * Same as the other overload, for the search service's comment data type.
     */
    public void setPriceLimit(IItemSearchService.CommentData commentsData) {
        if (commentsData != null) {
            priceUp = commentsData.bidSum.bidPriceUp;
            priceDown = commentsData.bidSum.bidPriceDown;
            bidTips = commentsData.bidTips;
            if (!StringUtil.isEmptyOrNullStr(commentsData.bidTips)) {
                commentLimit.setText("(" + commentsData.bidTips + ")");
            }
        }
    }

    /**
     * The hint is applied only once injection has set commentText and the text is non-empty, but
     * the value is stored either way.
     */
    public void setReplyInfo(String replyInfo) {
        mReplyInfo = replyInfo;
        if (commentText != null && !StringUtil.isEmptyOrNullStr(replyInfo)) {
            commentText.setHint(replyInfo);
        }
    }

    public void setOnCommentWidgetListener(OnCommentWidgetListener onCommentWidgetListener) {
        this.onCommentWidgetListener = onCommentWidgetListener;
    }

    /**
     * getContext() is cast to Activity, so the widget must be created with an Activity context;
     * when nothing has focus there is no window token and the keyboard is left as is.
     */
    public void hideSoftKeyBoard() {
        Activity activity = (Activity) getContext();
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(
                view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Resets the hint to the default prompt, dropping any reply hint, before focusing the text
     * field.
     */
    public void showSoftKeyBoard() {
        commentText.setHint("输入文字信息");
        if (commentText.isInTouchMode()) {
            commentText.requestFocusFromTouch();
        } else {
            commentText.requestFocus();
        }
        imm.showSoftInput(commentText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void hidePrice() {
        layoutPrice.setVisibility(View.GONE);
    }

    /**
     * Does nothing once hidePrice has hidden the price row. Otherwise focus moves to the price
     * field, and each call installs a focus listener that replaces the previous one.
     */
    public void setDataKeyBoard() {
        if (commentPrice.getVisibility() != View.GONE) {
            imm.showSoftInput(commentText, InputMethodManager.SHOW_IMPLICIT);
            commentPrice.requestFocusFromTouch();
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            commentPrice.setOnFocusChangeListener(new OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    // The yuan sign, price and limit hints are hidden while the price field has
                    // focus and come back only if it is left empty.
                    if (hasFocus) {
                        setGone();
                    } else {
                        if (commentPrice.getText().length() == 0) {
                            setVisible();
                        }
                    }
                }
            });
        }

    }

    public void setCommentHint(String hint) {
        if (hint != null) {
            commentText.setHint(hint);
        }
    }

    /**
     * Attached to the price field only; it holds that field so it can rewrite its content.
     */
    class SearchWather implements TextWatcher {

        private EditText editText;

        public SearchWather(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any change, even one that stringFilter later rejects, hides the hints first.
            setGone();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            Editable editable = editText.getText();
            // An emptied field shows the hints again; the filter below still runs, and an empty
            // string passes through unchanged.
            if (editable.toString().length() == 0) {
                setVisible();
            }
            String content = stringFilter(editable.toString());
            if (!editable.toString().equals(content)) {
                // setText fires this watcher again, so trimming repeats one character per pass
                // until the text fits, e.g. "12a45" becomes "12a4", then "12a", then "12".
                editText.setText(content);
                try {
                    // The cursor goes to the end of the trimmed text.
                    editText.setSelection(content.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 价格最多6位整数、2位小数；不符合时去掉最后一个字符
    public static String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "^[0-9]{0,6}[\\.]{0,1}[0-9]{0,2}$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // Because the pattern is anchored at both ends, find() succeeds only when the whole string
        // fits: "123.45" and "" are returned as is, while "1234567" fails and becomes "123456".
        if (m.find()) {
            return m.group();
        } else {
            // A single bad character such as "a" becomes an empty string.
            if (str.length() > 1) {
                return str.substring(0, str.length() - 1);
            }
            return "";
        }
    }

}
