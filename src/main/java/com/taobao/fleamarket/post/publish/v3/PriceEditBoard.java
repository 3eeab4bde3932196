/*
 * Provides a bottom popup for editing an item's price, original price and freight, with digits
 * typed on a NumericKeyboard instead of the system keyboard. The field that last gained focus
 * becomes the keyboard's target, and the keyboard callbacks append to or trim its text within
 * per-field digit limits. Every text change in the three fields is passed straight to the
 * PriceEditListener. The auto-freight toggle hides the freight field and reports the mode. show
 * and hide run slide animations, and the isAnimating flag they share makes calls that arrive
 * mid-animation be ignored.
 */
package com.taobao.fleamarket.post.publish.v3;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.ui.NumericKeyboard;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

/**
 * Created only through create(); the constructor builds the whole view tree, so the instance is
 * ready to show once it returns.
 */
public class PriceEditBoard implements NumericKeyboard.OperationListener {
    /**
     * Callback for the host screen; every method gets the raw field text, which may be empty, end
     * in ".", or be "0.".
     */
    public interface PriceEditListener {
        void onPriceEdit(String price);

        void onOriginalPriceEdit(String originalPrice);

        /**
         * freight is "" when bIsAutoFreight is true, otherwise the current text of the freight
         * field.
         */
        void onAutoFreight(boolean bIsAutoFreight, String freight);

        void onFreightEdit(String freight);
    }

    @XView(R.id.mask)
    private View mMask;
    private View mContentView;

    @XView(R.id.input_price)
    private EditText mPrice;
    @XView(R.id.input_original_price)
    private EditText mOriginalPrice;
    @XView(R.id.auto_freight_switcher)
    private TextView mAutoFreightSwitcher;
    @XView(R.id.freight_type)
    private TextView mFreightType;
    @XView(R.id.input_freight)
    private EditText mFreight;
    /**
     * True means freight is calculated automatically; setFreight turns this flag into the UI
     * state.
     */
    private boolean autoFreight = false;

    @XView(R.id.numeric_keyboard)
    private NumericKeyboard mNumericKeyboard;

    /**
     * The field the keyboard writes to; null until one of the three fields first gains focus, so
     * keys pressed before that do nothing.
     */
    private EditText mCurrentInput;
    private PopupWindow mBoard;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Set from the start to the end of either animation; show and hide refuse to run while it is
     * true, so a tap during a slide cannot start a second one.
     */
    private boolean isAnimating;

    private Context mContext;

    /**
     * Max digits before the decimal point for the focused field: 8 for both prices, 3 for freight;
     * it stays 0 until a field gains focus.
     */
    private int mCurrentIntegerLimit; // 记录当前输入框的整数位数限制

    private PriceEditListener mPriceEditListener;

    public static PriceEditBoard create(Context context) {
        return new PriceEditBoard(context);
    }

    private PriceEditBoard(Context context) {
        initView(context);
    }

    public void setPriceEditListener(PriceEditListener listener) {
        this.mPriceEditListener = listener;
    }

    /**
     * Order matters: XUtil.inject must fill the annotated views before initBoard uses mMask and
     * mNumericKeyboard and before the listeners are attached to the fields.
     */
    private void initView(Context context) {
        this.mContext = context;

        mContentView = LayoutInflater.from(context).inflate(R.layout.post_price_edit_board, null);
        XUtil.inject(this, mContentView);
        initBoard(context);
        initInputComponents();
        initAnimation(context);
        initPriceEditListener();
    }

    /**
     * Fills the fields from an existing item, where the amounts are stored in cents; for example
     * 12345 divided by 100.0 gives 123.45 before formatting. A null or 0 amount leaves the field
     * untouched, and the original-price field's enabled state is changed only when that amount is
     * non-zero, disabled for a resale.
     */
    public void initBoard(PostAction model) {
        if (model == null || model.getItemPostDO() == null) {
            return;
        }

        if (mPrice != null && model.getItemPostDO().getReservePrice() != null && model.getItemPostDO().getReservePrice()!=0) {
            mPrice.setText(StringUtil.doubleToString(model.getItemPostDO().getReservePrice() / 100.0));
        }
        if (mOriginalPrice != null && model.getItemPostDO().getOriginalPrice() != null && model.getItemPostDO().getOriginalPrice()!=0) {
            if(model.isReSale()){
                mOriginalPrice.setEnabled(false);
            } else {
                mOriginalPrice.setEnabled(true);
            }
            mOriginalPrice.setText(StringUtil.doubleToString(model.getItemPostDO().getOriginalPrice() / 100.0));
        }
        if (mFreight != null && model.getItemPostDO().getPostPrice() != null && model.getItemPostDO().getPostPrice()!=0) {
            mFreight.setText(StringUtil.doubleToString(model.getItemPostDO().getPostPrice() / 100.0));
        }
        // setFreight also fires onAutoFreight, so a listener set before this call learns the
        // loaded freight mode; setText above has already fired the text callbacks.
        autoFreight=model.getItemPostDO().isAutoCaculateFreight();
        setFreight();
    }

