/*
 * Fills three lists through the add methods. Each add ignores null and checks at once, so a newly
 * added button starts in the right state. validate walks the inputs, then the checkboxes, and sets
 * every button to the single result. release empties the lists but does not unregister this object
 * from the views it was added to.
 */
package com.ali.user.mobile.ui.widget.validator;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Enables the form's buttons only while every shown input holds text and every checkbox is
 * ticked. Inputs that are hidden do not count. Added as text watcher and checkbox listener, it
 * checks again on each change.
 */
public class EditTextHasNullChecker implements TextWatcher, CompoundButton.OnCheckedChangeListener {
    private final List<TextView> checkViews = new ArrayList<TextView>();
    private final List<CompoundButton> checkBoxes = new ArrayList<CompoundButton>();
    private final List<View> buttons = new ArrayList<View>();

    public void addNeedCheckView(TextView view) {
        if (view != null) {
            checkViews.add(view);
        }
        validate();
    }

    public void addNeedCheckCheckBox(CompoundButton checkBox) {
        if (checkBox != null) {
            checkBoxes.add(checkBox);
        }
        validate();
    }

    public void addNeedEnabledButton(View button) {
        if (button != null) {
            buttons.add(button);
        }
        validate();
    }

    public void validate() {
        boolean filled = true;
        for (TextView view : checkViews) {
            // isShown is false when the view or any ancestor is not visible, so hiding an input
            // drops it from the check. Hiding fires no text or check event, so callers must call
            // validate themselves afterwards.
            if (view.isShown() && TextUtils.isEmpty(view.getText())) {
                filled = false;
                break;
            }
        }
        for (CompoundButton checkBox : checkBoxes) {
            if (!checkBox.isChecked()) {
                filled = false;
                break;
            }
        }
        // With no inputs and no checkboxes registered, filled stays true and every button is
        // enabled.
        for (View button : buttons) {
            button.setEnabled(filled);
        }
    }

    public void release() {
        checkViews.clear();
        checkBoxes.clear();
        buttons.clear();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only this text callback checks again; the other two are required by TextWatcher and left
        // empty.
        validate();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        validate();
    }
}
