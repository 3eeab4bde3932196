/*
 * Builds a chat input bar from an inflated layout: a text box, a send button, a face button that
 * opens a face panel, and a more button that opens an action grid. Typing text swaps the face and
 * more buttons for the send button and closes both panels, while emptying the box brings them
 * back. The two panels exclude each other, and opening either hides the soft keyboard. A host
 * registers OnChatWindowClickListener to send text and faces, handle grid items and get a
 * keyboard-shown guess that onLayout derives from the bar's bottom edge; with no listener set,
 * sends do nothing.
 */
package com.taobao.fleamarket.chatwindow;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.chatwindow.preview.PreviewPopuWindow;
import com.taobao.fleamarket.chatwindow.bean.FaceItem;
import com.taobao.fleamarket.function.archive.TbsUtil;
import com.taobao.fleamarket.message.adapter.GridActionAdapter;
import com.taobao.fleamarket.ui.widget.FishButton;
import com.taobao.fleamarket.ui.widget.FishEditText;
import com.taobao.fleamarket.ui.widget.FishImageView;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class ChatWindowView extends FrameLayout {

    @XView(R.id.im_open_service_window)
    private FishImageView hideKeyBoard;

    @XView(R.id.chat_exp_more)
    private FaceWindowView faceWindowView;

    @XView(R.id.pond_chat_more)
    private GridView gridView;

    @XView(R.id.pond_chat_box_content)
    private FishEditText chatBoxContent;

    @XView(R.id.chat_send_button)
    private View sendButton;

    @XView(R.id.pond_chat_action_exp)
    private FishButton sendExp;

    @XView(R.id.pond_chat_action_more)
    private View chatActionMore;



    @XView(R.id.content_window_layout)
    private LinearLayout contentWindowLayout;

    private OnChatWindowClickListener onChatWindowClickListener;
    private InputMethodManager imm;
    /**
     * Created on the first touch preview and reused for every later one.
     */
    private PreviewPopuWindow previewPopuWindow;
    /**
     * Screen height minus status bar height, fixed at construction; onLayout compares the bar's
     * bottom edge with it to guess whether the keyboard is up.
     */
    private int screenHeight;

    /**
     * Receives the delayed message posted by showSoftKeyBoard; toggleSoftInput flips the keyboard
     * state rather than forcing it open. The no-argument Handler binds to the looper of the thread
     * that builds this view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(imm != null)
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    };

    /**
     * All three constructors end in initView, so the layout and listeners are set up however the
     * view is created.
     */
    public ChatWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public ChatWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ChatWindowView(Context context) {
        super(context);
        initView(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.comui_chat_window, null);
        addView(view);
        // Every @XView field is read from here on, so this injection has to run before any
        // listener below is attached.
        XUtil.inject(this, view);
        // For example, a 1920 px screen with a 60 px status bar gives 1860.
        screenHeight = DisplayUtil.getScreenHeight(getContext())-DisplayUtil.getStatusBarHeight(getContext());

        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        chatBoxContent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the box while a panel is open closes the panels and restores the idle
                // buttons; otherwise the tap is left to the text box.
                if (gridView.getVisibility() == View.VISIBLE || faceWindowView.getVisibility() == View.VISIBLE) {
                    resetView();
                }
            }
        });

        chatBoxContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtil.isNotEmpty(s)) {
                    sendButton.setVisibility(VISIBLE);
                    sendExp.setVisibility(GONE);
                    // showAnimation uses fillAfter, so the more button would keep its end
                    // transform; clearing it here drops that state before the button is hidden.
                    chatActionMore.clearAnimation();
                    chatActionMore.setVisibility(GONE);
                    gridView.setVisibility(GONE);
                    faceWindowView.setVisibility(GONE);
                } else {
                    sendButton.setVisibility(GONE);
                    sendExp.setVisibility(VISIBLE);
                    chatActionMore.setVisibility(VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        chatActionMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The face panel is closed first so the grid never opens alongside it.
                faceWindowView.setVisibility(GONE);
                sendExp.setBackgroundResource(R.drawable.comui_face_icon_selector);
                // Closing the grid hands focus back to the text box and plays the reset animation;
                // opening it hides the keyboard and plays the selected animation.
                if (gridView.getVisibility() == View.VISIBLE) {
                    gridView.setVisibility(GONE);
                    chatBoxContent.requestFocus();
                    hideAnimation();
                } else {
                    gridView.setVisibility(VISIBLE);
                    hideSoftKeyBoard();
                    showAnimation();
                }
                if (onChatWindowClickListener != null) {
                    onChatWindowClickListener.onClickActionMore(v);
                }
                {
                    invalidate();
                }
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChatWindowClickListener != null) {
                    String content = chatBoxContent.getText().toString();
                    // The text is cleared only when the listener reports success, so a failed send
                    // keeps the draft. setText also fires the watcher above, which brings the face
                    // button back as well.
                    if (onChatWindowClickListener.sendMsg(content)) {
                        chatBoxContent.setText("");
                        sendButton.setVisibility(GONE);
                        chatActionMore.setVisibility(VISIBLE);
                    }
                    // The click is tracked whether or not the send succeeded, but only when a
                    // listener is set.
                    TbsUtil.trackClick(getContext(), "Send");
                }
            }
        });
        sendExp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only GONE counts as closed; any other visibility takes the closing branch.
                if (faceWindowView.getVisibility() == View.GONE) {
                    gridView.setVisibility(GONE);
                    faceWindowView.setVisibility(VISIBLE);
                    sendExp.setBackgroundResource(R.drawable.comui_keyboard_icon_selector);
                    hideSoftKeyBoard();
                    TbsUtil.trackClick(getContext(), "Emotion");
                } else {
                    sendExp.setBackgroundResource(R.drawable.comui_face_icon_selector);
                    faceWindowView.setVisibility(GONE);
                    // The keyboard comes back 500 ms later through mHandler, after focus has moved
                    // to the text box.
                    chatBoxContent.setFocusable(true);
                    chatBoxContent.requestFocus();
                    showSoftKeyBoard();
                }

                // The listener hears every face-button click, whichever way the panel was toggled.
                if (onChatWindowClickListener != null) {
                    onChatWindowClickListener.onClickFace(sendExp);
                }
                {
                    invalidate();
                }
            }
        });

        faceWindowView.setExpWindowViewListener(new FaceWindowViewListener() {

            @Override
            public void onChangedItem(int position, FaceItem emotion) {
                if (onChatWindowClickListener != null) {
                    // A face is recorded in FaceHistoryManager only after a successful send. Without a
                    // listener nothing is sent or recorded.
                    boolean result = onChatWindowClickListener.sendExpression(emotion);
                    if(result){
                        FaceHistoryManager.getInstance().addRecent(emotion);
                    }
                }
            }

            @Override
            public void onChangeTouchItem(FaceItem emotion) {
                if (previewPopuWindow == null) {
                    previewPopuWindow = new PreviewPopuWindow(getContext());
                }
                // A null face closes the preview; any other face replaces its content and shows
                // it.
                if (emotion == null) {
                    previewPopuWindow.dismiss();
                } else {
                    previewPopuWindow.setData(emotion);
                    previewPopuWindow.show();
                }
            }
        });

        initGridView();
    }

    private void showAnimation() {
        try {
            // Animations are skipped on devices whose model name contains a given substring, and
            // any Throwable is swallowed so a failed animation never stops the click handling.
            if(Build.MODEL.toLowerCase().indexOf("coolpad")<0) {
                Animation action = AnimationUtils.loadAnimation(getContext(), R.anim.comui_chat_more_selected);
                // fillAfter keeps the button in its end pose until the reset animation or
                // clearAnimation replaces it.
                action.setFillAfter(true);
                chatActionMore.startAnimation(action);
            }
        } catch (Throwable e) {}
    }

    /**
     * Same device check and error swallowing as showAnimation, but plays the reset animation.
     */
    private void hideAnimation() {
        try {
            if(Build.MODEL.toLowerCase().indexOf("coolpad")<0) {
                Animation action = AnimationUtils.loadAnimation(getContext(), R.anim.comui_chat_more_reset);
                action.setFillAfter(true);
                chatActionMore.startAnimation(action);
            }
        } catch (Throwable e) {}
    }

    /**
     * Returns the bar to its idle state: both panels closed, face and more buttons shown with the
     * face icon, send button hidden. The null check on sendButton guards calls made before
     * injection filled the fields; the text itself is left untouched.
     */
    public void resetView() {
        if (sendButton != null) {
            sendButton.setVisibility(GONE);
            gridView.setVisibility(GONE);
            faceWindowView.setVisibility(GONE);
            sendExp.setVisibility(VISIBLE);
            sendExp.setBackgroundResource(R.drawable.comui_face_icon_selector);
            chatActionMore.setVisibility(VISIBLE);
        }
    }

    /**
     * True when either panel is open; false if either view is null.
     */
    public boolean isShowMore() {
        if (faceWindowView != null && gridView != null) {
            if (faceWindowView.getVisibility() == View.VISIBLE || gridView.getVisibility() == VISIBLE) {
                return true;
            }
        }
        return false;
    }

    private void initGridView() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                if (onChatWindowClickListener != null) {
                    onChatWindowClickListener.onChatMoreItemClick(parent, arg1, position, arg3);
                    // Position 0 is tracked under the Album event, and only when a listener is
                    // set.
                    if(position==0){
                        TbsUtil.trackClick(getContext(), "Album");
                    }
                }
            }
        });
        gridView.setAdapter(new GridActionAdapter(getContext()));
    }

    public void hideSoftKeyBoard() {
        View view = null;
        try {
            // The cast fails when the context is not an Activity; the exception is swallowed, view
            // stays null and nothing is hidden.
            view = ((Activity) getContext()).getCurrentFocus();
        } catch (Exception e) {
        }
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns at once; the keyboard change happens when mHandler handles the queued message.
     */
    public void showSoftKeyBoard() {
        // toggle the soft keyboard after a short delay
        mHandler.sendMessageDelayed(mHandler.obtainMessage(), 500);
    }

    public void setOnChatWindowClickListener(OnChatWindowClickListener onChatWindowClickListener) {
        this.onChatWindowClickListener = onChatWindowClickListener;
    }

    /**
     * sendMsg and sendExpression return true on success, which decides whether the text box is
     * cleared or the face is stored as recent.
     */
    public interface OnChatWindowClickListener {
        public boolean sendMsg(String msg);

        public boolean sendExpression(FaceItem expression);

        public void onChatMoreItemClick(AdapterView<?> parent, View arg1, int position, long arg3);

        public void onClickFace(View v);

        // None of the chat screens acts on the keyboard guess, so by default it is dropped.
        public default void isShowSoftKeyBoard(boolean isShow) {
        }

        public void onClickActionMore(View view);
    }

    public FishEditText getChatContentView() {
        return this.chatBoxContent;
    }

    /**
     * Returns the laid-out height of the content layout, or measures it without constraints when
     * that height is under 10 px, as before the first layout pass. A null layout or any failure
     * gives 0.
     */
    public int getChatContentViewMeasureHeight() {
        try {
            if (contentWindowLayout == null)
                return 0;
            int v = contentWindowLayout.getHeight();
            if (v < 10) {
                contentWindowLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                v = contentWindowLayout.getMeasuredHeight();
            }
            return v;
        } catch (Throwable e) {}
        return 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only when the bounds changed. Example: with screenHeight 1860, bottom 1200 leaves a
        // 660 px gap and reports the keyboard shown; bottom 1800 leaves 60 px and reports nothing;
        // bottom 1860 or more reports it hidden.
        if (changed) {
            if (onChatWindowClickListener != null) {
                if (screenHeight > bottom) {
                    if (screenHeight - bottom > 100) {
                        onChatWindowClickListener.isShowSoftKeyBoard(true);
                    }
                } else {
                    onChatWindowClickListener.isShowSoftKeyBoard(false);
                }
            }
        }
    }

    public int getScreenHeight() {
        return screenHeight;
    }

}
