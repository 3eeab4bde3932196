/*
 * Shows a paged, pull-to-refresh list of comment message subjects and opens the related item when
 * a row is tapped. The subject passed in through createIntent sets the title. Each onResume,
 * pull-to-refresh or retry from the page state view reloads page one through IMessageService, and
 * the list's next-page callback advances the shared pageInfo. Each response fills
 * CommentMessageAdapter and picks the loading, empty, error or has-more state. On finish, if the
 * list has rows, the latest unread count goes back into the subject, which is returned as the
 * activity result and posted as a REFRESH_MESSAGE_ITEM notification.
 */
package com.taobao.fleamarket.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;

import com.taobao.android.notificationcenter.DefaultNotification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.comment.CommentHelper;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.detail.bean.ItemParams;
import com.taobao.fleamarket.function.nav.UrlRouter;
import com.taobao.fleamarket.message.adapter.CommentMessageAdapter;
import com.taobao.fleamarket.message.datamanager.IMessageService;
import com.taobao.fleamarket.message.datamanager.impl.MessageServiceImpl;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.jaltefen.message.bean.MessageResponse;
import com.jaltefen.message.bean.MessageSubject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jetbrains.annotations.NotNull;

@NeedLogin
@XContentView(R.layout.comment_message_list)
public class CommentMessageListActivity extends BaseActivity implements CommonPageStateView.ActionExecutor {
    @XView(R.id.pull_to_refresh_view)
    private PullToRefreshView refreshView;

    @XView(R.id.list_view)
    private FishListView listView;

    @XView(R.id.state_view)
    private CommonPageStateView stateView;

    private CommentMessageAdapter adapter;
    /**
     * Paging cursor shared by loadFirstPage and loadNextPage. loadFirstPage replaces it with a new
     * instance, and loadNextPage reads it without a null check, so a first-page load must have run
     * before it.
     */
    private IMessageService.PageInfo pageInfo;
    /**
     * Unread count from the most recent successful page response; publishUpdate copies it into
     * messageSubject when the screen closes.
     */
    private int unreadNum;
    private FishTitleBar titleBar;
    /**
     * Subject read from the intent extra. When it is null, the title is not set and finish
     * publishes no update.
     */
    private MessageSubject messageSubject;
    /**
     * Stores the subject as a serializable extra under the same key that initDate reads back.
     */
    public static Intent createIntent(@NotNull Context context, @NotNull MessageSubject messageSubject){
        Intent intent = new Intent(context,CommentMessageListActivity.class);
        intent.putExtra("message_subject" ,messageSubject);
        return intent;
    }

    /**
     * Source of each page of comment messages, returned as a deferred promise with done and fail
     * callbacks.
     */
    private IMessageService messageService = new MessageServiceImpl();

    @Override
    public void parseSchemeIntent(Intent intent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_message_list);
        // Injection fills the @XView fields, so it must come before the init calls below, which
        // use them.
        XUtil.injectActivity(this);

        // initDate has to run before initTitleBar, which reads messageSubject for the title.
        initDate();
        initTitleBar();

