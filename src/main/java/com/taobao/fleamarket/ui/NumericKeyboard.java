/*
 * Builds a four-by-four on-screen number pad inside a GridLayout and reports each key press to one
 * OperationListener. Every constructor runs initView, which sizes the grid and then adds keys in a
 * fixed order. GridLayout puts keys without explicit specs in the next free cell, so that order
 * plus the two-row spans of delete and confirm give the layout 1 2 3 delete / 4 5 6 delete / 7 8 9
 * confirm / 0 . hide. Each key calls the listener from its click handler, and a press made while
 * no listener is set is dropped.
 */
package com.taobao.fleamarket.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.DisplayUtil;

public class NumericKeyboard extends GridLayout {
    /**
     * Receiver for every key press; it may be null, and each click handler checks it before
     * calling.
     */
    private OperationListener mOperationListener;

    /**
     * Callbacks fired from key click handlers: onNumbers carries the digit 0 to 9, and the other
     * methods take no arguments.
     */
    public interface OperationListener {
        void onNumbers(int num);

        void onDecimalPoint();

        void onDelete();

        void onHide();

        void onConfirm();
    }

    public NumericKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public NumericKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NumericKeyboard(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Replaces any earlier listener; passing null makes every key do nothing.
     */
    public void setOperationListener(OperationListener operationListener) {
        mOperationListener = operationListener;
    }

    private void initView(Context context) {
        // Board setup runs first because the column count set there decides where auto-placed keys
        // wrap to a new row.
        initBoard(context);
        initKeys(context);
    }

    private void initBoard(Context context) {
        setRowCount(4);
        setColumnCount(4);
        // The gray background shows through the key margins and the top padding, which draws the
        // divider lines between keys.
        setBackgroundColor(Color.parseColor("#e5e5e5"));
        setPadding(0, 1, 0, 0);
    }

    private void initKeys(Context context) {
        // Divider thickness in pixels, used as the right and bottom margin of the keys.
        final int nDpiHorizontalSpace = DisplayUtil.dpToPx(context, 0.5f);
        // Same value as the horizontal space, so horizontal and vertical dividers match.
        final int nDpiVerticalSpace = nDpiHorizontalSpace;
        final int nDpiKeyHeight = DisplayUtil.dpToPx(context, 60.0f);
        // Splits the screen width into four columns after three dividers; integer division drops
        // the remainder, e.g. a 1080 px screen with 2 px dividers gives (1080 - 6) / 4 = 268 px
        // per key.
        final int nKeyWidth = (DisplayUtil.getScreenWidth(context) - 3 * nDpiHorizontalSpace)
                / 4;

        addNumericKey(context, 1, nKeyWidth, nDpiKeyHeight, nDpiHorizontalSpace);
        addNumericKey(context, 2, nKeyWidth, nDpiKeyHeight, nDpiHorizontalSpace);
        addNumericKey(context, 3, nKeyWidth, nDpiKeyHeight, nDpiHorizontalSpace);
        // Spans rows 0 and 1 of column 3, so it also takes the cell to the right of 6.
        addDeleteKey(context, nKeyWidth, nDpiKeyHeight, nDpiHorizontalSpace);

        addNumericKey(context, 4, nKeyWidth, nDpiKeyHeight, nDpiVerticalSpace);
        addNumericKey(context, 5, nKeyWidth, nDpiKeyHeight, nDpiVerticalSpace);
        addNumericKey(context, 6, nKeyWidth, nDpiKeyHeight, nDpiVerticalSpace);
        // Row 1's last column is already held by the delete key, so 7 wraps to the start of row 2.
        addNumericKey(context, 7, nKeyWidth, nDpiKeyHeight, nDpiVerticalSpace);

        addNumericKey(context, 8, nKeyWidth, nDpiKeyHeight, nDpiVerticalSpace);
        addNumericKey(context, 9, nKeyWidth, nDpiKeyHeight, nDpiVerticalSpace);
        // Spans rows 2 and 3 of column 3; the three keys added after it fill row 3, columns 0 to
        // 2.
        addConfirmKey(context, nKeyWidth, nDpiKeyHeight, nDpiVerticalSpace);

        addNumericKey(context, 0, nKeyWidth, nDpiKeyHeight, nDpiVerticalSpace);
        addDecimalPointKey(context, nKeyWidth, nDpiKeyHeight, nDpiVerticalSpace);
        addHideKey(context, nKeyWidth, nDpiKeyHeight, nDpiVerticalSpace);
    }

    private void addNumericKey(Context context, final int num, int width, int height,
            int rightMargin) {
        TextView textView = new FishTextView(context);
        textView.setText(Integer.toString(num));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setTextColor(getResources().getColor(R.color.idle_text_dark));
        textView.setGravity(Gravity.CENTER);
        // Above API 22 the key gets a plain color background; older versions get the drawable that
        // changes when pressed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            textView.setBackgroundResource(R.color.CW0);
        } else {
            textView.setBackgroundResource(R.drawable.press_changeable_white_bg);
        }

        // Right and bottom margins equal the divider size, leaving gaps that expose the board
        // background.
        LayoutParams params = generateCommonLayoutParams(width, height, rightMargin, rightMargin);

        addView(textView, params);

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperationListener != null) {
                    // num is the digit captured when the key was built, not parsed back from the
                    // key's text.
                    mOperationListener.onNumbers(num);
                }
            }
        });
    }

    private void addDeleteKey(Context context, int width, int height, int rightMargin) {

        RelativeLayout textView = new RelativeLayout(context);
        textView.setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            textView.setBackgroundResource(R.color.CW0);
        } else {
            textView.setBackgroundResource(R.drawable.press_changeable_white_bg);
        }
        ImageView iv = new ImageView(context);
        iv.setImageResource(R.drawable.keyboard_delete);
        textView.addView(iv);

        // No right margin because this is the rightmost column; the bottom margin still draws the
        // divider below it.
        LayoutParams params = generateCommonLayoutParams(width, height, 0, rightMargin);
        params.rowSpec = GridLayout.spec(0, 2);
        params.columnSpec = GridLayout.spec(3, 1);
        // FILL_VERTICAL lets the key stretch over both rows of its span instead of keeping a
        // single row's height.
        params.setGravity(Gravity.FILL_VERTICAL);

        addView(textView, params);

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOperationListener != null) {
                    mOperationListener.onDelete();
                }
            }
        });
    }

    private void addConfirmKey(Context context, int width, int height, int bottomMargin) {
        TextView textView = new FishTextView(context);
        textView.setText("确定");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            textView.setBackgroundResource(R.color.light_blue);
        } else {
            textView.setBackgroundResource(R.drawable.press_changeable_light_blue_bg);
        }
        // One pixel wider than the other keys and given no margins, so no divider is left to its
        // right or below it.
        LayoutParams params = generateCommonLayoutParams(width + 1, height, 0, 0);
        params.rowSpec = GridLayout.spec(2, 2);
        params.columnSpec = GridLayout.spec(3, 1);
        params.setGravity(Gravity.FILL_VERTICAL);

        addView(textView, params);

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOperationListener != null) {
                    mOperationListener.onConfirm();
                }
            }
        });
    }

    private void addDecimalPointKey(Context context, int width, int height, int rightMargin) {
        TextView textView = new FishTextView(context);
        textView.setText(".");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setTextColor(getResources().getColor(R.color.idle_text_dark));
        textView.setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            textView.setBackgroundResource(R.color.CW0);
        } else {
            textView.setBackgroundResource(R.drawable.press_changeable_white_bg);
        }

        LayoutParams params = generateCommonLayoutParams(width, height, rightMargin, rightMargin);

        addView(textView, params);

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOperationListener != null) {
                    mOperationListener.onDecimalPoint();
                }
            }
        });
    }

    private void addHideKey(Context context, int width, int height, int rightMargin) {
        RelativeLayout textView = new RelativeLayout(context);
        textView.setGravity(Gravity.CENTER);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            textView.setBackgroundResource(R.color.CW0);
        } else {
            textView.setBackgroundResource(R.drawable.press_changeable_white_bg);
        }

        ImageView iv = new ImageView(context);
        iv.setImageResource(R.drawable.keyboard_hide);
        textView.addView(iv);

        LayoutParams params = generateCommonLayoutParams(width, height, rightMargin, rightMargin);

        addView(textView, params);

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOperationListener != null) {
                    mOperationListener.onHide();
                }
            }
        });
    }

    /**
     * Shared size and margins for every key; FILL_VERTICAL is set here for all keys, and the
     * spanning keys set it again after changing their specs.
     */
    private GridLayout.LayoutParams generateCommonLayoutParams(int width, int height,
            int rightMargin, int bottomMargin) {
        LayoutParams params = new LayoutParams();
        params.width = width;
        params.height = height;
        params.rightMargin = rightMargin;
        params.bottomMargin = bottomMargin;
        params.setGravity(Gravity.FILL_VERTICAL);
        return params;
    }

}
