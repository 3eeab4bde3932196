/*
 * Shows one user's profile page: a header with the user's details and title bar sits above a list
 * of that user's items, loaded page by page. onCreate builds the header, draft entry and footer
 * state view, then fillData reads a user id or nick from the intent and initData requests the
 * profile. Only after that request succeeds does refreshTop load the first page of items, and
 * scrolling to the end calls addMore for each later page. mUserInfoBean is the shared state that
 * title setup, sharing, chat and the draft entry read, while isInMyBlackList and
 * isBlackListOperating drive the block and unblock actions. A notification observer registered in
 * onCreate is removed in onDestroy.
 */
package com.taobao.fleamarket.activity.person.userinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.person.BlackListActivity;
import com.taobao.fleamarket.activity.person.DraftListActivity;
import com.taobao.fleamarket.activity.person.PersonalCenterFragment;
import com.taobao.fleamarket.activity.person.adapter.UserItemAdapter;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.PageType;
import com.taobao.fleamarket.bean.BaseList;
import com.taobao.fleamarket.bean.UserInfoBean;
import com.taobao.fleamarket.datamanage.BlackListServiceImpl;
import com.taobao.fleamarket.datamanage.IBlackListService;
import com.taobao.fleamarket.datamanage.UserInfoService;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.share.ShareParam;
import com.taobao.fleamarket.share.ShareUtils;
import com.taobao.fleamarket.statistic.FishStatistic;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.listview.pulltorefresh.OnScrollFishListener;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshBase;
import com.taobao.fleamarket.util.AlertDialogUtil;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.wangxin.WangxinControler;

import java.util.Properties;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

@PageType("feeds")
public class UserInfoActivity extends BaseActivity implements CommonPageStateView.ActionExecutor, UserInfoTitle.MoreAndShareClickListener, UserPullListView.UserScrollListener {

    /**
     * Nothing in this class assigns this field, yet addToBlackList and removeFromBlackList call it
     * directly, so it must be set before either runs.
     */
    @DataManager(BlackListServiceImpl.class)
    private IBlackListService mBlackListService;

    private UserItemAdapter mAdapter;
    private UserPullListView mListView;
    private UserInfoHead mUserHead;
    /**
     * Null until initData's request succeeds; onActivityResult later replaces it with the edited
     * copy it receives.
     */
    private UserInfoBean mUserInfoBean;
    private UserInfoTitle mTitleBar;

    /**
     * The full-page view covers the first profile load; the foot view is added as a list footer
     * while the first item page loads, and again when it is empty or fails.
     */
    private CommonPageStateView mFullPageStateView;
    private CommonPageStateView mFootPageStateView;

    /**
     * Paging cursor that refreshTop recreates with 20 rows per page; addMore moves it forward
     * before each request and back after a failure.
     */
    private PageInfo mPageInfo;

    /**
     * mHasNextPage comes from the last loaded page. mIsAddMore works as a latch: the scroll
     * listener clears it before calling addMore, and only a non-empty successful page sets it
     * again, so at most one load is in flight at a time.
     */
    private boolean mHasNextPage;
    private boolean mIsAddMore;
    /**
     * Decides both the menu label and whether the block action adds or removes;
     * isBlackListOperating is true while a block request is pending, so repeated taps are ignored.
     */
    private boolean isInMyBlackList;
    private boolean isBlackListOperating = false;

    private View mDraftEntry;
    /**
     * Counts consecutive addMore failures. With the "<= 1" check a page gets one automatic retry:
     * the first failure makes it 1 and retries, the second makes it 2 and stops.
     */
    private int mTryCount = 0;

    /**
     * Handle returned by NotificationCenter, kept so onDestroy can remove the observer.
     */
    private Observer mSesameObserver;

