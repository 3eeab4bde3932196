/*
 * Builds five message subjects that differ only in type and unread count, binds each through the
 * tab's list adapter, and checks the title, the last text and the unread badge. The badge shows
 * counts up to two digits as they are, caps 150 at "99+", hides itself at zero, and for type 4
 * shows as a visible but empty dot. A click on the first row must hand that row's subject to
 * readMessage.
 */
package com.taobao.fleamarket.message.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltefen.message.bean.MessageSubject;
import com.jaltefen.message.bean.type.MessageType;
import com.taobao.fleamarket.R;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The messages tab's rows: who wrote, what, and the unread badge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageListTest {

    /**
     * Created as a SYSTEM send subject and then given its type, so one nick, one text and an empty
     * avatar url are shared by all rows.
     */
    private static MessageSubject subject(int type, int unread) {
        MessageSubject s = MessageSubject.createSendMessageSubject(MessageType.SYSTEM, 1L, 2L, 3L, "卖家小王");
        s.setType(type);
        s.setUnreadMsgNum(unread);
        s.setContent("宝贝还在吗");
        s.setAvatarUrl("");
        return s;
    }

    @Test
    public void rowsShowTheSenderTheTextAndTheUnreadBadge() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<MessageSubject> opened = new ArrayList<MessageSubject>();
        // readMessage records each opened subject; deleteMessage is left empty since no delete is
        // tried.
        MessageListAdapter adapter = new MessageListAdapter(activity) {
            @Override
            public void readMessage(@NotNull MessageSubject subject) {
                opened.add(subject);
            }

            @Override
            public void deleteMessage(@NotNull MessageSubject subject) {
            }
        };
        int system = MessageType.SYSTEM.getValue();
        // Positions 0 to 4 hold unread 5, 42, 150, 0 and then type 4 with 3 unread.
        adapter.addItemTop(Arrays.asList(subject(system, 5), subject(system, 42), subject(system, 150), subject(system, 0), subject(4, 3)));
        FrameLayout parent = new FrameLayout(activity);

        View row = adapter.getView(0, null, parent);
        assertEquals("卖家小王", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("宝贝还在吗", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());
        assertEquals("5", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());
        assertEquals("42", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.tv_unread)).getText().toString());
        // 150 is above 99, so the badge shows "99+" instead of the number.
        assertEquals("99+", ((TextView) adapter.getView(2, null, parent).findViewById(R.id.tv_unread)).getText().toString());
        assertEquals(View.GONE, adapter.getView(3, null, parent).findViewById(R.id.tv_unread).getVisibility());
        // Although this subject has 3 unread, its type 4 row shows the badge with no text.
        TextView dot = (TextView) adapter.getView(4, null, parent).findViewById(R.id.tv_unread);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals("", dot.getText().toString());

        // The click goes to rl_comment, and the recorded subject's unread count of 5 proves it is
        // the row-0 subject.
        row.findViewById(R.id.rl_comment).performClick();
        assertEquals(1, opened.size());
        assertEquals(5, opened.get(0).getUnreadMsgNum());
    }
}
