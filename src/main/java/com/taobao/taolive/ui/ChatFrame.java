/*
 * Holds up to MAX_MESSAGES chat messages behind a ListView adapter and polls the message provider
 * on the main looper's Handler every PULL_INTERVAL milliseconds. Polling runs only while the frame
 * is resumed and has a provider. setMessageProvider and resume start it, pause and destroy cancel
 * it, and each pull posts the next one. Pulled messages go through addMessage like any other,
 * which trims the oldest and scrolls to the newest, while mLastMessageId keeps the last pulled id
 * so the next pull starts after it.
 */
package com.taobao.taolive.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.taolive.model.ChatMessage;
import com.taobao.taolive.model.LiveMessageProvider;
import com.taobao.taolive.ui.model.ChatUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room's chat list: the lines the viewer sends, who came in, and the room's messages that
 * it takes from the message provider once a second while the room is in front.
 */
public class ChatFrame extends BaseFrame {

    /** Lines kept at most; older ones drop off the top. */
    static final int MAX_MESSAGES = 100;
    /**
     * Milliseconds between pulls; PULL_SIZE caps how many messages one pull asks for.
     */
    static final long PULL_INTERVAL = 1000;
    static final int PULL_SIZE = 3;

    private ListView mListView;
    private final ChatAdapter mAdapter = new ChatAdapter();
    /**
     * ChatAdapter reads this list directly; the pulls run on the main looper, the same thread the
     * adapter reads from.
     */
    private final List<ChatMessage> mMessages = new ArrayList<ChatMessage>();
    /**
     * Kept so that a listener set before inflation is attached in onViewCreated.
     */
    private View.OnTouchListener mTouchListener;

    private LiveMessageProvider mProvider;
    /**
     * Cursor of the pulls: the msgId of the last pulled message, or 0 for a new provider or room.
     */
    private long mLastMessageId;
    /**
     * Starts true, so setting a provider starts pulling without a resume call.
     */
    private boolean mResumed = true;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mPull = new Runnable() {
        @Override
        public void run() {
            // Pulls and then posts the next run, so pulling continues until pause, destroy or a
            // null provider stops schedulePull.
            pullMessages();
            schedulePull();
        }
    };

    public ChatFrame(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.taolive_frame_chat;
    }

    @Override
    protected void onViewCreated(View container) {
        mListView = (ListView) container.findViewById(R.id.taolive_chat_list);
        mListView.setAdapter(mAdapter);
        if (mTouchListener != null) {
            mListView.setOnTouchListener(mTouchListener);
        }
    }

    public void setTouchListener(View.OnTouchListener listener) {
        mTouchListener = listener;
        if (mListView != null) {
            mListView.setOnTouchListener(listener);
        }
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        setTouchListener(listener);
    }

    /** The room's messages come from this provider from now on. */
    public void setMessageProvider(LiveMessageProvider provider) {
        mProvider = provider;
        // A new provider starts from message id 0 rather than from the old provider's cursor.
        mLastMessageId = 0;
        schedulePull();
    }

    public void addMessage(ChatMessage message) {
        if (message == null) {
            return;
        }
        mMessages.add(message);
        // Drops from the head: the 101st message pushes out the first, keeping the newest 100.
        while (mMessages.size() > MAX_MESSAGES) {
            mMessages.remove(0);
        }
        mAdapter.notifyDataSetChanged();
        if (mListView != null) {
            // Scrolls to the newest line after each add.
            mListView.setSelection(mMessages.size() - 1);
        }
    }

    /** Empties the list for a new room. */
    @Override
    public void reset() {
        mMessages.clear();
        mAdapter.notifyDataSetChanged();
        // The cursor rewinds too, so the next pull asks the provider from id 0 again.
        mLastMessageId = 0;
        show();
    }

    public void resume() {
        mResumed = true;
        schedulePull();
    }

    public void pause() {
        mResumed = false;
        mHandler.removeCallbacks(mPull);
    }

    @Override
    public void destroy() {
        pause();
        mProvider = null;
    }

    private void schedulePull() {
        // Removing first keeps at most one pending pull, so repeated resume or setMessageProvider
        // calls don't multiply the rate.
        mHandler.removeCallbacks(mPull);
        if (mResumed && mProvider != null) {
            mHandler.postDelayed(mPull, PULL_INTERVAL);
        }
    }

    private void pullMessages() {
        if (mProvider == null) {
            return;
        }
        // each pull takes what came after the last message shown, a few at a time; the cursor stays
        // when nothing came
        ArrayList<ChatMessage> messages = mProvider.syncGetMessages(mLastMessageId, PULL_SIZE);
        if (messages != null) {
            for (ChatMessage message : messages) {
                addMessage(message);
                // Advances to each message's id in turn, so after a pull the cursor holds the last
                // message's id: ids 7, 8 and 9 leave it at 9.
                mLastMessageId = message.msgId;
            }
        }
    }

    /** The text of one line: the sender's nick in the line's colour, then what was said. */
    private CharSequence textOf(ChatMessage message) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        // An enter line names every user who came in, joined by the ideographic comma, and colours
        // the whole line.
        if (message.type == ChatMessage.MessageType.ENTER) {
            StringBuilder nicks = new StringBuilder();
            if (message.users != null) {
                for (ChatUser user : message.users) {
                    if (nicks.length() > 0) {
                        nicks.append("、");
                    }
                    nicks.append(user.nick);
                }
            }
            text.append(mContext.getString(R.string.taolive_chat_enter, nicks));
            text.setSpan(new ForegroundColorSpan(colorOf(message.color)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return text;
        }
        // A message line colours only the "nick: " part and leaves the content in the view's
        // white.
        if (message.nick != null) {
            text.append(message.nick).append(": ");
            text.setSpan(new ForegroundColorSpan(colorOf(message.color)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (message.content != null) {
            text.append(message.content);
        }
        return text;
    }

    /** A message's colour is a colour resource, or, from createText, the colour itself. */
    private int colorOf(int color) {
        // Tries the value as a colour resource id first; when no such resource exists, the value
        // is taken as the colour itself.
        try {
            return mContext.getResources().getColor(color);
        } catch (Resources.NotFoundException e) {
            return color;
        }
    }

    private class ChatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled line when there is one; only new lines get the style and the
            // padding of 4 dp vertical and 8 dp horizontal.
            TextView line = (TextView) convertView;
            if (line == null) {
                line = new TextView(mContext);
                line.setTextColor(Color.WHITE);
                line.setTextSize(14);
                int pad = (int) (4 * mContext.getResources().getDisplayMetrics().density);
                line.setPadding(pad * 2, pad, pad * 2, pad);
            }
            line.setText(textOf(mMessages.get(position)));
            return line;
        }
    }
}
