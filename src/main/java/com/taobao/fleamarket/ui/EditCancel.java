/*
 * Builds its two children in code: an EditText that takes all the width left over, and a clear
 * icon after it. A TextWatcher on the field ties the icon's visibility to whether the field is
 * empty. Focus requests made on the layout are passed on to the field.
 */
package com.taobao.fleamarket.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;

/**
 * A text field with a clear button that shows while it holds text. The layout's placeholder
 * attribute gives the hint, password hides what is typed.
 */
public class EditCancel extends LinearLayout {
    private final EditText mEditText;
    private final ImageView mCancel;

    public EditCancel(Context context) {
        this(context, null);
    }

    public EditCancel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The styled attributes are read and recycled at once, before any child is made; when they
        // are absent there is no password mode and the hint is null.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditCancel);
        boolean password = a.getBoolean(R.styleable.EditCancel_password, false);
        String placeholder = a.getString(R.styleable.EditCancel_placeholder);
        a.recycle();

        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mEditText.setHint(placeholder);
        if (password) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Width 0 with weight 1 lets the field fill whatever space the clear icon does not use.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mCancel = new ImageView(context);
        mCancel.setImageResource(R.drawable.edit_cancel_ui);
        mCancel.setContentDescription("清除");
        // Starts hidden because the field starts empty; after that only afterTextChanged changes
        // it.
        mCancel.setVisibility(View.GONE);
        mCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through setText, so afterTextChanged runs and hides the icon
                // again.
                mEditText.setText("");
            }
        });
        addView(mCancel);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mCancel.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        // Focus asked of the layout lands on the text field, so the cursor and keyboard go to it.
        return mEditText.requestFocus(direction, previouslyFocusedRect);
    }
}
