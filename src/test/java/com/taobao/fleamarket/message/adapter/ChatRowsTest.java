/*
 * Drives the chat list adapter directly on a plain Activity, feeding it a two-message page list
 * and overriding its screen callbacks so that each request to the screen is appended to one list.
 * The text row and the image row are checked for which content view is visible, and a long press
 * and a tap on the image row must produce a cache request, a copy request carrying that message,
 * and a show request, in that order. It ends by passing the image row back as the recycled view
 * for the text message, which must reset both views' visibility.
 */
package com.taobao.fleamarket.message.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltefen.message.bean.MessageContent;
import com.jaltefen.message.bean.base.PageList;
import com.jaltefen.message.bean.type.ChatMessageType;
import com.taobao.fleamarket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The chat screen's rows: text and image bubbles, the copy request and the image tap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatRowsTest {

    /**
     * Every message comes from sender 7 with the same nick, so rows differ only in id, media type,
     * text and media url.
     */
    private static MessageContent message(long id, int mediaType, String content, String mediaUrl) {
        MessageContent m = new MessageContent();
        m.setId(id);
        m.setSenderId(7L);
        m.setSenderNick("卖家小王");
        m.setMediaType(mediaType);
        m.setContent(content);
        m.setMediaUrl(mediaUrl);
        return m;
    }

    @Test
    public void textAndImageRowsAskTheScreenForCopyAndImages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageList<MessageContent> list = new PageList<MessageContent>();
        // Index 0 is the text message and index 1 the image message; the getView positions below
        // rely on this order.
        list.addItemTop(Arrays.asList(message(1, ChatMessageType.TEXT.getValue(), "还在吗", null),
                message(2, ChatMessageType.IMAGE.getValue(), "[图片]", "http://img.example/1.jpg")), false);
        // Records, in call order, the holder's message for a copy request and "cache " or "show "
        // plus the url, so one assertion checks both what was asked and the sequence.
        final List<Object> asked = new ArrayList<Object>();
        // The send, share and appraisal callbacks do nothing, because only the copy and image
        // requests are checked here.
        ChatDetailListAdapter adapter = new ChatDetailListAdapter(activity, list) {
            public void sendMessage(MessageContent m) { }
            public void toShare(MessageContent m) { }
            public void toAppraisal(MessageContent m) { }
            public void showCopy(ViewHolder holder) { asked.add(holder.messageContent); }
            public void cacheImageUrl(String url) { asked.add("cache " + url); }
            public void showImageUrl(String url) { asked.add("show " + url); }
        };
        FrameLayout parent = new FrameLayout(activity);

        // A null convertView makes the adapter inflate a fresh row.
        View text = adapter.getView(0, null, parent);
        assertEquals("还在吗", ((TextView) text.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, text.findViewById(R.id.iv_content).getVisibility());

        View image = adapter.getView(1, null, parent);
        assertEquals(View.GONE, image.findViewById(R.id.tv_content).getVisibility());
        assertEquals(View.VISIBLE, image.findViewById(R.id.iv_content).getVisibility());
        // The expected list puts the cache request first, so it is recorded no later than binding
        // the image row at getView(1), before this long press.
        image.findViewById(R.id.fl_content).performLongClick();
        image.findViewById(R.id.iv_content).performClick();
        // list.get(1) is the image message itself, so the copy request must carry the long-pressed
        // row's message and not a copy or another row's.
        assertEquals(Arrays.<Object>asList("cache http://img.example/1.jpg", list.get(1), "show http://img.example/1.jpg"), asked);

        // A recycled image row shows the next text message.
        assertSame(image, adapter.getView(0, image, parent));
        // The recycled row must show the text view again and hide the image, or stale image state
        // would leak into the text message.
        assertEquals(View.VISIBLE, image.findViewById(R.id.tv_content).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.iv_content).getVisibility());
    }
}