        initStateView();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list every time the user comes back
        // to the screen, for example from an item detail page.
        loadFirstPage();
    }

    private void initStateView() {
        stateView.setActionExecutor(this);
    }

    private void initListView() {
        refreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                loadFirstPage();
            }
        });
        listView.setDivider(null);
        listView.setSelector(R.color.transparent);
        // The anonymous adapter handles row taps. It clears the subject's read count in the
        // message manager, only printing any exception so navigation still happens. It then zeroes
        // the subject's local unread count and opens the item scrolled to its comments.
        adapter = new CommentMessageAdapter(this){
            @Override
            public void goToDetail(@NotNull MessageSubject messageSubject) {
                try {
                    CommentHelper.getInstance().getMessageManager().getTbwMessageSubject().clearReadNum(messageSubject);
                }catch (Exception e){
                    e.printStackTrace();
                }
                messageSubject.setUnreadNumV2Ext(0);
                ItemParams itemParams = new ItemParams();
                itemParams.setItemId(messageSubject.getItemId() + "");
                itemParams.setScrollToComment(true);

                // Subject type 27 opens through the subjectDetail route; every other type opens
                // ItemDetailActivity. Both receive the same ItemParams.
                if(messageSubject.getSubType() == 27){
                    UrlRouter.startIntent(CommentMessageListActivity.this, UrlRouter.buildIntentWithExtra("fleamarket://subjectDetail",itemParams));
                }else{
                    ItemDetailActivity.startActivity(CommentMessageListActivity.this, itemParams);
                }
            }
        };
        listView.setAdapter(adapter);
        listView.useDefaultLoadingFooter(true);
        listView.listStateListener(new FishListView.ListStateListener() {
            @Override
            public void onNextPage() {
                // Only the next-page callback is acted on; the other scroll callbacks are left
                // empty.
                loadNextPage();
            }

            @Override
            public void onScrollTooLong(boolean bool) {

            }

            @Override
            public void onListScrollStopped() {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    @Override
    public void initDate() {
        // Reads the key written by createIntent; the result is null when the activity was started
        // without that extra.
        messageSubject = (MessageSubject) getIntent().getSerializableExtra("message_subject");
    }

    public void initTitleBar(){
        titleBar = (FishTitleBar) findViewById(R.id.title_bar);
        titleBar.setBarClickInterface(this);
        // With no subject or a blank peer nick, setTitle is not called at all.
        if(messageSubject != null && !StringUtil.isBlank(messageSubject.getPeerUserNick())) {
            titleBar.setTitle(messageSubject.getPeerUserNick());
        }
    }

    private void loadFirstPage() {
        // A new PageInfo resets paging, so later loadNextPage calls count on from its default page
        // number.
        pageInfo = new IMessageService.PageInfo();
        messageService.getMessageCommentList(pageInfo).done(new DoneCallback() {
            @Override
            public void onDone(Object o) {
                handleResult((MtopBaseReturn) o);
            }

            public void handleResult(MtopBaseReturn rjg) {
                // The refresh spinner stops before parsing, so it ends even when the response is
                // empty or parsing throws.
                refreshView.onRefreshComplete();
                try {
                    // A payload that is not a MessageResponse changes nothing beyond stopping the
                    // refresh.
                    if (rjg.getData() instanceof MessageResponse) {
                        MessageResponse<MessageSubject> messageResponse = (MessageResponse<MessageSubject>) rjg.getData();
                        if(messageResponse.getItems() == null || messageResponse.getItems().size() < 1){
                            showEmptyState();
                            return;
                        }
                        List<MessageSubject> items = messageResponse.getItems();
                        adapter.addItemTop(items);
                        adapter.notifyDataSetChanged();
                        unreadNum = messageResponse.getUnreadNumV2();
                        if (items.size() > 0) {
                            // nextPage arrives as a string. Only the exact text "true" keeps
                            // paging enabled; null or any other value shows no more data.
                            if ("true".equals(messageResponse.getNextPage())) {
                                showHasMore();
                            } else {
                                showNoMoreData();
                            }
                        } else {
                            showEmptyState();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the response, such as a failed cast, falls back
                    // to the empty state.
                    e.printStackTrace();
                    showEmptyState();
                }
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Object o) {
                // The failure value is cast to ResponseParameter, and its message goes to
                // showError.
                handleError((ResponseParameter) o);
            }

            public void handleError(ResponseParameter rsp) {
                showError(rsp.getMsg());
            }
        });
        // Runs right after the request is sent. It switches to the loading view only when the
        // adapter has no rows, so refreshing a filled list keeps the rows visible.
        showLoading();
    }

    /**
     * 加载下一页数据
     */
    private void loadNextPage() {
        // The page number goes up before the request; the failure handler below steps it back.
        pageInfo.pageNumber += 1;
        messageService.getMessageCommentList(pageInfo).done(new DoneCallback() {
            @Override
            public void onDone(Object o) {
                handleResult((MtopBaseReturn) o);
            }

            public void handleResult(MtopBaseReturn rjg) {
                // The next-page request is marked finished before parsing, so the list can ask
                // again even if parsing throws.
                listView.requestNextPageComplete();
                try {
                    if (rjg.getData() instanceof MessageResponse) {
                        MessageResponse<com.jaltefen.message.bean.MessageSubject> messageResponse = (MessageResponse<MessageSubject>) rjg.getData();
                        if(messageResponse.getItems() == null || messageResponse.getItems().size() < 1){
                            // An empty page ends paging.
                            showNoMoreData();
                            return;
                        }
                        List<MessageSubject> items = messageResponse.getItems();
                        // Next pages are appended after the existing rows, while first-page
                        // results go through addItemTop.
                        adapter.addItemLast(items);
                        adapter.notifyDataSetChanged();
                        unreadNum = messageResponse.getUnreadNumV2();
                        if ("true".equals(messageResponse.getNextPage())) {
                            showHasMore();
                        } else {
                            showNoMoreData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error changes the page state only when no rows are shown; otherwise
                    // the loaded rows stay and the paging flag is left as it was.
                    if (adapter.isEmpty()) {
                        showEmptyState();
                    }
                }
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Object o) {
                handleError((ResponseParameter) o);
            }

            public void handleError(ResponseParameter rsp) {
                // Next-page failures only show a toast; the page state view is left as is. The
                // request is marked complete and the page number goes back, so the next scroll
                // asks for the failed page again.
                listView.requestNextPageComplete();
                pageInfo.pageNumber -= 1;
                ToastUtil.showToast(CommentMessageListActivity.this, rsp.getMsg());
            }
        });
    }

    private void showNoMoreData() {
        stateView.setPageCorrect();
        // hasMore(false) tells the list there are no further pages, while setPageCorrect shows the
        // list content.
        listView.hasMore(false);
    }

    private void showEmptyState() {
        // The fixed empty message replaces the page; the adapter's rows are not touched.
        stateView.setPageEmpty("没有收到任何留言!");
    }

    private void showError(String error) {
        // The full-page error view appears only when nothing is loaded, while the toast with the
        // server message shows in every case.
        if (adapter.isEmpty()) {
            stateView.setPageError();
        }
        ToastUtil.showToast(this, error);
    }

    private void showLoading() {
        if (adapter.isEmpty()) {
            stateView.setPageLoading();
        }
    }

    private void showHasMore() {
        stateView.setPageCorrect();
        listView.hasMore(true);
    }

    @Override
    public void onBarLeftClick() {
        super.onBarLeftClick();
        // The title bar's back action behaves like the system back key.
        onBackPressed();
    }

    @Override
    public void onActionRefresh() {
        // Retry from the state view reloads page one.
        loadFirstPage();
    }

    /**
     * Acts only when the list holds rows, so closing an empty or unloaded list sends nothing. It
     * writes the last response's unread count into the subject and sets result code 1000 with the
     * subject's uniqKey. It then posts REFRESH_MESSAGE_ITEM, carrying both the key and the
     * subject, to notification listeners.
     */
    private void publishUpdate() {
        if (adapter != null && adapter.getCount() > 0) {
            messageSubject.setUnreadNumV2Ext(unreadNum);
            // An exception while building the result is only printed, and the notification below
            // is still posted.
            try {
                Intent intent = new Intent();
                intent.putExtra("uniqKey", messageSubject.getUniqKey());
                setResult(1000, intent);
            }catch (Exception e){
                e.printStackTrace();
            }
            NotificationCenter.getInstance().post(new DefaultNotification("REFRESH_MESSAGE_ITEM") {
                @NotNull
                @Override
                public Map<Object, Object> userInfo() {
                    Map<Object, Object>  map = new HashMap<Object, Object>();
                    map.put("uniqKey", messageSubject.getUniqKey());
                    map.put("messageSubject",messageSubject);
                    return map;
                }
            });
        }
    }

    @Override
    public void finish() {
        // The hook is in finish so that setResult runs before the activity closes and the caller
        // receives the result.
        if (messageSubject != null) {
            publishUpdate();
        }
        super.finish();
    }

}
