/*
 * Robolectric tests that a FastCopyTextView copies its text to the system clipboard on a long
 * press and announces it with a toast, and that it copies nothing while it has no text. Each test
 * builds a fresh Activity that supplies both the view's context and the clipboard service.
 */
package com.taobao.fleamarket.activity.transaction.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FastCopyTextViewTest {

    @Test
    public void longPressCopiesTheOrderNumber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FastCopyTextView orderId = new FastCopyTextView(activity);
        orderId.setTextDesc("订单号");
        orderId.setText("20261215001");

        // performLongClick returns true only when a long-click handler consumes the press, so true
        // here means the copy path ran.
        assertTrue(orderId.performLongClick());

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("20261215001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast text is the description set above, 订单号, followed by 已复制.
        assertEquals("订单号已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyTextCopiesNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FastCopyTextView address = new FastCopyTextView(activity);
        activity.setContentView(address);

        // No text was ever set, so the press is not consumed and no primary clip may exist.
        assertFalse(address.performLongClick());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(clipboard.hasPrimaryClip());
    }
}