    /**
     * Every change reports the whole field text, including changes made by setText from the
     * keyboard callbacks and from initBoard, not only user edits.
     */
    private void initPriceEditListener() {
        mPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mPriceEditListener != null) {
                    Editable priceEditable = mPrice.getText();
                    if (priceEditable != null) {
                        mPriceEditListener.onPriceEdit(priceEditable.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mOriginalPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mPriceEditListener != null) {
                    Editable priceEditable = mOriginalPrice.getText();
                    if (priceEditable != null) {
                        mPriceEditListener.onOriginalPriceEdit(priceEditable.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mFreight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mPriceEditListener != null) {
                    Editable priceEditable = mFreight.getText();
                    if (priceEditable != null) {
                        mPriceEditListener.onFreightEdit(priceEditable.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The popup fills the parent and has a transparent background; the dimmed look comes from the
     * content view's background, which the animation listeners switch.
     */
    private void initBoard(Context context) {
        mBoard = new PopupWindow(context);
        mBoard.setContentView(mContentView);

        mBoard.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        mBoard.setBackgroundDrawable(dw);
        // Tapping the dimmed area outside the panel closes the board with the hide animation.
        mMask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        mNumericKeyboard.setOperationListener(this);
    }

    /**
     * Focus alone chooses the keyboard target and its integer limit; losing focus does not clear
     * mCurrentInput, so the last focused field keeps receiving keys.
     */
    private void initInputComponents() {
        mPrice.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCurrentInput = mPrice;
                    mCurrentIntegerLimit = 8;
                }
            }
        });
        mOriginalPrice.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCurrentInput = mOriginalPrice;
                    mCurrentIntegerLimit = 8;
                }
            }
        });

