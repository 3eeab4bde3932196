/*
 * Chat input bar made of an edit box, a send button, a more button that opens a grid of actions
 * and an emoji button that opens a face panel. Both panels share one extra container below the
 * input and take the soft keyboard's height. That height is measured by a global layout listener
 * on the window's decor view and kept in SharedPreferences. The window's soft input mode switches
 * between pan, when a panel stands in the keyboard's place, and resize. Text, expressions and
 * image requests are handed to an InputActionCallback set by the owner, and the more flag and the
 * view visibilities are the shared state every click handler reads.
 */
package com.taobao.fleamarket.cardchat.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.chatwindow.FaceWindowView;
import com.taobao.fleamarket.chatwindow.FaceWindowViewListener;
import com.taobao.fleamarket.chatwindow.preview.PreviewPopuWindow;
import com.taobao.fleamarket.chatwindow.FaceHistoryManager;
import com.taobao.fleamarket.chatwindow.bean.FaceItem;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.message.adapter.GridActionAdapter;
import com.taobao.fleamarket.ui.text.EmojiImageSpan;
import com.taobao.fleamarket.ui.widget.FishButton;
import com.taobao.fleamarket.ui.widget.FishEditText;
import com.taobao.fleamarket.ui.widget.FishImageView;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.LogUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class ChatInputView extends FrameLayout {

    /**
     * SharedPreferences file and key that hold the measured keyboard height in pixels; the height
     * is written the first time the keyboard is seen while mKeyBoardHeight is 0, and read back in
     * getKeyBoradHeight.
     */
    private static String KEYBOARD_CONFIG = "keyboardDimens";
    private static String KEYBOARD_HEIGHT = "keyboarHeight";
    /**
     * Kept in a field so that onAttachedToWindow and onDetachedFromWindow can remove and re-add
     * the same listener instance.
     */
    private android.view.ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;
    /**
     * Last keyboard state the layout listener saw; the listener only acts when a new measurement
     * flips this value.
     */
    private boolean mIsSoftKeyboardShowing = false;
    /**
     * Keyboard height in pixels, where 0 means not yet known; once it is non-zero,
     * OnSoftKeyboardStateChanged no longer resizes the panels.
     */
    private int mKeyBoardHeight = 0;

    private InputMethodManager imm;
    /**
     * Set only in registerGloableListener when the context is an Activity, and null otherwise.
     */
    private Window window;
    @XView(R.id.pond_chat_box_content)
    private FishEditText chatBoxContent;
    @XView(R.id.content_window_layout)
    private LinearLayout contentWindowLayout;
    @XView(R.id.chat_send_button)
    private View sendButton;
    @XView(R.id.pond_chat_action_more)
    private View chatActionMore;
    @XView(R.id.pond_chat_action_exp)
    private FishButton sendExp;
    @XView(R.id.chat_exp_more)
    private FaceWindowView faceWindowView; // 表情窗口
    @XView(R.id.extra_container)
    private FrameLayout extraContainer;
    @XView(R.id.pond_chat_more)
    private GridView gridView;
    // 操作区域的管理
    private boolean isExtraContainerShown = false;
    /**
     * True while the action grid was opened through the more button and its selected animation is
     * applied; handlers check it to decide whether hideAnimation must run when the grid closes.
     */
    private boolean isChatMoreClicked = false;
    private InputActionCallback mActionCallback;

    /**
     * Any message toggles the soft input. showSoftKeyBoard posts one with a delay, and the
     * no-argument Handler binds to the looper of the thread that constructs the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (imm != null) {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    };

    @XView(R.id.im_open_service_window)
    private FishImageView hideKeyBoard;
    /**
     * Created lazily on the first touch preview and reused afterwards.
     */
    private PreviewPopuWindow previewPopuWindow;

    public ChatInputView(Context context) {
        super(context);
        initView(context, null);
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ChatInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Screen height minus the status bar, computed once in initView and returned by
     * getScreenHeight; the layout listener recomputes its own local copy on every pass.
     */
    private int screenHeight;

    /**
     * Inflates the layout with no root, adds it as the only child and injects the fields before
     * any of them is used. registerGloableListener must run before getKeyBoradHeight, because the
     * latter calls setSoftInputMode on the window that the former sets.
     */
    private void initView(Context context, AttributeSet attrs) {
        View inflate = LayoutInflater.from(getContext()).inflate(
                R.layout.comui_chat_window, null);
        addView(inflate);
        XUtil.inject(this, inflate);
        screenHeight = (DisplayUtil.getScreenHeight(getContext()))
                - DisplayUtil.getStatusBarHeight(getContext());
        imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // 监听软键盘layout发生变化
        registerGloableListener();
        // 获取软键盘的高度
        getKeyBoradHeight();
        chatBoxContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With neither panel open, a tap asks for the keyboard; otherwise it only closes
                // both panels, reverses the more animation if it was applied and restores the face
                // icon.
                if (gridView.getVisibility() != View.VISIBLE && faceWindowView.getVisibility() != View.VISIBLE) {
                    showSoftKeyBoard();
                } else {
                    if (isChatMoreClicked) {
                        hideAnimation();
                        isChatMoreClicked = false;
                    }
                    sendExp.setBackgroundResource(R.drawable.comui_face_icon_selector);
                    faceWindowView.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                }
            }
        });
        // Swaps the send and more buttons. Non-empty text shows send, hides more and the grid, and
        // clears the more animation and its flag; empty text shows more again.
        chatBoxContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (StringUtil.isNotEmpty(s)) {
                    sendButton.setVisibility(View.VISIBLE);
                    chatActionMore.clearAnimation();
                    chatActionMore.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    isChatMoreClicked = false;
                } else {
                    sendButton.setVisibility(View.GONE);
                    chatActionMore.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 操作区(more)
        chatActionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle for the grid. If the grid is open and was opened here, it
                // closes the grid and container, refocuses the edit box and reverses the
                // animation. If the grid is closed and the flag is clear, it opens both. Mixed
                // states only hide the face panel, and the keyboard is hidden in every case.
                faceWindowView.setVisibility(View.GONE);
                sendExp.setBackgroundResource(R.drawable.comui_face_icon_selector);
                if (gridView.getVisibility() == View.VISIBLE && isChatMoreClicked) {
                    gridView.setVisibility(View.GONE);
                    extraContainer.setVisibility(View.GONE);
                    chatBoxContent.requestFocus();
                    isChatMoreClicked = false;
                    hideAnimation();
                } else if (gridView.getVisibility() != View.VISIBLE && !isChatMoreClicked) {
                    if (extraContainer.getVisibility() == View.GONE) {
                        extraContainer.setVisibility(View.VISIBLE);
                    }
                    gridView.setVisibility(View.VISIBLE);
                    isChatMoreClicked = true;
                    showAnimation();
                }
                hideSoftKeyBoard();
                invalidate();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens while no callback is set. The text is cleared and the buttons
                // swapped back only when the callback returns true, while the click is tracked
                // either way.
                if (mActionCallback != null) {
                    String context = chatBoxContent.getText().toString();
                    boolean b = mActionCallback.onSendText(context);
                    if (b) {
                        chatBoxContent.setText("");
                        sendButton.setVisibility(View.GONE);
                        chatActionMore.setVisibility(View.VISIBLE);
                    }
                    ArchiveTracker.trackClick(getContext(), "Send");
                }
            }
        });
        sendExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the face panel hides the grid and the keyboard and switches the icon to
                // a keyboard. Closing it restores the face icon, focuses the edit box and asks for
                // the keyboard again.
                if (faceWindowView.getVisibility() == View.GONE) {
                    if (extraContainer.getVisibility() == View.GONE) {
                        extraContainer.setVisibility(View.VISIBLE);
                    }
                    gridView.setVisibility(View.GONE);
                    faceWindowView.setVisibility(View.VISIBLE);
                    sendExp.setBackgroundResource(R.drawable.comui_keyboard_icon_selector);
                    if (isChatMoreClicked) {
                        isChatMoreClicked = false;
                        hideAnimation();
                    }
                    hideSoftKeyBoard();
                    ArchiveTracker.trackClick(getContext(), "Emotion");
                } else if (faceWindowView.getVisibility() != View.GONE) {
                    sendExp.setBackgroundResource(R.drawable.comui_face_icon_selector);
                    faceWindowView.setVisibility(View.GONE);
                    chatBoxContent.setFocusable(true);
                    chatBoxContent.requestFocus();
                    showSoftKeyBoard();
                }
                invalidate();
            }
        });
        faceWindowView.setExpWindowViewListener(new FaceWindowViewListener() {
            @Override
            public void onChangedItem(int activityPostion, FaceItem item) {
                if (mActionCallback != null) {
                    // The item is added to the recent-faces history only when the callback accepts
                    // the expression.
                    boolean b = mActionCallback.onSendExpression(item);
                    if (b) {
                        FaceHistoryManager.getInstance().addRecent(item);
                    }
                }
            }

            @Override
            public void onClickDelete() {
                // Passes a delete key press straight to the edit box's onKeyDown, so the deletion
                // follows the edit box's own key handling at the cursor.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, 0);
                chatBoxContent.onKeyDown(KeyEvent.KEYCODE_DEL, event);
            }

            @Override
            public void onInputEmoji(FaceItem emotionItem) {
                // Runs only for an item with a face whose resource id is positive. The inserted
                // text is the face name in square brackets, drawn as an 18dp image span; when the
                // name is empty, the inserted string is empty.
                if (emotionItem != null && emotionItem.face != null && emotionItem.face.rid > 0) {
                    Drawable drawable;
                    // API 21 and later use the theme-aware getDrawable with a null theme, and
                    // older levels use the single-argument form.
                    if (Build.VERSION.SDK_INT >= 21) {
                        drawable = ChatInputView.this.getResources().getDrawable(emotionItem.face.rid, null);
                    } else {
                        drawable = ChatInputView.this.getResources().getDrawable(emotionItem.face.rid);
                    }
                    String faceName = "";
                    if (!StringUtil.isEmpty(emotionItem.face.name)) {
                        faceName = "[" + emotionItem.face.name + "]";
                    }
                    Rect rect = new Rect();
                    rect.set(0, 0, DisplayUtil.dp2px(ChatInputView.this.getContext(), 18f), DisplayUtil.dp2px(ChatInputView.this.getContext(), 18f));
                    drawable.setBounds(rect);
                    ImageSpan ispanEmoji = new EmojiImageSpan(drawable, 3, 0x000000);
                    SpannableString spanString = new SpannableString(faceName);
                    spanString.setSpan(ispanEmoji, 0, faceName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 将选择的图片追加到EditText中光标所在位置
                    int index = chatBoxContent.getSelectionStart(); // 获取光标所在位置
                    Editable edit = chatBoxContent.getText();
                    edit.insert(index, spanString);
                }
            }

            @Override
            public void onChangeTouchItem(FaceItem emotionItem) {
                if (previewPopuWindow == null) {
                    previewPopuWindow = new PreviewPopuWindow(getContext());
                }
                // A null item means the touch ended, so the preview is dismissed; any other item
                // is shown in the preview.
                if (emotionItem == null) {
                    previewPopuWindow.dismiss();
                } else {
                    previewPopuWindow.setData(emotionItem);
                    previewPopuWindow.show();
                }
            }
        });
        initGridView();
    }

    /**
     * Plays the selected animation on the more button with fillAfter so that its end state stays.
     * It is skipped when the device model contains coolpad, ignoring case, and any error is
     * swallowed; hideAnimation uses the same check so the two stay paired.
     */
    private void showAnimation() {
        try {
            //正常的点击动效
            boolean isCoolPad = Build.MODEL.toLowerCase().indexOf("coolpad") >= 0;
            if (!isCoolPad) {
                Animation actionMoreAnim = AnimationUtils.loadAnimation(getContext(), R.anim.comui_chat_more_selected);
                actionMoreAnim.setFillAfter(true);
                chatActionMore.startAnimation(actionMoreAnim);
            }
        } catch (Throwable e) {
        }
    }

    private void hideAnimation() {
        try {
            if (Build.MODEL.toLowerCase().indexOf("coolpad") < 0) {
                Animation actionMoreAnim = AnimationUtils.loadAnimation(getContext(), R.anim.comui_chat_more_reset);
                actionMoreAnim.setFillAfter(true);
                chatActionMore.startAnimation(actionMoreAnim);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Returns the bar to its idle state: both panels, the container and the send button are
     * hidden, the flags are cleared, and the more button is shown with its animation cleared. The
     * null check on sendButton is the only test that injected fields are present.
     */
    public void resetView() {
        if (null != sendButton) {
            sendButton.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            faceWindowView.setVisibility(View.GONE);
            extraContainer.setVisibility(View.GONE);
            isExtraContainerShown = false;
            isChatMoreClicked = false;
            sendExp.setVisibility(VISIBLE);
            sendExp.setBackgroundResource(R.drawable.comui_face_icon_selector);
            chatActionMore.clearAnimation();
            chatActionMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when either panel is visible, and false if either view is null.
     */
    public boolean isShowMore() {
        return faceWindowView != null && gridView != null
                && (faceWindowView.getVisibility() == View.VISIBLE || gridView
                .getVisibility() == View.VISIBLE);
    }

    private void initGridView() {
        gridView.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Every grid position calls onSendImg; only position 0 is also tracked as Album.
                if (mActionCallback != null) {
                    mActionCallback.onSendImg();
                    if (position == 0) {
                        ArchiveTracker.trackClick(getContext(), "Album");
                    }
                }
            }
        });
        gridView.setAdapter(new GridActionAdapter(getContext()));
    }

    /**
     * Uses the window token of the hosting Activity's focused view. When the context is not an
     * Activity, the failed cast is swallowed and nothing is hidden.
     */
    public void hideSoftKeyBoard() {
        View localView = null;
        try {
            localView = ((Activity) getContext()).getCurrentFocus();
        } catch (Exception e) {
        }
        if (localView != null && imm != null) {
            imm.hideSoftInputFromWindow(localView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showSoftKeyBoard() {
        // The 90 ms delay lets the click and focus changes settle before mHandler toggles the
        // input.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(), 90L);
    }

    /**
     * On a show with a positive height, the first known height sizes the face panel, grid and
     * container; for example, a first height of 800 sets all three to 800, and a later 780 leaves
     * them at 800. The container is then made visible under pan mode. On a hide, an open panel
     * keeps pan mode so it stays in the keyboard's place; otherwise the bar is reset and the mode
     * switches to resize. A show with a height of 0 or less does nothing.
     */
    private void OnSoftKeyboardStateChanged(boolean isShow,
                                            int keyboardHeight) {
        if (isShow && keyboardHeight > 0) {
            if (mKeyBoardHeight == 0) {
                mKeyBoardHeight = keyboardHeight;
                // 更新面板高度
                ViewGroup.LayoutParams facelayoutParams = faceWindowView.getLayoutParams();
                ViewGroup.LayoutParams defaultLayout = gridView.getLayoutParams();
                ViewGroup.LayoutParams extralayoutParams = extraContainer.getLayoutParams();
                facelayoutParams.height = mKeyBoardHeight;
                defaultLayout.height = mKeyBoardHeight;
                extralayoutParams.height = mKeyBoardHeight;
            }
            if (extraContainer.getVisibility() != View.VISIBLE) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                extraContainer.setVisibility(View.VISIBLE);
            }
        } else if (!isShow) {
            if (faceWindowView.getVisibility() == View.VISIBLE
                    || gridView.getVisibility() == View.VISIBLE) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                resetView();
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }

    }

    /**
     * Loads the stored height, with 0 as the default; mode 0 is MODE_PRIVATE. A positive value
     * sizes the three panels and switches to pan mode, which needs window to be set.
     */
    private void getKeyBoradHeight() {
        LogUtil.e("ChatWindowView Outer", "getValue = " + mKeyBoardHeight);
        SharedPreferences sp = getContext().getSharedPreferences(
                KEYBOARD_CONFIG, 0);
        mKeyBoardHeight = sp.getInt(KEYBOARD_HEIGHT, 0);
        LogUtil.e("ChatWindowView Inner", "getValue = " + mKeyBoardHeight);
        if (mKeyBoardHeight > 0) {

            // 更新面板高度
            ViewGroup.LayoutParams facelayoutParams = faceWindowView.getLayoutParams();
            ViewGroup.LayoutParams defaultLayout = gridView.getLayoutParams();
            ViewGroup.LayoutParams extralayoutParams = extraContainer.getLayoutParams();
            facelayoutParams.height = mKeyBoardHeight;
            defaultLayout.height = mKeyBoardHeight;
            extralayoutParams.height = mKeyBoardHeight;
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    private void registerGloableListener() {
        // The listener is installed only when the context is an Activity; otherwise window stays
        // null and the keyboard is never tracked.
        if (getContext() instanceof Activity) {
            window = ((Activity) getContext()).getWindow();
            mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    Rect r = new Rect();
                    // r will be populated with the coordinates of your view
                    // that area still visible.
                    window.getDecorView().getWindowVisibleDisplayFrame(r);
                    int screenHeight = (DisplayUtil.getScreenHeight(getContext()))
                            - DisplayUtil.getStatusBarHeight(getContext());
                    // Observing keyboard by using view's height is not
                    // accurate since the height of a view may be adjusted
                    // by Android, it's unpredictable
                    int heightDiff = screenHeight - (r.bottom - r.top);
                    // The keyboard counts as shown when more than a third of the usable height is
                    // hidden. For example, with 1920 px screen and 60 px status bar the usable
                    // height is 1860: a visible height of 1060 gives a diff of 800, above 620, so
                    // it is shown, while 1800 gives 60, so it is hidden.
                    boolean isKeyboardShown = heightDiff > screenHeight / 3;
                    if (mIsSoftKeyboardShowing != isKeyboardShown) {

                        if ((mIsSoftKeyboardShowing && !isKeyboardShown)
                                || (!mIsSoftKeyboardShowing && isKeyboardShown)) {
                            mIsSoftKeyboardShowing = isKeyboardShown;
                            // The height is saved only while it is still unknown.
                            // OnSoftKeyboardStateChanged then sets mKeyBoardHeight from the same
                            // diff, so later shows do not rewrite the stored value.
                            if (mIsSoftKeyboardShowing && mKeyBoardHeight == 0) {
                                SharedPreferences sp = getContext()
                                        .getSharedPreferences(KEYBOARD_CONFIG, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editer = sp.edit();
                                editer.putInt(KEYBOARD_HEIGHT, heightDiff);
                                // commit writes to disk synchronously on the calling thread, which
                                // is the UI thread during layout.
                                editer.commit();
                                LogUtil.e("ChatWindowView", "setValue = "
                                        + heightDiff);
                            }
                            OnSoftKeyboardStateChanged(
                                    mIsSoftKeyboardShowing, heightDiff);
                        }
                    }

                }
            };
            // Registered at construction and again in onAttachedToWindow, where it is removed
            // first so only one registration remains.
            window.getDecorView().getViewTreeObserver()
                    .addOnGlobalLayoutListener(mLayoutChangeListener);

        }
    }

    /**
     * While the callback is null, send, expression and grid clicks do not reach any owner.
     */
    public void setActionCallback(InputActionCallback c) {
        mActionCallback = c;
    }

    /**
     * The boolean methods report whether the owner accepted the input: true clears the sent text
     * or records the face in recent history.
     */
    public interface InputActionCallback {
        boolean onSendExpression(FaceItem item);

        boolean onSendText(String text);

        void onSendImg();
    }

    public FishEditText getChatContentView() {
        return chatBoxContent;
    }

    /**
     * Returns the laid-out height of the content layout. Below 10 px, for example 0 before the
     * first layout, it measures with unspecified specs and returns the measured height; it returns
     * 0 when the layout is null or anything throws.
     */
    public int getChatContentViewMeasureHeight() {
        try {
            if (contentWindowLayout == null) {
                return 0;
            }
            int height = contentWindowLayout.getHeight();
            if (height < 10) {
                contentWindowLayout.measure(0, 0);
                return contentWindowLayout.getMeasuredHeight();
            }
            return height;
        } catch (Throwable e) {
            return 0;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A bar taller than 150 dp has a panel open below the input, so the window pans; otherwise
        // it resizes. For example, a 50 dp bar alone gives resize, and the bar plus a 250 dp panel
        // gives pan.
        if (changed && window != null) {
            int bottompadding = (bottom - top);
            if (bottompadding > DisplayUtil.dp2px(getContext(), 150f)) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (window != null && mLayoutChangeListener != null) {
            ViewTreeObserver observer = window.getDecorView().getViewTreeObserver();
            // Removing before adding keeps exactly one registration when the view is attached
            // after construction or attached again.
            observer.removeGlobalOnLayoutListener(mLayoutChangeListener);
            observer.addOnGlobalLayoutListener(mLayoutChangeListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (window != null && mLayoutChangeListener != null) {
            window.getDecorView().getViewTreeObserver()
                    .removeGlobalOnLayoutListener(mLayoutChangeListener);
        }
        // Releases the shared recent-faces manager whenever this view leaves the window.
        FaceHistoryManager.getInstance().release();
    }
}
