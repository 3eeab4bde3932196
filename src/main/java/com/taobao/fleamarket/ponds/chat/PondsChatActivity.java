/*
 * Shows a pond's group chat: onCreate reads the pond info, sets up the views, and loads comment
 * pages through pondSnsService into pondsChatAdapter. Each load turns server items into
 * PondsChatBean rows and hides timestamps that come within ten minutes of the next message.
 * Sending text or a face adds a pending row first, then posts it with send. A picture is first
 * uploaded by sendImage and then posted the same way. commentListRequest.pageNumber is the paging
 * state shared by the three refresh listeners and the load callback, which steps it back when an
 * older page comes back empty.
 */
package com.taobao.fleamarket.ponds.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.photo.ChoosePhotosActivity;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.Jump;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.bean.FishPondInfo;
import com.taobao.fleamarket.bean.PostPicInfo;
import com.taobao.fleamarket.chatwindow.ChatWindowView;
import com.taobao.fleamarket.chatwindow.bean.FaceItem;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.activity.FullScreenDetailActivity;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.ponds.PondPeopleListActivity;
import com.taobao.fleamarket.ponds.chat.bean.ChatCardBean;
import com.taobao.fleamarket.ponds.chat.bean.CommentCreateRequest;
import com.taobao.fleamarket.ponds.chat.bean.CommentCreateResponse;
import com.taobao.fleamarket.ponds.chat.bean.CommentListRequest;
import com.taobao.fleamarket.ponds.chat.bean.PondsChatBean;
import com.taobao.fleamarket.ponds.chat.view.OnChatViewListener;
import com.taobao.fleamarket.ponds.model.InfoItemDO;
import com.taobao.fleamarket.ponds.service.IPondSnsService;
import com.taobao.fleamarket.ponds.service.PondSnsServiceImpl;
import com.taobao.fleamarket.ponds.view.InfoItemView;
import com.taobao.fleamarket.ponds.view.NoticeViewFlipper;
import com.taobao.fleamarket.ponds.view.PondInfoBoard;
import com.taobao.fleamarket.post.publish.picture.PostUploadPhoto;
import com.taobao.fleamarket.post.publish.picture.UploadPhotoListener;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.listview.pulltorefresh.FishPullToRefreshListView;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshBase;
import com.taobao.fleamarket.ui.pulltorefresh.PullToUpRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements InfoItemView.OnGotoListener so that the billboard items built in onCreate can report
 * taps to onGotoItemDetail.
 */
@Jump(enableJump = false)
@NeedLogin
@PageName("IM")
@XContentView(R.layout.ponds_fishpond_chat_main)
public class PondsChatActivity extends BaseFragmentActivity implements InfoItemView.OnGotoListener {

    /**
     * Extra key under which startActivity stores the pond info and onCreate reads it back.
     */
    public static final String FISH_POND_INFO = "fishPondInfo";