    /**
     * Carries only the nick, so fillData passes a null id and the profile is looked up by nick.
     */
    public static Intent createIntent(Context context, String userNick) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("user_nick", userNick);
        return intent;
    }
    
    /**
     * Carries both extras; initData forwards both to the profile service.
     */
    public static Intent createIntent(Context context, String userNick, String userId) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("user_nick", userNick);
        intent.putExtra("user_id", userId);
        return intent;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with request code 0 and result code 1 that carry a serialized "edit" bean
        // are handled; anything else is ignored.
        if (requestCode == 0 && resultCode == 1 && data != null && data.getExtras() != null && data.getExtras().getSerializable("edit") != null) {
            /**
             * 更新userInfoBean的信息
             */
            mUserInfoBean = (UserInfoBean) data.getExtras().getSerializable("edit");
            mUserHead.upDataHead(mUserInfoBean);
            // When "photoKey" is set, the avatar is reloaded, the list is redrawn and
            // "AVAT_CHANGE" is posted to the default NotificationCenter for any observers.
            if (data.getExtras().getBoolean("photoKey", false)) {
                mUserHead.setUserAva(mUserInfoBean.getUserId());
                mAdapter.notifyDataSetChanged();
                NotificationCenter.defaultCenter().post("AVAT_CHANGE");
            }

        }
    }

    @Override
    public void parseSchemeIntent(Intent intent) {
        // Copies the link's "usernick" query parameter into the "user_nick" extra, the same key
        // createIntent sets and fillData reads.
        if (intent.getData() != null) {
            String userNick = intent.getData().getQueryParameter("usernick");
            intent.putExtra("user_nick", userNick);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The header is created before initFootStateView because the footer height is measured
        // from it. Header views are also added before setAdapter, which ListView required on older
        // platform versions.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_center);
        mListView = (UserPullListView) findViewById(R.id.pull_list);
        mListView.setUserScrollListener(this);
        mFullPageStateView = (CommonPageStateView) findViewById(R.id.user_loading);
        mFullPageStateView.setActionExecutor(this);
        //头部模块
        mUserHead = new UserInfoHead(this);
        mTitleBar = mUserHead.getTitle();
        mTitleBar.setOnClickListener(this);
        mListView.getRefreshableView().addHeaderView(mUserHead);
        initDraftEntry();
        initFootStateView(mUserHead);
        mAdapter = new UserItemAdapter(UserInfoActivity.this, mListView);
        mListView.setAdapter(mAdapter);
        
        // Both refresh callbacks below are empty, so a pull triggers no reload; the pull distance
        // only reaches the header through onPullToRefresh and onReset.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        /**
         * ListView布局完成后再设置滚动监听
         */
        listLayoutObserver();

        // Starts the profile request, or finishes the activity when the intent has neither an id
        // nor a nick.
        fillData();
        registerNotify();
      /*
	   * TBS页面属性
	   */
        Properties	properties	=	new Properties();

		// The nick becomes the page property value, with an empty string when the extra is absent.
		String user	= IntentUtils.getStringExtra(getIntent(), "user_nick");

		if(user	==	null)	{	
			user	=	"";
		}

	
		
			properties.put("UID=", user);

        // Sends the page properties to TBSUtil for this activity.
        TBSUtil.updatePageProperties(UserInfoActivity.this, properties);
    }


    //底部加载视图
    private void initFootStateView(View headView) {
        mFootPageStateView = new CommonPageStateView(UserInfoActivity.this);
        // measure(0, 0) passes UNSPECIFIED specs, so the header reports its natural height before
        // any layout has run.
        headView.measure(0, 0);
        int screenHeight = DensityUtil.getScreenWidthHeight(UserInfoActivity.this)[1];
        // The footer fills the screen below the header. For example, a screen height of 1920 and a
        // header height of 700 give a footer height of 1220.
        int listViewHeight = screenHeight - headView.getMeasuredHeight();
        // A newly created view usually has no layout params, so new ones are built with
        // MATCH_PARENT width.
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) mFootPageStateView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listViewHeight);
        } else {
            layoutParams.height = listViewHeight;
        }
        mFootPageStateView.setLayoutParams(layoutParams);
        // Retry on the footer reloads only the item list through refreshTop. Retry on the
        // full-page view goes through fillData and reloads the profile.
        mFootPageStateView.setActionExecutor(new CommonPageStateView.ActionExecutor() {
            @Override
            public void onActionRefresh() {
                refreshTop();
            }
        });
    }

    /**
     * The branches test which as a position in the label array, so the label order must match
     * them: own profile gives share and cancel, and any other profile gives chat, block or
     * unblock, and cancel.
     */
    private void menuActions() {
        if (isMySelf()) {
            String[] modeleFile = {"分享", "取消"};
            AlertDialogUtil.builderItemsSelect(this, "选择", modeleFile, new AlertDialogUtil.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, String name, int which) {
                    if (which == 0) {
                    	TBSUtil.ctrlClicked(UserInfoActivity.this,"Share",
    							new String[]{"UID=" + IntentUtils.getStringExtra(getIntent(), "user_nick")});
                        shareAction();
                    } else if (which == 1) {
                        dialog.cancel();
                    }
                }
            });
        } else {
            String[] modeleFile = {"旺旺", "屏蔽", "取消"};
            if (isInMyBlackList) {
                modeleFile = new String[]{"旺旺", "取消屏蔽", "取消"};
            }
            AlertDialogUtil.builderItemsSelect(this, "选择", modeleFile, new AlertDialogUtil.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, String name, int which) {
                    if (which == 0) {
                        FishStatistic.getInstance().controlClick(
                                UserInfoActivity.class.getName(), "Wangwang");
                        wangWang();
                    } else if (which == 1) {
                        FishStatistic.getInstance().controlClick(
                                UserInfoActivity.class.getName(), "BlackList");
                        addOrRemoveFromBlackList();
                    } else if (which == 2) {
                        dialog.cancel();
                    }
                }
            });
        }
    }

    //分享方法
    private void shareAction() {
        // Does nothing until the profile has loaded and carries a share URL.
        if (mUserInfoBean != null && mUserInfoBean.getShareUrl() != null) {
            Bitmap bitmap = null;
            try {
                View vwi = findViewById(R.id.user_center_main);
                // The cache is destroyed first so the snapshot is rebuilt from the current screen
                // rather than reused.
                vwi.destroyDrawingCache();
                vwi.setDrawingCacheEnabled(true);
                vwi.buildDrawingCache();
                bitmap = vwi.getDrawingCache();
            } catch (Throwable e) {
                Log.e("shareAction", e.getMessage());
            }
            if (bitmap == null) {
                bitmap = mUserHead.getUserPhoto();
            }
            ShareParam shareParam = new ShareParam();
            shareParam.setBitmap(bitmap);
            shareParam.setText(mUserInfoBean.getCommonShareContent());
            shareParam.setUrl(mUserInfoBean.getShareUrl());
            shareParam.setTitle("这个宝贝不错吧");
            ShareUtils.doShare(UserInfoActivity.this, shareParam);
        }

    }


    /**
     * 草稿商品入口
     */
    private void initDraftEntry() {
        // Inflated without a parent; initData adds it as a list header only when the profile
        // reports drafts.
        mDraftEntry = LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.off_shelf_entry, null);
        TextView entryText = (TextView) mDraftEntry.findViewById(R.id.entry_text);
        entryText.setText(getResources().getString(R.string.draft_entry));
        mDraftEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored until the profile has loaded, because the draft list needs
                // the nick.
                if (mUserInfoBean != null) {
                    DraftListActivity.startActivity(UserInfoActivity.this, mUserInfoBean.getNick());
                }
            }
        });
    }

    private void initData(String userId, String userNick) {
        // Either the user id or the nick may be null; both are passed and the service looks the
        // user up by whichever it uses.
        mFullPageStateView.setPageLoading();
        UserInfoService.getInstance().getIdleUserPageInfoByUserIdOrNick(userId, userNick)
                .done(new DoneCallback<MtopBaseReturn>() {
                    @Override
                    public void onDone(MtopBaseReturn mtopBaseReturn) {
                        // Results that arrive after the activity has started finishing are
                        // dropped, so no views are touched.
                        if (!isFinishing()) {
                            mUserInfoBean = (UserInfoBean) mtopBaseReturn.getData();
                            // The block flag comes from the server here, so the menu reflects the
                            // current state.
                            setBlackListOperation(mUserInfoBean.getIsInMyBlackList());
                            mUserHead.setHeadData(mUserInfoBean);
                            mTitleBar.setUserInfoBean(mUserInfoBean);
                            // isMySelf reads the bean assigned just above, so the title type can
                            // only be chosen after that assignment.
                            if (isMySelf()) {
                                mTitleBar.setTitleType("my_type");
                            } else {
                                mTitleBar.setTitleType("custom_type");
                            }

                            // getDraftNum is boxed, so it is checked for null before the
                            // comparison unboxes it.
                            if (mUserInfoBean.getDraftNum() != null && mUserInfoBean.getDraftNum() > 0) {
                                ((ListView) mListView.getRefreshableView()).addHeaderView(mDraftEntry);
                                mDraftEntry.setVisibility(View.VISIBLE);
                            }
                            // Items are requested only now, because refreshTop needs the profile's
                            // nick.
                            refreshTop();
                            mFullPageStateView.setPageCorrect();
                        }
                    }
                }).fail(new FailCallback<ResponseParameter>() {
            @Override
            public void onFail(ResponseParameter responseParameter) {
                // The error state offers retry, which calls onActionRefresh and then fillData.
                mFullPageStateView.setPageError();
            }
        });
    }


    private void setBlackListOperation(boolean isBlack) {
        this.isInMyBlackList = isBlack;
    }


    private void refreshTop() {
        // Does nothing until the profile has loaded.
        if (mUserInfoBean != null) {
            if (mAdapter.getCount() == 0) {
                // The footer is removed before it is added so the list never holds two copies when
                // this runs again.
                mListView.getRefreshableView().removeFooterView(mFootPageStateView);
                mListView.getRefreshableView().addFooterView(mFootPageStateView);
                mFootPageStateView.setPageLoading();
            }
            // A new PageInfo restarts paging from the first page.
            mPageInfo = new PageInfo();
            mPageInfo.setRowsPerPage(20);
            UserInfoService.getInstance().getIdleItemByUserNick(mUserInfoBean.getNick(), mPageInfo, new BaseUiCallBack<BaseList<BaseItemInfo>>() {
                @Override
                public void onSuccess(BaseList baseInfo) {
                    mListView.onRefreshComplete();
                    BaseList<BaseItemInfo> itemList = baseInfo;
                    // A non-empty page removes the loading footer, resets the retry count and
                    // reopens the addMore latch. A null or empty page leaves the footer showing
                    // the empty state.
                    if (itemList != null && itemList.size() > 0) {
                        ((ListView) mListView.getRefreshableView()).removeFooterView(mFootPageStateView);
                        mAdapter.addItemTop(itemList.getList());
                        mAdapter.notifyDataSetChanged();
                        mTryCount = 0;
                        mIsAddMore = true;
                        mHasNextPage = itemList.isNextPage();
                    } else {
                        mFootPageStateView.setPageEmpty();
                    }
                }

                @Override
                public void onFailed(BaseList baseInfo) {
                    // Shows the server message; the footer's error state offers a retry that calls
                    // refreshTop again.
                    Toast.makeText(UserInfoActivity.this, baseInfo.getMsg(), Toast.LENGTH_LONG).show();
                    mListView.onRefreshComplete();
                    mFootPageStateView.setPageError();
                }
            });
        }
    }

    private void addMore() {
        // Runs only after refreshTop has created the paging cursor.
        if (mUserInfoBean != null && mPageInfo != null) {
            // The page number is advanced before the request. For example, page 1 becomes page 2.
            mPageInfo.setPageNumber(mPageInfo.getPageNumber() + 1);
            UserInfoService.getInstance().getIdleItemByUserNick(mUserInfoBean.getNick(), mPageInfo, new BaseUiCallBack<BaseList<BaseItemInfo>>() {
                @Override
                public void onSuccess(BaseList baseInfo) {
                    BaseList<BaseItemInfo> itemList = baseInfo;
                    // An empty successful page leaves mIsAddMore false, so further scrolling loads
                    // nothing.
                    if (itemList != null && itemList.size() > 0) {
                        mAdapter.addItemLast(itemList.getList());
                        mAdapter.notifyDataSetChanged();
                        mIsAddMore = true;
                        mTryCount = 0;
                        mHasNextPage = itemList.isNextPage();
                    }
                }

                @Override
                public void onFailed(BaseList baseInfo) {
                    // Rolls the page number back so a retry asks for the same page. For example, a
                    // failure on page 3 resets it to 2, and the retry advances it to 3 again.
                    mTryCount++;
                    mPageInfo.setPageNumber(mPageInfo.getPageNumber() - 1);
                    if (mTryCount <= 1) {
                        addMore();
                    }
                }
            });
        }
    }

    private void addOrRemoveFromBlackList() {
        // Login comes first; the block toggle runs in the callback's onSuccess.
        FishLogin.login(new FishLoginCallBack(this) {
            @Override
            public void onSuccess() {
                addOrRemoveFromBlackListWhenLogined();
            }
        });
    }

    private void addOrRemoveFromBlackListWhenLogined() {
        // Removal runs straight away, while adding first asks for confirmation.
        if (isInMyBlackList) {
            TBSUtil.ctrlClicked(UserInfoActivity.this,"DefriendCancel");
            removeFromBlackList();
        } else {
            TBSUtil.ctrlClicked(UserInfoActivity.this,"Defriend");
            confirmAddToBlackList();
        }
    }

    private void confirmAddToBlackList() {
        // No dialog is shown once the activity is finishing, since it could not be attached to a
        // window.
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setMessage("屏蔽后，你将不再收到对方的宝贝留言和发送的消息")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        	TBSUtil.ctrlClicked(UserInfoActivity.this,"DefriendSelectCancel");
                            dialogInterface.cancel();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                	TBSUtil.ctrlClicked(UserInfoActivity.this,"DefriendSelectConfirm");
                    addToBlackList();
                }
            }).show();
        }
    }

    private void addToBlackList() {
        if (!isBlackListOperating) {
            // The flag is set only after the request is issued, and the callback clears it
            // whatever the outcome.
            mBlackListService.addToBlackList(Long.parseLong(mUserInfoBean.getUserId()), new CallBack<IBlackListService.AddOrRemoveResponse>(this) {
                @Override
                public void callBack(IBlackListService.AddOrRemoveResponse responseParameter) {
                    isBlackListOperating = false;
                    if (responseParameter.data != null && responseParameter.data.success) {
                        com.taobao.fleamarket.util.Toast.showText(getActivity(), "已屏蔽");
                        mUserInfoBean.setIsInMyBlackList(true);
                        setBlackListOperation(true);
                    } else {
                        MtopBaseReturn mtopBaseReturn = responseParameter.getMtopBaseReturn();
                        // The "ERROR_BLACKLIST_OUT_MAX" description is handled separately with a
                        // dialog that links to the block list; any other failure shows the server
                        // message.
                        if (mtopBaseReturn != null && StringUtil.isEqual(mtopBaseReturn.getDesc(), "ERROR_BLACKLIST_OUT_MAX")) {
                            alertFullBlackList();
                        } else {
                            com.taobao.fleamarket.util.Toast.showText(getActivity(), responseParameter.getMsg());
                        }
                    }
                }
            });
            isBlackListOperating = true;
        }
    }

    private void alertFullBlackList() {
        // Like confirmAddToBlackList, this skips the dialog when the activity is finishing.
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setMessage("您的屏蔽人数已达上限！").setNeutralButton("查看已屏蔽的人", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    gotoBlackList();
                }
            }).show();
        }
    }

    private void gotoBlackList() {
        // Opens the block list so the user can remove entries.
        BlackListActivity.startActivity(this);
    }

    private void removeFromBlackList() {
        if (!isBlackListOperating) {
            // Mirrors addToBlackList but clears the flag on success, and has no special error
            // case.
            mBlackListService.removeFromBlackList(Long.parseLong(mUserInfoBean.getUserId()), new CallBack<IBlackListService.AddOrRemoveResponse>(this) {
                @Override
                public void callBack(IBlackListService.AddOrRemoveResponse responseParameter) {
                    isBlackListOperating = false;
                    if (responseParameter.data != null && responseParameter.data.success) {
                        com.taobao.fleamarket.util.Toast.showText(getActivity(), "已取消屏蔽");
                        mUserInfoBean.setIsInMyBlackList(false);
                        setBlackListOperation(false);
                    } else {
                        com.taobao.fleamarket.util.Toast.showText(getActivity(), responseParameter.getMsg());
                    }
                }
            });
            isBlackListOperating = true;
        }
    }

    private void wangWang() {
        // Opens a chat with the profile's nick; does nothing before the profile has loaded.
        if (mUserInfoBean != null) {
            WangxinControler.getInstance().startWangXin(UserInfoActivity.this, mUserInfoBean.getNick(), null, null);
        }
    }


    /**
     * Compares the profile's user id with the logged-in user's id. It returns false when either
     * the bean or its id is null, and also when reading the login info throws.
     */
    private boolean isMySelf() {
        boolean isSelf = false;
        if (mUserInfoBean != null && mUserInfoBean.getUserId() != null) {
            try {
                isSelf = mUserInfoBean.getUserId().equals(UserLoginInfo.getInstance().getUserId());
            } catch (Exception e) {
            }
        }
        return isSelf;
    }

    private void listLayoutObserver() {
        // The scroll listener is attached only after the list's first global layout; the listener
        // then removes itself so this runs once.
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                mListView.setOnScrollListener(new OnScrollFishListener() {
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Fires when the last visible row reaches the total. For example, first 15
                        // plus visible 5 equals total 20. Header and footer rows count toward the
                        // total.
                        if (visibleItemCount + firstVisibleItem == totalItemCount && mHasNextPage && mIsAddMore) {
                            mIsAddMore = false;
                            Log.i("tester","userItem addMore");
                            addMore();
                        }
                    }


                    @Override
                    public void loadBigImage(AbsListView absListView) {
                        mAdapter.loadImage(absListView);
                    }
                });
                removeOnGlobalLayoutListener(mListView, this);
            }
        };
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    @SuppressWarnings("deprecation")
    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Before API 16 only the deprecated removeGlobalOnLayoutListener exists; the newer name
        // was added in API 16.
        if (Build.VERSION.SDK_INT < 16) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public void onActionRefresh() {
        fillData();
    }

    private void fillData() {
        if(getIntent() != null){
            String userId = IntentUtils.getStringExtra(getIntent(), "user_id");
            String userNick = IntentUtils.getStringExtra(getIntent(), "user_nick");
            // With neither an id nor a nick, the user's own personal center opens instead and this
            // activity finishes.
            if (StringUtil.isEmptyOrNullStr(userId) && StringUtil.isEmptyOrNullStr(userNick)){
                PersonalCenterFragment.start(this);
                finish();
            }else{
                initData(userId, userNick);
            }   
        }else{
            // A null intent shows a toast and closes the page.
            Toast.makeText(getBaseContext(), "用户昵称为空！", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void moreClick() {
        menuActions();
    }

    @Override
    public void shareClick() {
        FishStatistic.getInstance().controlClick(UserInfoActivity.class.getName(),
                "Share");
        shareAction();
    }

    @Override
    public void onPullToRefresh(int height) {
        mUserHead.notifyPaddingViewChange(height);
    }

    @Override
    public void onReset() {
        mUserHead.notifyPaddingViewChange(0);
    }

    @Override
    public void onDestroy() {
        // Removes the notification observer before super.onDestroy.
        mSesameObserver.removeSelf();
        super.onDestroy();
    }
	
	/**
	 * A "SESAME_CERTIFY" notification marks the header as certified with the string "true"; the
	 * null check guards against notifications that arrive when no header exists.
	 */
	public void registerNotify() {
		NotificationCenter notificationCenter = NotificationCenter.defaultCenter();
		mSesameObserver = notificationCenter.addObserver("SESAME_CERTIFY", new NotificationReceiver() {

			@Override
			public void receive(Notification notification) {
				if(mUserHead!=null){
					mUserHead.setLoginzhima("true");
				}
			}

		});
	}
}
