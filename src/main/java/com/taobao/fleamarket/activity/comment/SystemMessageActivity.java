/*
 * Shows system messages in a list that refreshes on a pull down and loads further pages when the
 * list asks for the next page. It needs no extras: when no "message" subject is passed, it builds
 * a system subject for the logged-in user. initDate registers this activity with the shared
 * message content singleton and requests the newest page. Each received block sets up the adapter
 * once, tells the list whether more pages exist, and ends both the pull refresh and the next-page
 * loading. Unlike MessageActivity, a missing subject or a registration failure does not close the
 * screen.
 */
package com.taobao.fleamarket.activity.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.AbsListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.jaltefen.message.TbwMessageContent;
import com.jaltefen.message.TbwMessageContentReceiver;
import com.jaltefen.message.bean.MessageContent;
import com.jaltefen.message.bean.MessageSubject;
import com.jaltefen.message.bean.base.PageList;
import com.jaltefen.message.bean.type.MessageType;

import org.jetbrains.annotations.NotNull;

/**
 * 系统消息
 *
 */
@NeedLogin
public class SystemMessageActivity extends BaseActivity implements TbwMessageContentReceiver {


    /**
     * Taken from the "message" extra, or built as a default system subject in initDate when that
     * extra is absent.
     */
    private MessageSubject mMessageSubject;
    /**
     * Created on the first received block. Its type follows the subject, and it is reused
     * afterwards.
     */
    private MessageDetailListAdapter mDetailListAdapter;

    private FishListView mListView;
    /**
     * The pull gesture lives in this wrapper view, while paging is driven by mListView. Both are
     * ended after each received block.
     */
    private PullToRefreshView mPullRefreshView;


    /**
     * The intent carries no extras, so initDate builds the default system subject and the title
     * falls back to "系统消息" (system messages).
     */
    public static Intent createIntent(@NotNull Context context) {
        Intent intent = new Intent(context, SystemMessageActivity.class);
        return intent;
    }

    /**
     * 解析外部链接过来的Intent
     */
    @Override
    public void parseSchemeIntent(Intent mIntent){
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_detail);
        initView();
        initActionBar();

        // Runs after the views are set up. finish() only schedules closing the screen.
        if (!UserLoginInfo.getInstance().isLogin()) {
            finish();
        }

    }

    private void initView() {
        mPullRefreshView = (PullToRefreshView)findViewById(R.id.pull_to_refresh_view);
        mListView = (FishListView)findViewById(R.id.list_view);
        // A pull on the wrapper view requests the newest page through refreshTop.
        mPullRefreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                refreshTop();
            }
        });
        mListView.listStateListener(new FishListView.ListStateListener() {
            @Override
            public void onScrollTooLong(boolean isLengthyScroll) {
            }

            /***
             * 滚动Listview停下的时候
             */
            @Override
            public void onListScrollStopped() {
            }

            @Override
            public void onNextPage() {
                try {
                    // Asks the shared content source for the following page. The result arrives in
                    // onMessageContentReceived, which calls requestNextPageComplete.
                    IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageContent().loadMore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Turns on the list's own loading footer, used together with hasMore and
        // requestNextPageComplete below.
        mListView.useDefaultLoadingFooter(true);
    }

    @Override
    public void initDate(){
        super.initDate();
        // With a null intent nothing is registered or requested, and the screen stays empty.
        if (getIntent() != null) {
            mMessageSubject = (MessageSubject) IntentUtils.getSerializableExtra(getIntent(), "message");
            if (mMessageSubject == null) {
                // Builds a SYSTEM subject from the logged-in user's numeric id, with the other two
                // identifiers set to 0L.
                mMessageSubject = MessageSubject.createSendMessageSubject(MessageType.SYSTEM, UserLoginInfo.getInstance().getUserIdByLong(), 0L, 0L);
            }
            try {
                // Registration must come before refreshTop, so that the requested page is
                // delivered to this activity. An exception skips the refresh and is only printed.
                IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageContent().setReceiver(this, mMessageSubject);
                refreshTop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*********************************** ACTION_BAR ********************************************/
    public void initActionBar() {
        FishTitleBar titleBar = (FishTitleBar) findViewById(R.id.title_bar);
        titleBar.setBarClickInterface(this);

        // SystemMessageActivity's own createIntent sets no "title", so the title is "系统消息" unless
        // a caller adds that extra.
        String title = IntentUtils.getStringExtra(getIntent(), "title");
        if (StringUtil.isBlank(title)) {
            titleBar.setTitle("系统消息");
        } else {
            titleBar.setTitle(title);
        }
    }

    @Override
    public void onBarLeftClick() {
        finish();
    }

    @Override
    public void onBarRightClick() {
    }
    
    
    public void refreshTop() {
        try {
            // Errors are only printed. Results come back through the receiver callbacks.
            IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageContent().refreshTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /********************************* TbwMessageContentReceiver *****************************************/
    @Override
    public void onExceptionReceived(Exception exception) {
        if (isRunning()) {
            // The two session error codes are not toasted. Any other error message is toasted, and
            // the pull indicator ends in both cases.
            if (!"ERR_SID_INVALID".equals(exception.getMessage()) && !"FAIL_SYS_SESSION_EXPIRED".equals(exception.getMessage())) {
                Toast.showText(this, exception.getMessage());
            }
            mPullRefreshView.onRefreshComplete();
        }
    }

    @Override
    public void onMessageContentReceived(TbwMessageContent.PageContentListBlock block, TbwMessageContentReceiver.ReFreshType reFreshType) {
        if (!isRunning()) {
            return;
        }
        PageList<MessageContent> messageContentPageList = block.processAndGetPageList();
        // The adapter keeps the page list of the first block. Later blocks only update the paging
        // state.
        if (mDetailListAdapter == null) {
            // A SYSTEM subject, which is the default here, gets the system adapter. A CHAT subject
            // gets a chat adapter with empty actions, and any other type leaves the adapter null.
            if (mMessageSubject.getType() == MessageType.SYSTEM.getValue()) {
                mDetailListAdapter = new SystemMessageDetailListAdapter(this, messageContentPageList);
            } else if (mMessageSubject.getType() == MessageType.CHAT.getValue()) {
                mDetailListAdapter = new ChatMessageDetailListAdapter(this, messageContentPageList) {
                    @Override
                    public void sendMessage(MessageContent message) {
                    }

                    @Override
                    public void toShare(MessageContent message) {
                    }

                    @Override
                    public void toAppraisal(MessageContent message) {
                    }
                };
            }
            mListView.setAdapter(mDetailListAdapter);
        }

        // 设置列表更多显示
        if (messageContentPageList.hasNext()) {
            // hasMore follows the page list, so the list asks for the next page only while one
            // exists.
            mListView.hasMore(true);
        } else {
            mListView.hasMore(false);
        }

        mPullRefreshView.onRefreshComplete();
        // Both calls run for every block, whether it came from a pull refresh or from loadMore, so
        // neither indicator is left running.
        mListView.requestNextPageComplete();

        if (mMessageSubject.getType() != MessageType.SYSTEM.getValue()) {
            if (reFreshType.equals(ReFreshType.MOVE_TO_BOTTOM)) {
            }
        }
    }

    /**
     * Blocking status and single pushed messages are not handled on this screen.
     */
    @Override
    public void onMessageBlocked(boolean isHeInMyBlackList, boolean amIInHisBlackList) {

    }
    @Override
    public void onMessageContentReceived(MessageContent content) {
    }
}
