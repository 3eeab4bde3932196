/*
 * Shows one message conversation, system or chat, in a pull-to-refresh list fed by the shared
 * message content singleton. createIntent packs the subject and the peer nickname. onCreate builds
 * the views and title bar, and initDate then reads the subject, registers this activity as its
 * receiver and starts a refresh. Pages come back through the TbwMessageContentReceiver callbacks:
 * the first block creates an adapter matching the subject type, and every block updates the pull
 * mode and ends the refresh indicator. If the subject is missing or registration throws, an error
 * toast is shown and the activity closes.
 */
package com.taobao.fleamarket.activity.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshBase;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshListView;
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

@NeedLogin
@PageName("Message")
public class MessageActivity extends BaseActivity implements TbwMessageContentReceiver {


    /**
     * Subject read from the "message" extra in initDate. Its type picks the adapter, and it
     * decides whether the list jumps to the end.
     */
    private MessageSubject mMessageSubject;
    /**
     * Created lazily on the first received page block and reused for later blocks.
     */
    private MessageDetailListAdapter mDetailListAdapter;

    private PullToRefreshListView listView;

    /**
     * The subject goes under "message" and the peer nickname under "title". initDate and
     * initActionBar read them back by the same keys.
     */
    public static Intent createIntent(@NotNull Context context, @NotNull MessageSubject message) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("title", message.getPeerUserNick());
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
        // Android requires window features to be requested before setContentView adds content, so
        // this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_detail);
        initView();
        initActionBar();

        // This check runs after the views are built. finish() only schedules the close, so
        // onCreate still returns normally.
        if (!UserLoginInfo.getInstance().isLogin()) {
            finish();
        }

    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.list);
        // Both directions start enabled, but each received page narrows this in
        // onMessageContentReceived.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshTop();
            }

            // Pulling up has no action here. Only a pull down calls refreshTop.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    @Override
    public void initDate(){
        super.initDate();
        // Any path that does not reach the return below falls through to the error toast and
        // finish: a null intent, a missing or null "message" extra, or an exception during
        // registration.
        if (getIntent() != null) {
            mMessageSubject = (MessageSubject) IntentUtils.getSerializableExtra(getIntent(), "message");
            if(mMessageSubject != null) {
                try {
                    // Registers this activity as the receiver for this subject. Pages and errors
                    // for it then arrive through the callbacks below.
                    IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageContent().setReceiver(this, mMessageSubject);
                    // Uses listView from initView. If the view were not set yet, the resulting
                    // exception would be caught below, and the activity would show "message error"
                    // and close.
                    listView.setRefreshing(true);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when the subject could not be loaded or registered.
        Toast.showText(this, "message error");
        finish();
    }

    /*********************************** ACTION_BAR ********************************************/
    public void initActionBar() {
        FishTitleBar titleBar = (FishTitleBar) findViewById(R.id.title_bar);
        titleBar.setBarClickInterface(this);

        // For intents from createIntent this is the peer nickname. A missing or blank value falls
        // back to the fixed title "系统消息" (system messages).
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
            // Errors are only printed here. The outcome of the request arrives later through
            // onExceptionReceived or onMessageContentReceived.
            IdleFishTbwMessage.getInstance().getTbwMessage().getTbwMessageContent().refreshTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /********************************* TbwMessageContentReceiver *****************************************/
    @Override
    public void onExceptionReceived(Exception exception) {
        if (isRunning()) {
            // The two session error codes are not shown to the user. Any other message is toasted,
            // and the refresh indicator ends in both cases.
            if (!"ERR_SID_INVALID".equals(exception.getMessage()) && !"FAIL_SYS_SESSION_EXPIRED".equals(exception.getMessage())) {
                Toast.showText(this, exception.getMessage());
            }
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onMessageContentReceived(TbwMessageContent.PageContentListBlock block, TbwMessageContentReceiver.ReFreshType reFreshType) {
        if (!isRunning()) {
            return;
        }
        PageList<MessageContent> messageContentPageList = block.processAndGetPageList();
        // The adapter keeps the page list of the first block it was built with. Later blocks only
        // change the pull mode and the scroll position.
        if (mDetailListAdapter == null) {
            // Only SYSTEM and CHAT get an adapter. For any other type it stays null, so each later
            // block tries again.
            if (mMessageSubject.getType() == MessageType.SYSTEM.getValue()) {
                mDetailListAdapter = new SystemMessageDetailListAdapter(this, messageContentPageList);
            } else if (mMessageSubject.getType() == MessageType.CHAT.getValue()) {
                // The chat actions for sending, sharing and appraisal are left empty in this
                // screen.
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
            // Attaches whichever adapter was chosen above, including null when the type matched
            // neither branch.
            listView.setAdapter(mDetailListAdapter);
        }

        // 设置列表更多显示
        if (messageContentPageList.hasNext()) {
            // While more pages exist, only pull-from-start stays enabled. Otherwise all pulling is
            // turned off.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        // Ends the indicator started by setRefreshing or by a pull gesture.
        listView.onRefreshComplete();

        if (mMessageSubject.getType() != MessageType.SYSTEM.getValue()) {
            // For non-system subjects, a MOVE_TO_BOTTOM block selects the position equal to the
            // adapter count, which scrolls the list to its end.
            if (reFreshType.equals(ReFreshType.MOVE_TO_BOTTOM)) {
                listView.getRefreshableView().setSelection(mDetailListAdapter.getCount());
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
