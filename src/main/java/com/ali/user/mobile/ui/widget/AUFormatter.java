/*
 * Contract for code that reformats an Editable's text in place.
 */
package com.ali.user.mobile.ui.widget;

import android.text.Editable;

public interface AUFormatter {
    public void format(Editable paramEditable);
}
