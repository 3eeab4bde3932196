package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A checkbox with the linked text of what the user agrees to (the link's address rides along). */
public class AUCheckboxWithLinkText extends LinearLayout {
    private final CheckBox checkBox;
    private final TextView linkText;

    public AUCheckboxWithLinkText(Context context) {
        this(context, null);
    }

    public AUCheckboxWithLinkText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        checkBox = new CheckBox(context);
        addView(checkBox);
        linkText = new TextView(context);
        linkText.setTextColor(Color.BLUE);
        addView(linkText);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public TextView getLinkTextView() {
        return linkText;
    }

    public void setLinkText(String text) {
        linkText.setText(text);
    }

    /** The address that the link text opens. */
    public void setTextViewUri(String uri) {
        linkText.setTag(uri);
    }
}
