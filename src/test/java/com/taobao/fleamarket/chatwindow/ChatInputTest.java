/*
 * Builds a ChatWindowView inside a FragmentActivity with a listener that records each outgoing
 * message and answers with the `accept` flag. One test checks that the send button shows only
 * while there is text, and that the text is cleared only when sendMsg returns true. The other test
 * checks that the face panel and the more grid never show together, and that resetView closes the
 * more grid.
 */
package com.taobao.fleamarket.chatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.chatwindow.bean.FaceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The chat input bar: typed text goes out through the screen's listener; the face panel opens and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatInputTest {

    /**
     * Each message handed to sendMsg, in order. JUnit makes a new test instance per test, so this
     * starts empty each time.
     */
    private final List<String> sent = new ArrayList<String>();
    /**
     * The value sendMsg returns; the first test sets it to false to see a refused send.
     */
    private boolean accept = true;

    /**
     * Each call builds a fresh activity with the view as its content. The listener's other
     * callbacks do nothing, and sendExpression returns false.
     */
    private ChatWindowView input() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatWindowView view = new ChatWindowView(activity);
        activity.setContentView(view);
        view.setOnChatWindowClickListener(new ChatWindowView.OnChatWindowClickListener() {
            @Override
            public boolean sendMsg(String msg) {
                sent.add(msg);
                return accept;
            }

            @Override
            public boolean sendExpression(FaceItem expression) {
                return false;
            }

            @Override
            public void onChatMoreItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
            }

            @Override
            public void onClickFace(View v) {
            }

            @Override
            public void onClickActionMore(View view) {
            }
        });
        return view;
    }

    @Test
    public void typedTextIsSentAndClearedOnlyWhenTheSendSucceeds() {
        ChatWindowView view = input();
        View send = view.findViewById(R.id.chat_send_button);
        // With no text, the send button is hidden.
        assertEquals(View.GONE, send.getVisibility());

        view.getChatContentView().setText("还在吗");
        assertEquals(View.VISIBLE, send.getVisibility());
        // While there is text, the face button is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.pond_chat_action_exp).getVisibility());
        send.performClick();
        assertEquals("还在吗", sent.get(0));
        // An accepted send empties the input, which hides the send button again.
        assertEquals("", view.getChatContentView().getText().toString());
        assertEquals(View.GONE, send.getVisibility());

        accept = false;
        view.getChatContentView().setText("包邮吗");
        send.performClick();
        assertEquals("包邮吗", sent.get(1));
        // A refused send still reaches sendMsg, so `sent` now has two entries, but the text stays
        // in the input.
        assertEquals("包邮吗", view.getChatContentView().getText().toString());
    }

    @Test
    public void facePanelAndMoreGridExcludeEachOther() {
        ChatWindowView view = input();
        View faces = view.findViewById(R.id.chat_exp_more);
        View more = view.findViewById(R.id.pond_chat_more);
        // The more grid starts closed.
        assertFalse(view.isShowMore());

        view.findViewById(R.id.pond_chat_action_exp).performClick();
        assertEquals(View.VISIBLE, faces.getVisibility());
        view.findViewById(R.id.pond_chat_action_more).performClick();
        // Opening the more grid hides the face panel.
        assertEquals(View.GONE, faces.getVisibility());
        assertEquals(View.VISIBLE, more.getVisibility());
        assertTrue(view.isShowMore());

        view.resetView();
        assertFalse(view.isShowMore());
    }
}