    /**
     * The view and service fields below are used only after XUtil.injectActivity has run in
     * onCreate.
     */
    @XView(R.id.title_bar)
    private FishTitleBar fishTitleBar;
    @XView(R.id.pull_to_refresh_view)
    private PullToUpRefreshView mPullRefreshView;
    @XView(R.id.list_view)
    private FishPullToRefreshListView mListView;
    @DataManager(PondSnsServiceImpl.class)
    private IPondSnsService pondSnsService;
    @XView(R.id.pond_billboard)
    private PondInfoBoard pondInfoBoardView;
    @XView(R.id.pond_chat_window)
    private ChatWindowView pondChatWindow;
    @XView(R.id.pond_chat_tip)
    private FishTextView pondChatTip;
    @XView(R.id.notice_view_flipper)
    private NoticeViewFlipper noticeViewFlipper;
    /**
     * Holds every chat row shown. Rows for pages are replaced or prepended by loadData, and rows
     * for sent messages are appended by addChatContent.
     */
    private PondsChatAdapter pondsChatAdapter = new PondsChatAdapter();
    private FishPondInfo mFishPondInfo;
    /**
     * True only on the first visit to this pond, as recorded by firstJoinPond(). It makes page 1
     * end with a rules card.
     */
    private boolean firstJoinPond = false;
    /**
     * Paging and location state for every loadData call. Page 1 holds the newest comments, and
     * larger page numbers reach older ones.
     */
    private CommentListRequest commentListRequest = new CommentListRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra replaces the field only when present. Otherwise the field keeps any value it
        // already holds, and the screen closes if that is null too.
        FishPondInfo fishPondInfo = (FishPondInfo) IntentUtils.getSerializableExtra(getIntent(), FISH_POND_INFO);
        Log.d("PondsChat", "fishPondInfo=" + fishPondInfo);
        if (fishPondInfo != null) {
            mFishPondInfo = fishPondInfo;
        }
        if (mFishPondInfo == null) {
            finish();
        } else {
            XUtil.injectActivity(this);
            initView();
            Log.d("PondsChat", "pondInfoBoardView=" + pondInfoBoardView);
            if (pondInfoBoardView != null) {
                pondInfoBoardView.updateBillboard(mFishPondInfo);
            }
            // Every billboard child is cast to InfoItemView and told to report taps here, so the
            // board must hold only such views.
            for (int i = 0; i < pondInfoBoardView.getChildCount(); i++) {
                ((InfoItemView) pondInfoBoardView.getChildAt(i)).setOnGotoListener(this);
            }
            // The request starts at page 1 for this pond. Location is attached only when both
            // latitude and longitude are known.
            commentListRequest.poolId = mFishPondInfo.id;
            commentListRequest.pageNumber = 1;
            if (ApplicationUtil.getFishApplicationInfo().getLat() != null
                    && ApplicationUtil.getFishApplicationInfo().getLon() != null) {
                commentListRequest.lat = ApplicationUtil.getFishApplicationInfo().getLat();
                commentListRequest.lang = ApplicationUtil.getFishApplicationInfo().getLon();
            }
            // The first-visit flag must be read before loadData, because the load callback checks
            // it when building page 1.
            firstJoinPond();
            loadData();
        }
    }

    /**
     * Reads a per-pond flag from the "ponds" preferences, defaulting to true, and at once stores
     * false. Only the first opening of a pond id sees true. Any error counts as not first.
     */
    private void firstJoinPond() {
        try {
            SharedPreferences mPreferences = getSharedPreferences("ponds", Context.MODE_PRIVATE);
            firstJoinPond = mPreferences.getBoolean("firstJoinPond_" + mFishPondInfo.id, true);
            if (firstJoinPond) {
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putBoolean("firstJoinPond_" + mFishPondInfo.id, false);
                editor.commit();
            }
        } catch (Throwable e) {
            firstJoinPond = false;
        }

    }

    private void initView() {
        // With a name "Fish" and followerNum "30", the title reads "Fish(30人)". Without a name,
        // the title is left unchanged.
        if (!StringUtil.isEmptyOrNullStr(mFishPondInfo.poolName)) {
            if (StringUtil.isEmptyOrNullStr(mFishPondInfo.followerNum)) {
                fishTitleBar.setTitle(mFishPondInfo.poolName);
            } else {
                fishTitleBar.setTitle(mFishPondInfo.poolName + "(" + mFishPondInfo.followerNum + "人)");
            }
        }
        fishTitleBar.setBarClickInterface(this);
        fishTitleBar.findViewById(R.id.title_root).setBackgroundColor(getResources().getColor(R.color.white));
        // isInPondSilenceList is a Boolean, so null is treated like false and hides the tip.
        if (mFishPondInfo.isInPondSilenceList != null && mFishPondInfo.isInPondSilenceList) {
            pondChatTip.setVisibility(View.VISIBLE);
        } else {
            pondChatTip.setVisibility(View.GONE);
        }

        // The outer pull view always reloads the newest page.
        mPullRefreshView.listener(new OnRefreshListener() {

            @Override
            public void onRefreshStarted() {
                commentListRequest.pageNumber = 1;
                loadData();
            }
        });
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(pondsChatAdapter);
        // On the list, pulling down asks for the next older page, while pulling up reloads page 1.
        // loadData's callback undoes the page increment if nothing comes back.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                commentListRequest.pageNumber++;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                commentListRequest.pageNumber = 1;
                loadData();
            }
        });
        pondChatWindow.setOnChatWindowClickListener(new ChatWindowView.OnChatWindowClickListener() {

            // Time of the last accepted send, shared by text and face sends. It starts at 0, so
            // the first send always passes the 1000 ms check.
            private long lastTimes;

            @Override
            public void onChatMoreItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first entry of the more panel does anything: it opens the photo picker,
                // whose result comes back in onActivityResult.
                if (position == 0) {
                    ChoosePhotosActivity.startActivity(PondsChatActivity.this, 1);
                }
            }

            @Override
            public void onClickFace(View view) {
            }

            @Override
            public void onClickActionMore(View view) {
            }

            @Override
            public void isShowSoftKeyBoard(boolean isShow) {
            }

            @Override
            public boolean sendMsg(String content) {
                boolean sent = false;
                if (StringUtil.isEmptyOrNullStr(content)) {
                    Toast.showText(PondsChatActivity.this, "内容不能为空");
                } else {
                    // A second send within a second of the last one is refused with a toast and
                    // returns false. The row is then not added and lastTimes is not moved.
                    if (System.currentTimeMillis() - lastTimes <= 1000) {
                        Toast.showText(PondsChatActivity.this, "你发的太快了,我反应不过来了...");
                    } else {
                        // The row is added with sendStatus 1 before the network call. send's
                        // callback sets it back to 0 and records the result.
                        PondsChatBean pondsChatBean = addChatContent(0, content);
                        send(pondsChatBean);
                        lastTimes = System.currentTimeMillis();
                        sent = true;
                    }
                }
                return sent;
            }

            @Override
            public boolean sendExpression(FaceItem faceItem) {
                boolean sent = false;
                if (faceItem != null) {
                    if (System.currentTimeMillis() - lastTimes <= 1000) {
                        Toast.showText(PondsChatActivity.this, "你发的太快了,我反应不过来了...");
                    } else {
                        // The face is sent as its image URL, falling back to the face code when no
                        // URL is set. Its name, wrapped as "[name]", travels in mediaAttr and
                        // becomes the request content in send.
                        String content = faceItem.iconShowUrl;
                        if (StringUtil.isEmptyOrNullStr(content)) {
                            if (faceItem.face != null) {
                                content = faceItem.face.code;
                            }
                        }
                        PondsChatBean pondsChatBean = addChatContent(2, content);
                        pondsChatBean.mediaAttr = "[" + faceItem.iconName + "]";
                        send(pondsChatBean);
                        lastTimes = System.currentTimeMillis();
                        sent = true;
                    }
                }
                return sent;
            }
        });
        pondsChatAdapter.setOnChatViewListener(new OnChatViewListener() {
            @Override
            public void onClickSendError(PondsChatBean pondsChatBean) {
                if (pondsChatBean != null) {
                    // A type-2 image whose upload failed (sendFailedType 1) is uploaded again from
                    // its local path, which onFailed leaves in content. This goes through
                    // addChatContent and so adds a new row, in place of the failed one. Other
                    // failures resend the same bean.
                    if (pondsChatBean.type == PondsChatBean.TYPE_PIC && pondsChatBean.sendFailedType == 1) {
                        pondsChatAdapter.getList().remove(pondsChatBean);
                        sendImage(pondsChatBean.content);
                    } else {
                        // The row is marked not pending before the resend. send's callback updates
                        // it again when the reply arrives.
                        pondsChatBean.sendStatus = 0;
                        send(pondsChatBean);
                        pondsChatAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onClickImage(PondsChatBean pondsChatBean) {
                // Collects the content of every picture row in list order and finds the tapped one
                // by matching index. If nothing matches, the viewer opens at position 0.
                if (pondsChatAdapter != null) {
                    List<PondsChatBean> list = pondsChatAdapter.getList();
                    if (list.size() > 0) {
                        ArrayList<String> _list = new ArrayList<String>();
                        PondsChatBean bean;
                        int index = 0;
                        for (int i = 0; i < list.size(); i++) {
                            bean = list.get(i);
                            if (bean.type == PondsChatBean.TYPE_PIC) {
                                _list.add(bean.content);
                                if (bean.index == pondsChatBean.index) {
                                    index = _list.size() - 1;
                                }
                            }
                        }
                        startActivity(FullScreenDetailActivity.createIntent(PondsChatActivity.this, index, _list));
                    }
                }
            }
        });
        // Any touch on the list hides the keyboard and resets the chat window. Returning false
        // lets the list still scroll and handle clicks.
        mListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pondChatWindow != null) {
                    pondChatWindow.hideSoftKeyBoard();
                    pondChatWindow.resetView();
                }
                return false;
            }
        });

    }

    /**
     * Requests the page in commentListRequest. The callback converts and places the rows, so
     * pageNumber must not change between the request and its reply.
     */
    private void loadData() {
        pondSnsService.loadComment(commentListRequest, new CallBack<CommentCreateResponse>(this) {
            @Override
            public void callBack(CommentCreateResponse responseParameter) {
                if (mListView != null) {
                    mListView.onRefreshComplete();
                }
                if (mPullRefreshView != null) {
                    mPullRefreshView.onRefreshComplete();
                }
                // A null, failed or empty reply only stops the refresh indicators and steps an
                // older page number back. The list is left as it is.
                if (responseParameter != null && responseParameter.data != null && responseParameter.data.items != null
                        && responseParameter.data.items.size() > 0) {
                    // A pond name in the reply replaces the stored one, which send then uses for
                    // the poolName of new comments.
                    if (mFishPondInfo != null && !StringUtil.isEmptyOrNullStr(responseParameter.data.poolName)) {
                        mFishPondInfo.poolName = responseParameter.data.poolName;
                    }
                    List<PondsChatBean> list = new ArrayList<PondsChatBean>();
                    for (CommentCreateResponse.CommentCreateResult.ItemBean itemBean : responseParameter.data.items) {//不管做什么这里的数据解析都是需要的
                        PondsChatBean bean = new PondsChatBean();
                        // A row is marked admin when the pond's adminUserId, as a string, equals
                        // the reporter id.
                        bean.isAdmin = mFishPondInfo != null ? StringUtil.isEqual(String.valueOf(mFishPondInfo.adminUserId), itemBean.reporterId) : false;
                        bean.commentId = itemBean.commentId;
                        bean.setDistance(itemBean.position);
                        bean.userId = itemBean.reporterId;
                        bean.userName = itemBean.reporterNick;
                        bean.longReportTime = itemBean.longReportTime;
                        // Server type 0 is text and 1 is a picture with its size. Types 3 and 4
                        // become cards of cardType 0 and 2, and type 5 a face image. Any other
                        // type still adds a row with only the common fields set.
                        if (itemBean.type == 0) {
                            bean.type = PondsChatBean.TYPE_WORD;
                            bean.content = itemBean.content;
                        } else if (itemBean.type == 1) {
                            bean.type = PondsChatBean.TYPE_PIC;
                            bean.content = itemBean.imgUrl;
                            bean.mediaAttr = itemBean.imgSize;
                        } else if (itemBean.type == 3 || itemBean.type == 4) {
                            bean.type = PondsChatBean.TYPE_CARD;
                            ChatCardBean chatCardBean = new ChatCardBean();
                            if (itemBean.type == 3) {
                                chatCardBean.cardType = 0;
                            } else if (itemBean.type == 4) {
                                chatCardBean.cardType = 2;
                            }
                            chatCardBean.cardContent = itemBean.subContent;
                            chatCardBean.subUserId = itemBean.subUserId;
                            chatCardBean.subUserNick = itemBean.subUserNick;
                            chatCardBean.cardTitle = itemBean.content;
                            bean.cardBean = chatCardBean;
                        } else if (itemBean.type == 5) {
                            bean.type = PondsChatBean.TYPE_FACE;
                            bean.content = itemBean.imgUrl;
                        }
                        list.add(bean);
                    }
                    // Walking from the newest row back, a time is cleared when the next later
                    // message, or now for the last row, is under ten minutes after it. With now
                    // 12:30 and rows at 12:00, 12:05 and 12:25, only the 12:05 time stays, because
                    // 12:25 is five minutes before now and 12:00 is five minutes before 12:05.
                    Long lastTime = System.currentTimeMillis();
                    for (int i = list.size() - 1; i >= 0; i--) {
                        Long chatTime = list.get(i).longReportTime;
                        if (chatTime != null) {
                            if (lastTime - chatTime < 10 * 60 * 1000) {
                                list.get(i).longReportTime = null;
                            }
                            lastTime = chatTime;
                        }
                    }
                    if (commentListRequest.pageNumber == 1) {//第一页的时候,需要自己添加置顶新手防水贴
                        // The rules card is added only on a first visit whose pond has an admin
                        // id, an admin nick and at least one announcement. It uses the first
                        // announcement's title and link.
                        if (firstJoinPond && mFishPondInfo != null && mFishPondInfo.adminUserId != null && mFishPondInfo.adminUserNick != null && mFishPondInfo.announcementList != null && mFishPondInfo.announcementList.size() > 0) {
                            //有置顶的时候添加
                            PondsChatBean bean = new PondsChatBean();
                            bean.isAdmin = true;
                            bean.userId = String.valueOf(mFishPondInfo.adminUserId);
                            bean.userName = mFishPondInfo.adminUserNick;
                            bean.type = PondsChatBean.TYPE_CARD;
                            FishPondInfo.BillboardItemInfo billboardItemInfo = mFishPondInfo.announcementList.get(0);
                            ChatCardBean chatCardBean = new ChatCardBean();
                            chatCardBean.cardType = 1;
                            chatCardBean.cardContent = billboardItemInfo.annoucnementTitle;
                            chatCardBean.cardTitle = "亲，了解下我们鱼塘的规则吧";
                            chatCardBean.jumpUrl = billboardItemInfo.annoucnementUrl;
                            bean.cardBean = chatCardBean;
                            list.add(bean);
                        }
                        // Page 1 replaces the whole list and then scrolls to the bottom after 100
                        // ms so the newest message shows.
                        pondsChatAdapter.setData(list);
                        mPullRefreshView.onRefreshComplete();
                        scroll2Bottom(100);
                    } else {
                        // An older page is put in front, and selecting position count keeps the
                        // row that was on top before in view.
                        int count = list.size();
                        pondsChatAdapter.addFirst(list);
                        if (pondsChatAdapter.getCount() >= list.size()) {
                            ((ListView) mListView.getRefreshableView()).setSelection(count);
                        }
                    }
                } else if (commentListRequest.pageNumber > 1) {
                    // An empty or failed older page undoes the increment made by the pull-down
                    // listener, so the next pull asks for the same page again.
                    commentListRequest.pageNumber--;
                }
            }
        });

    }

    /**
     * Turns items into notice entries of nick and content and shows the flipper. If building or
     * setting them throws, the flipper is hidden. A null or empty list changes nothing.
     */
    private void initNoticeViewFlipper(List<CommentCreateResponse.CommentCreateResult.ItemBean> itemBeans) {
        if (itemBeans != null && itemBeans.size() > 0) {
            try {
                List<NoticeViewFlipper.NoticeViewBean> list = new ArrayList<NoticeViewFlipper.NoticeViewBean>();
                for (CommentCreateResponse.CommentCreateResult.ItemBean itemBean : itemBeans) {
                    NoticeViewFlipper.NoticeViewBean noticeViewBean = new NoticeViewFlipper.NoticeViewBean();
                    noticeViewBean.userName = itemBean.reporterNick;
                    noticeViewBean.content = itemBean.content;
                    list.add(noticeViewBean);
                }
                noticeViewFlipper.setNoticeViewBeanList(list);
                noticeViewFlipper.setVisibility(View.VISIBLE);
            } catch (Throwable e) {
                noticeViewFlipper.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts a delayed message to a Handler on the calling thread's looper, then selects one past
     * the last row to reach the bottom. Errors, such as a missing adapter, are ignored.
     */
    private void scroll2Bottom(long time) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    int count = ((ListView) mListView.getRefreshableView()).getAdapter().getCount();
                    ((ListView) mListView.getRefreshableView()).setSelection(count);
                } catch (Exception e2) {
                }
            }
        }.sendEmptyMessageDelayed(1, time);
    }

    @Override
    public void parseSchemeIntent(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            try {
                String param = uri.getEncodedQuery();
                if (param != null) {
                    param = URLDecoder.decode(param, "utf-8");
                    if (!StringUtil.isEmptyOrNullStr(param)) {
                        mFishPondInfo = (FishPondInfo) StringUtil.htmlParamToObject(param, FishPondInfo.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Type codes are 0 for text, 1 for a local image path and 2 for a face. With null content, the
     * bean is returned empty and is not added to the list.
     */
    private PondsChatBean addChatContent(int type, String content) {
        PondsChatBean bean = new PondsChatBean();
        if (content != null) {
            bean.content = content;
            // The row carries the logged-in user's id and nick, and is marked pending with
            // sendStatus 1.
            bean.userId = UserLoginInfo.getInstance().getUserId();
            bean.userName = UserLoginInfo.getInstance().getNick();
            bean.sendStatus = 1;
            if (mFishPondInfo != null) {
                bean.isAdmin = mFishPondInfo.isAdmin();
            }
            switch (type) {
                case 0:
                    bean.type = PondsChatBean.TYPE_WORD;
                    break;
                case 1:
                    bean.sendStatus = 1;
                    bean.type = PondsChatBean.TYPE_PIC;
                    try {
                        // Only the bounds are decoded, not the pixels, so an 800 by 600 photo
                        // gives mediaAttr "800*600" without loading the bitmap.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(content, options);
                        bean.mediaAttr = options.outWidth + "*" + options.outHeight;
                    } catch (Exception e) {
                        //donothing;
                    }
                    break;
                case 2:
                    bean.type = PondsChatBean.TYPE_FACE;
                    break;
            }
            // The new row goes to the end of the list, and the list scrolls down after 500 ms.
            pondsChatAdapter.addLast(bean);
            scroll2Bottom(500);
        }
        return bean;
    }

    private void send(final PondsChatBean pondsChatBean) {
        if (pondsChatBean != null) {
            // Text sends only content. Pictures also send their URL with urlType "1" and the size.
            // Faces send the image URL as url, the face type as urlType and the "[name]" text as
            // content.
            CommentCreateRequest request = new CommentCreateRequest();
            request.poolId = mFishPondInfo.id;
            request.poolName = mFishPondInfo.poolName;
            request.content = pondsChatBean.content;
            if (pondsChatBean.type == PondsChatBean.TYPE_PIC) {
                request.url = pondsChatBean.content;
                request.urlType = "1";
                request.mediaAttr = pondsChatBean.mediaAttr;
            } else {
                if (pondsChatBean.type == PondsChatBean.TYPE_FACE) {
                    request.url = pondsChatBean.content;
                    request.urlType = String.valueOf(pondsChatBean.type);
                    request.content = pondsChatBean.mediaAttr;
                }
            }
            pondSnsService.commentCreate(request, new CallBack<CommentCreateResponse>(this) {
                @Override
                public void callBack(CommentCreateResponse responseParameter) {
                    // Only a reply code of "200" counts as success. Otherwise any server message
                    // is shown, and the row stays marked failed so the adapter can offer a resend.
                    if (responseParameter != null && StringUtil.isEqual(responseParameter.getCode(), "200")) {
                        pondsChatBean.isSendSuccess = true;
                    } else {
                        pondsChatBean.isSendSuccess = false;
                        if (responseParameter != null && !StringUtil.isEmptyOrNullStr(responseParameter.getMsg())) {
                            Toast.showText(PondsChatActivity.this, responseParameter.getMsg());
                        }
                    }
                    pondsChatBean.sendStatus = 0;
                    pondsChatAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Asks for login first, and only on success starts the screen with the pond info as an extra.
     * A null context or pond does nothing.
     */
    public static void startActivity(final Context context, final FishPondInfo fishPondInfo) {
        if (context != null && fishPondInfo != null) {
            FishLogin.login(new FishLoginCallBack(context) {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(context, PondsChatActivity.class);
                    intent.putExtra(FISH_POND_INFO, fishPondInfo);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Starts the upload, then adds a pending picture row with the local path and waits for the
     * upload listener. An empty path adds no row and starts no upload.
     */
    private void sendImage(String path) {
        final PostUploadPhoto postUploadPhoto = PostUploadPhoto.getInstance();
        final PostPicInfo picInfo = new PostPicInfo();
        picInfo.setPicPath(path);
        picInfo.setState(PostUploadPhoto.STATE_NEW);
        if (!StringUtil.isEmptyOrNullStr(path)) {
            postUploadPhoto.doUpload(picInfo);
            try {
                final PondsChatBean pondsChatBean = addChatContent(1, path);
                postUploadPhoto.setUploadPhotoListener(picInfo, new UploadPhotoListener() {
                    @Override
                    public void uploadProgress(int maxValue, int currValue) {

                    }

                    @Override
                    public void onCompleteUpload() {
                        if (pondsChatBean != null) {
                            // The local path in content is swapped for the uploaded URL before
                            // send, so the comment refers to the server copy.
                            pondsChatBean.content = picInfo.getPicUrl();
                            pondsChatBean.sendStatus = 0;
                            send(pondsChatBean);
                            if (pondsChatAdapter != null) {
                                pondsChatAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        if (pondsChatBean != null) {
                            pondsChatBean.isSendSuccess = false;
                            // sendFailedType 1 marks an upload failure, as opposed to a post
                            // failure. onClickSendError checks it to upload again instead of
                            // posting again.
                            pondsChatBean.sendFailedType = 1;
                            if (pondsChatAdapter != null) {
                                pondsChatAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ChoosePhotosActivity.CHOOSE_PHOTO_CODE && resultCode == RESULT_OK) {
            // Only the first chosen path is sent.
            ArrayList<String> pathList = data.getStringArrayListExtra("images_path");
            if (pathList != null && pathList.size() > 0) {
                sendImage(pathList.get(0));
            }
        }
    }

    @Override
    public void onBarMoreClick() {
        if (mFishPondInfo != null) {
            // Opens the member list with the pond's id, name, share URL and icon.
            PondPeopleListActivity.startActivity(PondsChatActivity.this, mFishPondInfo.id, mFishPondInfo.poolName, mFishPondInfo.shareUrl, mFishPondInfo.iconUrl);
        }
    }

    @Override
    public void onGotoItemDetail(InfoItemDO infoItemDO) {
        // Only announcement items with a jump URL react. The tap is logged as "Notice" and the URL
        // opens in a web page with an empty title.
        switch (infoItemDO.getItemType()) {
            case InfoItemDO.POND_ANNONCEMENT:
                if (!StringUtil.isEmpty(infoItemDO.getJumpUrl())) {
                    TBSUtil.ctrlClicked(PondsChatActivity.this,
                            "Notice");
                    WebHybridLauncher.startWithTitle(PondsChatActivity.this, infoItemDO.getJumpUrl(), "");
                }
                break;
        }
    }
}
