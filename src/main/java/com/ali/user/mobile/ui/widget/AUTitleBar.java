/*
 * Builds a three-part horizontal bar in code: a back button, a single-line centred title that
 * takes the remaining width, and a right-hand button that starts hidden. Both buttons get fixed
 * ids so that a shared click handler can tell them apart. Callers set the title, the back button's
 * text and the listeners. Giving the right-hand button a listener through setRightButtonListener
 * also shows it.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.resources.generated.ResourceIds.IdRes;

/**
 * The account pages' title bar: a back button on the left, the title, and a generic button on the
 * right. It builds its own children.
 */
public class AUTitleBar extends LinearLayout {
    private final Button backButton;
    private final TextView titleText;
    private final Button genericButton;

    public AUTitleBar(Context context) {
        this(context, null);
    }

    public AUTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        backButton = new Button(context);
        backButton.setText("<");
        backButton.setId(IdRes.title_bar_back_button); // the ids the pages' click handlers compare
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleText = new TextView(context);
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine(true);
        // Zero width with weight 1 makes the title fill the space between the two buttons, and the
        // single-line setting keeps a long title on one line.
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        genericButton = new Button(context);
        // INVISIBLE rather than GONE, so the button keeps its space in the row and the title does
        // not shift when the button is shown.
        genericButton.setVisibility(View.INVISIBLE);
        genericButton.setId(IdRes.title_bar_right_button);
        addView(genericButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setBackButtonText(String text) {
        backButton.setText(text);
    }

    public void setBackButtonVisiable(boolean visible) {
        // Hiding also uses INVISIBLE, so the back button's space stays reserved and the title does
        // not move.
        backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBackButtonListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setGenericButtonListener(OnClickListener listener) {
        genericButton.setOnClickListener(listener);
    }

    public void setGenericButtonVisiable(boolean visible) {
        genericButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /** The right-hand button is the generic one; giving it a listener shows it. */
    public void setRightButtonListener(OnClickListener listener) {
        setGenericButtonListener(listener);
        // A null listener clears the click handler and hides the button, and any other listener
        // shows it.
        setGenericButtonVisiable(listener != null);
    }
}