        mFreight.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCurrentInput = mFreight;
                    mCurrentIntegerLimit = 3;
                }
            }
        });

        mAutoFreightSwitcher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                autoFreight = !autoFreight;
                setFreight();
                // Records the new mode for analytics after the UI has been updated.
                TBSUtil.ctrlClicked(mContext,"ChangeExpress","Express="+(autoFreight ? "智能运费" : "手动填写运费"));
            }
        });
    }

    /**
     * Brings the switcher, the freight label and the freight field in line with autoFreight, then
     * tells the listener; in manual mode it sends the text already in the freight field, which may
     * be empty.
     */
    private void setFreight() {
        if (autoFreight) {
            mAutoFreightSwitcher.setCompoundDrawablesWithIntrinsicBounds(R.drawable.auto_freight_checked, 0, 0, 0);
            mAutoFreightSwitcher.setTextColor(mContext.getResources().getColor(R.color.idle_text_dark));
            mFreightType.setTextColor(mContext.getResources().getColor(R.color.idle_text_dark));
            mFreightType.setText("智能运费");
            mFreight.setEnabled(false);
            mFreight.setVisibility(View.INVISIBLE);
            if (mPriceEditListener != null) {
                mPriceEditListener.onAutoFreight(true, "");
            }
        } else {
            mAutoFreightSwitcher.setCompoundDrawablesWithIntrinsicBounds(R.drawable.auto_freight_unchecked, 0, 0, 0);
            mAutoFreightSwitcher.setTextColor(mContext.getResources().getColor(
                    R.color.idle_text_hint));
            mFreightType.setTextColor(mContext.getResources().getColor(R.color.idle_text_hint));
            mFreightType.setText("￥");
            mFreight.setEnabled(true);
            mFreight.setVisibility(View.VISIBLE);
            if (mPriceEditListener != null) {
                mPriceEditListener.onAutoFreight(false, mFreight.getText().toString());
            }
        }
    }

    private void initAnimation(Context context) {
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
        showAnimation.setDuration(300);
        showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dim background is applied only after the panel has slid fully in.
                mContentView.setBackgroundResource(R.color.half_transparent);
                isAnimating = false;
            }
        });

        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom);
        hideAnimation.setDuration(300);
        hideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        hideAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Clears the dim as soon as hiding starts so only the panel is seen sliding out.
                mContentView.setBackgroundResource(R.color.transparent);
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The popup is dismissed only after the slide-out finishes; dismissing in hide()
                // would cut the animation short.
                mBoard.dismiss();
                isAnimating = false;
            }
        });
    }

    /**
     * Requires the popup to be closed and nothing animating; the window is shown first, then the
     * content slides in from the bottom.
     */
    public void show() {
        if (mBoard != null && !mBoard.isShowing() && !isAnimating) {
            mBoard.showAtLocation(mContentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            mBoard.update();
            mContentView.startAnimation(showAnimation);
        }
    }

    /**
     * Only starts the slide-out; the actual dismiss happens in hideAnimation's end callback, so
     * isShowing() stays true for those 300 ms.
     */
    public void hide() {
        if (mBoard != null && mBoard.isShowing() && !isAnimating) {
            mContentView.startAnimation(hideAnimation);
        }
    }

    public boolean isShowing() {
        return mBoard != null && mBoard.isShowing();
    }


    /**
     * A field holding exactly "0" takes no more digits, so values like "05" cannot form; the user
     * must enter "." first. Otherwise a full integer part shows a warning and a full decimal part
     * silently drops the digit. Example with limit 8: "12345678" shows the warning, "12.34"
     * ignores the key, "12.3" plus 4 becomes "12.34". An empty field accepts any digit.
     */
    @Override
    public void onNumbers(final int num) {
        if (mCurrentInput != null) {
            String currentInput = mCurrentInput.getText().toString();
            if (!StringUtil.isEqual(currentInput, "0")) {
              if (checkIntegerPart(currentInput)) { // 整数部分达到位数限制
                    inputOverLimit();
                } else if (!checkDecimalPart(currentInput)) { // 小数部分小于等于1位
                    mCurrentInput.setText(currentInput + Integer.toString(num));
                    // 设置游标为输入框的最后面
                    mCurrentInput.setSelection(mCurrentInput.length());
                }
            }
        }
    }

    @Override
    public void onDecimalPoint() {
        // At most one decimal point is allowed; pressing it on an empty field gives "0." rather
        // than a bare ".".
        if (mCurrentInput != null) {
            String currentInput = mCurrentInput.getText().toString();
            if (!currentInput.contains(".")) {
                if (StringUtil.isEmpty(currentInput)) {
                    currentInput = "0";
                }
                mCurrentInput.setText(currentInput + ".");
                // 设置游标为输入框的最后面
                mCurrentInput.setSelection(mCurrentInput.length());
            }
        }
    }

    /**
     * Removes only the last character; the cursor is pushed back to the end because setText resets
     * it.
     */
    @Override
    public void onDelete() {
        if (mCurrentInput != null) {
            String currentInput = mCurrentInput.getText().toString();
            if (!StringUtil.isEmpty(currentInput)) {
                int length = currentInput.length();
                mCurrentInput.setText(mCurrentInput.getText().delete(length - 1, length));
                // 设置游标为输入框的最后面
                mCurrentInput.setSelection(mCurrentInput.length());
            }
        }
    }


    /**
     * Confirm and hide keys both just close the board; values have already been reported through
     * the text callbacks.
     */
    @Override
    public void onConfirm() {
        hide();
    }

    @Override
    public void onHide() {
        hide();
    }

    /*
     * this method will check if the decimal part length >= 2
     */
    protected boolean checkDecimalPart(String currentInput) {
        // Digits after the point are length - index - 1: "3.14" has index 1 and 4 - 1 - 1 = 2, so
        // true; "3." gives 0 and "314" has no point, both false.
        boolean isMoreThanTwo = false;
        if (!StringUtil.isEmpty(currentInput)) {
            int index = currentInput.indexOf(".");
            if (index >= 0 && currentInput.length() - index - 1 >= 2) {
                isMoreThanTwo = true;
            }
        }
        return isMoreThanTwo;
    }

    /*
     * this method will check if the integer part length >= integer part limit
     */
    protected boolean checkIntegerPart(String currentInput) {
        // Applies only while there is no decimal point, so once "." is typed this is always false
        // and the integer part cannot grow past what existed. With freight's limit of 3, "999"
        // returns true.
        boolean isMoreThanLimit = false;
        if (!StringUtil.isEmpty(currentInput)) {
            if (!currentInput.contains(".")) { // 不包含小数点
                int curGoodsInputLength = currentInput.length();
                if (curGoodsInputLength >= mCurrentIntegerLimit) {
                    isMoreThanLimit = true;
                }
            }
        }
        return isMoreThanLimit;
    }

    /**
     * The warning message is chosen by comparing the current field's reference with each of the
     * three fields.
     */
    protected void inputOverLimit() {
        if (mCurrentInput == mPrice) {
            Toast.showText(mContext,mContext.getResources().getString(R.string.price_max));
        } else if (mCurrentInput == mOriginalPrice) {
            Toast.showText(mContext,mContext.getResources().getString(R.string.old_price_max));
        } else if (mCurrentInput == mFreight) {
            Toast.showText(mContext,mContext.getResources().getString(R.string.price_ship_max));
        }
    }
}
