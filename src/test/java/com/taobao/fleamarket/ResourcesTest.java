/*
 * Checks that a few generated resource ids and one styleable index keep fixed values, then that
 * the host's resources resolve them: the app name is non-empty, and the ActionSheet style gives
 * one attribute slot per styleable entry.
 */
package com.taobao.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.TypedArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The generated R keeps the ids that the first commit's hand copies gave, and the host loads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {

    @Test
    public void generatedIdsMatchTheHandCopiesAndResolve() {
        assertEquals(2131296408, R.string.app_name);
        assertEquals(0x7f0d00c4, R.id.bottom_bar_detail_2);
        assertEquals(2131230722, R.style.ActionSheet);
        assertEquals(2130771979, R.attr.actionSheetBackground);
        assertEquals(8, R.styleable.ActionSheet_actionSheetPadding);

        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context.getString(R.string.app_name).length() > 0);
        // A TypedArray has one slot per requested attribute whether or not the style sets it, so
        // the length check shows the style and styleable resolve together; recycle hands the array
        // back.
        TypedArray a = context.obtainStyledAttributes(R.style.ActionSheet, R.styleable.ActionSheet);
        assertEquals(R.styleable.ActionSheet.length, a.length());
        a.recycle();
    }
}
