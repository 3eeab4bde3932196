/*
 * Keeps the watcher count and up to MAX_USERS users in memory, and redraws the strip from them
 * whenever either changes. Updates can arrive before the layout is inflated. showCount and
 * showUsers do nothing until onViewCreated has found the views, and onViewCreated then draws
 * whatever was stored. Incoming users go to the front of the list, replacing an older entry with
 * the same userId, and the oldest fall off past the limit.
 */
package com.taobao.taolive.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.taolive.TaoLiveContext;
import com.taobao.taolive.thirdparty.IImageStrategy;
import com.taobao.taolive.ui.model.ChatUser;
import com.taobao.taolive.utils.CountFormatter;
import com.taobao.taolive.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The live room's audience strip: how many watch, and the heads of the latest users who came in,
 * newest first.
 */
public class AvatarFrame extends BaseFrame {

    /** Heads shown at most. */
    static final int MAX_USERS = 8;

    private TextView mCountView;
    private LinearLayout mAvatarList;
    /**
     * Newest first; holds at most MAX_USERS after each addUsers.
     */
    private final List<ChatUser> mUsers = new ArrayList<ChatUser>();
    private long mCount;

    public AvatarFrame(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.taolive_frame_avatar;
    }

    @Override
    protected void onViewCreated(View container) {
        mCountView = (TextView) container.findViewById(R.id.taolive_online_count);
        mAvatarList = (LinearLayout) container.findViewById(R.id.taolive_avatar_list);
        showCount();
        showUsers();
    }

    @Override
    public void reset() {
        // State is cleared before redrawing, so the strip shows zero and no heads for the next
        // room; then the frame is made visible again.
        mUsers.clear();
        mCount = 0;
        showCount();
        showUsers();
        show();
    }

    /** The number of people watching. */
    public void updateCount(long count) {
        mCount = count;
        showCount();
    }

    public void setRoomNum(long count) {
        updateCount(count);
    }

    public void setOnlineCount(long count) {
        updateCount(count);
    }

    /** Replaces the heads shown. */
    public void setUsers(ArrayList<ChatUser> users) {
        // A null or empty list leaves the strip empty, since addUsers still redraws.
        mUsers.clear();
        addUsers(users);
    }

    /** Puts users who just came in in front; a user already shown moves to the front. */
    public void addUsers(ArrayList<ChatUser> users) {
        if (users != null) {
            for (ChatUser user : users) {
                if (user == null) {
                    continue;
                }
                // Drops each shown entry whose userId is == to the new user's, so a user who comes
                // in again appears once, at the front.
                for (Iterator<ChatUser> it = mUsers.iterator(); it.hasNext(); ) {
                    if (it.next().userId == user.userId) {
                        it.remove();
                    }
                }
                // Each user of the batch goes to index 0, so the batch ends up reversed: shown [A,
                // B] plus [C, A] gives [C, A, B] and then [A, C, B].
                mUsers.add(0, user);
            }
            // Trims from the end, so the oldest heads go first.
            while (mUsers.size() > MAX_USERS) {
                mUsers.remove(mUsers.size() - 1);
            }
        }
        showUsers();
    }

    private void showCount() {
        if (mCountView != null) {
            mCountView.setText(mContext.getString(R.string.taolive_online_count, CountFormatter.format(mCount)));
        }
    }

    private void showUsers() {
        if (mAvatarList == null) {
            return;
        }
        // Rebuilds every head from mUsers on each call rather than patching the old views.
        mAvatarList.removeAllViews();
        IImageStrategy imageStrategy = TaoLiveContext.getInstance().getImageStrategy();
        int size = DisplayUtils.dip2px(mContext, 30);
        for (ChatUser user : mUsers) {
            ImageView head = new ImageView(mContext);
            head.setImageResource(R.drawable.taolive_avatar_default);
            head.setContentDescription(user.nick);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Heads are 30 dp squares, spaced by a sixth of their size.
            lp.leftMargin = size / 6;
            mAvatarList.addView(head, lp);
            // The default picture stays when no image strategy is set or the user has no avatar
            // URL.
            if (imageStrategy != null && user.avatarUrl != null && user.avatarUrl.length() > 0) {
                imageStrategy.loadImage(head, user.avatarUrl);
            }
        }
    }
}
