/*
 * Frames a message sent by the current user. init inflates a shared layout that holds the avatar,
 * the admin icon, the send-error icon, a progress view and a time label, then puts the subclass's
 * initView content into that layout's content frame. setData fills the shared parts from the bean,
 * wires the avatar and error clicks, and calls the subclass's initData last. dateDepict turns a
 * timestamp into the label text, and the other-user frame uses it too.
 */
package com.taobao.fleamarket.ponds.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.android.remoteobject.sync.Sync;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.ponds.chat.bean.PondsChatBean;
import com.taobao.fleamarket.ui.widget.FishImageView;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public abstract class BaseMineChatView extends BaseChatView {
    public BaseMineChatView(Context context) {
        super(context);
    }

    public BaseMineChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMineChatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private FishAvatarImageView avatar;
    private View tangIcon;
    protected FishImageView chatSendError;
    private View progress;
    private FishTextView chatTime;

    @Override
    protected void init(Context context) {
        // A failure partway through is logged and swallowed, so the fields looked up after it stay
        // null. setData returns at once only when avatar is still null.
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.ponds_chat_base_mine_view, null);
            addView(view);
            avatar = (FishAvatarImageView) view.findViewById(R.id.pond_chat_mine_avatar);
            chatSendError = (FishImageView) view.findViewById(R.id.pond_chat_send_error);
            tangIcon = view.findViewById(R.id.pond_chat_tang_icon);
            progress = view.findViewById(R.id.pond_chat_send_progress);
            chatTime = (FishTextView) view.findViewById(R.id.pond_chat_view_time);
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.pond_mine_chat_content);
            // The subclass view goes into the content frame inside the shared layout, not directly
            // into this view.
            View _view = initView(context);
            if (_view != null) {
                frameLayout.addView(_view);
            }
        }catch (Exception e){
            TBSUtil.errorLog("BaseYouChatView.init",e);
        }
    }

    /**
     * Shows the error icon only when isSuccess is false. Does nothing if init never found the
     * icon.
     */
    public void sendMessageSuccess(boolean isSuccess) {
        if (chatSendError != null) {
            if (isSuccess) {
                chatSendError.setVisibility(View.GONE);
            } else {
                chatSendError.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setData(final PondsChatBean pondsChatBean) {
        if (pondsChatBean == null||avatar==null) {
            return;
        }
        avatar.setUserId(pondsChatBean.userId);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click uses the bean captured by this call, and each setData call installs a
                // new listener for the new bean.
                v.getContext().startActivity(UserInfoActivity.createIntent(v.getContext(), pondsChatBean.userName, pondsChatBean.userId));
            }
        });
        tangIcon.setVisibility(pondsChatBean.isAdmin ? View.VISIBLE : View.GONE);
        chatSendError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing and the icon stays. With one, the
                // icon is hidden before the listener receives the bean.
                if (onChatViewListener != null) {
                    chatSendError.setVisibility(View.GONE);
                    onChatViewListener.onClickSendError(pondsChatBean);
                }
            }
        });
        if (progress != null) {
            // A sendStatus of 0 hides the progress view, and any other value shows it.
            progress.setVisibility(pondsChatBean.sendStatus == 0 ? View.GONE : View.VISIBLE);
        }
        // A null report time hides the label, so text from an earlier bean is not left showing.
        if(pondsChatBean.longReportTime!=null){
            chatTime.setVisibility(View.VISIBLE);
            chatTime.setText(dateDepict(pondsChatBean.longReportTime.longValue()));
        }else{
            chatTime.setVisibility(View.GONE);
        }
        sendMessageSuccess(pondsChatBean.isSendSuccess);
        initData(pondsChatBean);
    }
    private static SimpleDateFormat todayFormat=new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat _format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    private static final String _fmt = "yyyy年MM月dd日 HH:mm";
    private static final String todayFmt = "HH:mm";

    /**
     * "now" is Sync.getInstance().getDate() when that is non-null, else the device clock. A time
     * on the same calendar day gives HH:mm, and the previous calendar day gives the literal 昨天
     * followed by HH:mm. Any other time, earlier or later, gives the full year, month, day and
     * time.
     */
    public static String dateDepict(long date) {
        Long now= Sync.getInstance().getDate();
        if(now==null)now=System.currentTimeMillis();
        String msg = "";
        Calendar timeCalendar = new GregorianCalendar();
        timeCalendar.setTime(new Date(date));

        Calendar nowCalendar = new GregorianCalendar();
        nowCalendar.setTime(new Date(now));

        boolean sameYear = timeCalendar.get(Calendar.YEAR) == nowCalendar
                .get(Calendar.YEAR);//今年
        boolean sameMonth = timeCalendar.get(Calendar.MONTH) == nowCalendar
                .get(Calendar.MONTH);
        boolean sameDay = timeCalendar.get(Calendar.DATE) == nowCalendar
                .get(Calendar.DATE);//今天
        // Yesterday is found by moving the message time forward one day and matching year and day
        // of year, which also works across month and year ends. For example, a message at 23:10 on
        // 31 December viewed at 08:00 on 1 January gives 昨天23:10.
        Calendar nextCalendar = (Calendar) timeCalendar.clone();
        nextCalendar.add(Calendar.DATE, 1);
        boolean yesterDay= nextCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && nextCalendar.get(Calendar.DAY_OF_YEAR) == nowCalendar.get(Calendar.DAY_OF_YEAR);//昨天
        if(sameYear&&sameMonth&&sameDay){
            msg = todayFormat.format(new Date(date));
        }else if(yesterDay){
            msg="昨天"+todayFormat.format(new Date(date));
        }else{
            msg = _format.format(new Date(date));
        }

        return msg;
    }

    protected abstract View initView(Context context);

}
