/*
 * Sends one pushed intent through the receiver singleton and reads back what the notification
 * manager holds. Exactly one notification must appear, its ticker taken from the desc inside the
 * body's nested content, and its content intent must carry the item id as a query parameter and
 * the task id in a buryBundle extra.
 */
package com.taobao.fleamarket.message.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** A pushed leave-a-message notice becomes a notification that opens the item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushNotificationTest {

    @Test
    public void aCommentPushShowsItsTextAndOpensTheItem() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent()
                .putExtra("id", "m1")
                .putExtra("task_id", "t1")
                .putExtra("body", "{\"type\":\"1\",\"itemId\":\"42\",\"receiverId\":\"7\","
                        + "\"content\":\"{\\\"desc\\\":\\\"还能便宜点吗\\\"}\"}");
        // The assertions follow straight after, so the notification is posted within this call.
        PushMessageReceiver.getInstance().dispatchUserMessage(context, intent);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("还能便宜点吗", shown.get(0).tickerText.toString());
        // getSavedIntent returns the Intent the PendingIntent was built from, so its data and
        // extras can be read.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("42", open.getData().getQueryParameter("itemId"));
        assertEquals("t1", open.getBundleExtra("buryBundle").getString("taskId"));
    }
}
