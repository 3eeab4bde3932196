/*
 * Shows one user's profile page: a header with the user's data above a card list of that user's
 * items, plus a menu for sharing, blacklisting and pond silencing. onCreate reads the user id or
 * nick from the intent, asks PersonInfoModel for the profile and keeps three notification
 * observers. When the profile arrives, refreshUserInfoSuccess attaches the header and a
 * full-height footer state view to the list, then starts the item request, whose DataModelListener
 * switches the footer between loading, error, empty and hidden. A pond guide tip keeps its shown
 * or dismissed flag in the activity's preferences and re-reads it as list states change.
 * Notifications only set refreshPending, and the profile reload runs on the next onResume.
 */
package com.taobao.fleamarket.user.person.userinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.android.notificationcenter.d;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.activity.login.LoginCallback;
import com.taobao.fleamarket.activity.login.LoginHelper;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.person.BlackListActivity;
import com.taobao.fleamarket.activity.person.PersonalCenterFragment;
import com.taobao.fleamarket.activity.photo.ChoosePhotosActivity;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.annotation.type.PageType;
import com.taobao.fleamarket.bean.UserInfoBean;
import com.taobao.fleamarket.card.listview.DefaultResponseParameter;
import com.taobao.fleamarket.card.listview.IListViewController;
import com.taobao.fleamarket.card.listview.type2.CardListView;
import com.taobao.fleamarket.card.viewtype.CardListParser;
import com.taobao.fleamarket.datamanage.BlackListServiceImpl;
import com.taobao.fleamarket.datamanage.IBlackListService;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.ponds.service.IPondService;
import com.taobao.fleamarket.ponds.service.PondServiceImpl;
import com.taobao.fleamarket.ponds.view.PondTipImageView;
import com.taobao.fleamarket.share.ShareParam;
import com.taobao.fleamarket.share.ShareSDK;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.listview.pulltorefresh.OnScrollFishListener;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshListView;
import com.taobao.fleamarket.user.person.PersonInfoModel;
import com.taobao.fleamarket.util.AlertDialogUtil;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.IntentUtil;
import com.taobao.fleamarket.util.Logger;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own pull-to-refresh listener, page-state retry executor, profile listener and title
 * click listener, so each callback below is called by the list, the state views, PersonInfoModel
 * or the title.
 */
@PageName("SellerHome")
@PageType("feeds")
@XContentView(R.layout.user_center)
public class UserInfoActivity extends BaseFragmentActivity
        implements CardListView.PullToRefreshListener, CommonPageStateView.ActionExecutor, PersonInfoModel.PersonInfoListener,
        UserInfoTitle.MoreAndShareClickListener {

    /**
     * Created once in initUserInfo and reused; each profile load removes it from the list and adds
     * it back as the header.
     */
    private UserInfoHead headView;
    @XView(R.id.card_list)
    private CardListView cardListView;
    /**
     * The inner pull-to-refresh list inside cardListView, found in initListView; it holds the
     * header and footer views.
     */
    private PullToRefreshListView listView;
    private OnScrollFishListener scrollListener;
    /**
     * Null until the profile loads, because it is built from the loaded nick; onActionRefresh
     * checks for this.
     */
    private UserItemListRequestParameter requestParameter;
    /**
     * Each Observer is kept so that onDestroy can remove it.
     */
    private Observer zhimaObserver;
    private Observer avatarObserver;
    /**
     * Set by the avatar and refresh notifications and cleared when onResume reloads the profile.
     */
    private boolean refreshPending = false;
    /**
     * Blocks a second silence or cancel-silence request while one is in flight; it is set after
     * the request is issued and cleared in the callback.
     */
    private boolean silenceRequesting = false;

    /**
     * Must run before initListView and attachPersonInfoModel, because it sets titleView and
     * personInfoModel, which both of those use.
     */
    private void initUserInfo() {
        if (headView == null) {
            headView = new UserInfoHead(this);
            headView.setActivity(this);
        }
        titleView = headView.getTitle();
        titleView.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            String userId = IntentUtil.getString(intent, "user_id");
            String userNick = IntentUtil.getString(intent, "user_nick");
            // With neither id nor nick there is no user to show, so this opens the personal center
            // and finishes; personInfoModel stays null, and attachPersonInfoModel and onResume
            // then skip the model.
            if (StringUtil.isBlank(userId) && StringUtil.isBlank(userNick)){
                PersonalCenterFragment.start(this);
                finish();
            }else{
                stateView.setPageLoading();
                // Either the id or the nick may be blank here, but not both; the model is looked
                // up by the pair, and the loading state shows until its listener answers.
                personInfoModel = PersonInfoModel.getPersonInstance(userId, userNick);
                personInfoModel.setPersonInfoListener(this);
            }
        } else {
            Toast.makeText(getBaseContext(), "用户昵称为空！", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Copies the "userid" and "usernick" query parameters into the same extras that initUserInfo
     * reads, so a link resolves the same way as an explicit intent; for example,
     * "?userid=42&usernick=abc" gives user_id "42" and user_nick "abc". A missing parameter is put
     * as a null extra.
     */
    @Override
    public void parseSchemeIntent(Intent intent) {
        if(intent.getData()!=null) {
            String userNick = intent.getData()
                    .getQueryParameter("usernick");
            intent.putExtra("user_nick", userNick);

            String userId = intent.getData()
                    .getQueryParameter("userid");
            intent.putExtra("user_id", userId);
        }
    }

    /**
     * 通过nick启动
     */
    public static Intent buildIntent(Context context, String userNick) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("user_nick", userNick);
        return intent;
    }

    /**
     * 通过nick和userid启动
     */
    public static Intent buildIntentWithId(Context context, String userNick, String userId){
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("user_nick", userNick);
        intent.putExtra("user_id", userId);
        return intent;
    }

    /** The forms that the other callers use: by nick, and by nick and user id. */
    public static Intent createIntentWithNick(Context context, String userNick) {
        return buildIntent(context, userNick);
    }

    public static Intent createIntentWithNickAndId(Context context, String userNick, String userId) {
        return buildIntentWithId(context, userNick, userId);
    }

    /**
     * Needs the injected cardListView and stateView, so it runs after XUtil.injectActivity. The
     * scroll listener is only stored here; loadUserItems hands it to the controller.
     */
    private void initListView() {
        stateView.setActionExecutor(this);
        listView = (PullToRefreshListView) cardListView.findViewById(R.id.list_view);
        cardListView.setViewController(new UserItemListController(this));
        scrollListener = new OnScrollFishListener() {
            @Override
            public void loadBigImage(AbsListView absListView) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                // The first touch drag while the pond tip is showing hides it and stores false, so
                // the tip stays hidden on later visits.
                if (pondTipShowing && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    pondTip.setVisibility(View.GONE);
                    pondTipShowing = false;
                    savePondGuideState(pondTipShowing);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
        initPondTip();
    }

    /**
     * Service used by silenceUser and cancelSilence.
     */
    @DataManager(PondServiceImpl.class)
    private IPondService pondService;
    @XView(R.id.iv_tip)
    private PondTipImageView pondTip;
    /**
     * In-memory copy of the stored guide flag; pulling and the error footer clear it without
     * writing it back.
     */
    private boolean pondTipShowing;
    /**
     * Loaded lazily by the two synchronized preference helpers.
     */
    private SharedPreferences preferences;

    /**
     * Reads the stored flag, which defaults to true. When it is set, the tip is placed 50dp from
     * the left and 220dp from the top, and closing it stores false. This branch does not change
     * visibility; refreshUserInfoSuccess shows the tip once the profile is correct. onReset calls
     * this again after a pull, which restores the flag from preferences.
     */
    private void initPondTip() {
        pondTipShowing = getShowAppraisalGuide();
        if (pondTipShowing) {
            // If the view has no layout params yet, wrap-content params are created so the margins
            // can still be applied.
            RelativeLayout.LayoutParams rlLp = (RelativeLayout.LayoutParams) pondTip.getLayoutParams();
            if (rlLp == null) {
                rlLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            rlLp.leftMargin = DisplayUtil.dp2px(this, 50.0F);
            rlLp.topMargin = DisplayUtil.dp2px(this, 220.0F);
            pondTip.setLayoutParams(rlLp);

            pondTip.setOnCloseListener(new PondTipImageView.OnCloseListener() {
                @Override
                public void onClose() {
                    pondTipShowing = false;
                    savePondGuideState(pondTipShowing);
                }
            });
        } else {
            setPondTipVisible(false);

        }
    }

    /**
     * The receiver updates the header in place through setLoginzhima("true") and does not reload
     * the profile.
     */
    private void registerZhimaObserver() {
        zhimaObserver = d.a().a("SESAME_CERTIFY", new NotificationReceiver() {
            @Override
            public void receive(Notification notification) {
                if (headView != null) {
                    headView.setLoginzhima("true");
                }
            }
        });
    }

    /**
     * Removes all three observers before the superclass call; this relies on all three register
     * methods having run in onCreate.
     */
    @Override
    public void onDestroy() {
        zhimaObserver.removeSelf();
        avatarObserver.removeSelf();
        refreshObserver.removeSelf();
        super.onDestroy();
    }

    /**
     * Only marks a reload for the next resume. onActivityResult posts "AVAT_CHANGE" itself after
     * an avatar upload, so this page reloads its own profile too.
     */
    private void registerAvatarObserver() {
        avatarObserver = d.a().a("AVAT_CHANGE", new NotificationReceiver() {
            @Override
            public void receive(Notification notification) {
                refreshPending = true;
            }
        });
    }

    private Observer refreshObserver;

    private void registerRefreshObserver() {
        refreshObserver = d.a().a("refresh_user_info", new NotificationReceiver() {
            @Override
            public void receive(Notification notification) {
                refreshPending = true;
            }
        });
    }

    /**
     * Compares the loaded profile's id with the signed-in user's id. The result is false before
     * the profile loads, when the id is null, or when the lookup throws.
     */
    private boolean isSelf() {
        boolean isMySelf = false;
        if (userInfo != null && userInfo.getUserId() != null) {
            try {
                isMySelf = userInfo.getUserId().equals(UserLoginInfo.getInstance().getUserId());
            } catch (Exception e) {
            }
        }
        return isMySelf;
    }

    /**
     * Skipped once the activity is finishing. The order matters: the header is attached, the
     * footer is rebuilt to the header's height, the profile and request parameter are stored, and
     * only then are the items requested.
     */
    @Override
    public void refreshUserInfoSuccess(UserInfoBean userInfoBean) {
        if (isFinishing()) {
            return;
        }
        // Without the inner list neither the header nor the footer can be attached, so the whole
        // page shows the error state.
        if (listView == null || listView.getRefreshableView() == null) {
            Logger.e("", "null innerListView or userHead...return");
            stateView.setPageError();
            return;
        }
        // Removing before adding keeps a second profile load from attaching the header twice.
        listView.getRefreshableView().removeHeaderView(headView);
        listView.getRefreshableView().addHeaderView(headView);
        // Must come before loadUserItems, because showListState uses the new footerStateView.
        initFooter(headView);
        userInfo = userInfoBean;
        requestParameter = new UserItemListRequestParameter(userInfo.getNick(), 20);
        setInBlackList(userInfo.getIsInMyBlackList());
        headView.setHeadData(userInfo);
        titleView.setUserInfoBean(userInfo);
        // A non-empty warning title or message from the server replaces the confine dialog text;
        // an empty one keeps the current text.
        if(!StringUtil.isEmpty(userInfo.blackHouseWarnTitle)){
            confineTitle = userInfo.blackHouseWarnTitle;
        }
        if(!StringUtil.isEmpty(userInfo.blackHouseWarnContent)){
            confineMessage = userInfo.blackHouseWarnContent;
        }

        // The title switches to "my_type" on the signed-in user's own page and to "custom_type" on
        // anyone else's.
        if (isSelf()) {
            titleView.setTitleType("my_type");
        } else {
            titleView.setTitleType("custom_type");
        }
        loadUserItems(requestParameter);
        // Once the profile is shown, the pond tip is re-read from preferences and shown only if
        // the flag is still true.
        if (stateView != null) {
            stateView.setPageCorrect();
            pondTipShowing = getShowAppraisalGuide();
            setPondTipVisible(pondTipShowing);
        }
    }

    /**
     * Ignored once the activity is finishing; otherwise the page shows its error state and the
     * pond tip is hidden.
     */
    @Override
    public void refreshUserInfoFailed() {
        if (isFinishing()) {
            return;
        }
        if (stateView != null) {
            stateView.setPageError();
            setPondTipVisible(false);
        }
    }

    @Override
    public void onRefreshing() {
    }

    /**
     * The header padding follows the pull height. The tip is hidden and the in-memory flag is
     * cleared without saving, so onReset can restore it from preferences.
     */
    @Override
    public void onPullToRefresh(int pullHeight) {
        headView.notifyPaddingViewChange(pullHeight);
        setPondTipVisible(false);
        pondTipShowing = false;
    }

    /**
     * Resets the header padding and calls initPondTip, which re-reads the stored flag.
     */
    @Override
    public void onReset() {
        headView.notifyPaddingViewChange(0);
        initPondTip();
    }

    // footer modes: error, empty, correct, loading, hidden
    private final static int STATE_FOOTVIEW_LOAD_COMPLETE = 0;
    private final static int STATE_FOOTVIEW_EMPTY = 1;
    private final static int STATE_FOOTVIEW_CORRECT = 2;
    private final static int STATE_FOOTVIEW_LOADING = 3;
    private final static int STATE_FOOTVIEW_HIDDEN = 4;

    /**
     * Source-level IntDef, so lint checks that callers pass showListState one of these five
     * values; STATE_FOOTVIEW_LOAD_COMPLETE is the mode that shows the footer's error page.
     */
    @IntDef({STATE_FOOTVIEW_LOAD_COMPLETE, STATE_FOOTVIEW_LOADING, STATE_FOOTVIEW_EMPTY, STATE_FOOTVIEW_CORRECT, STATE_FOOTVIEW_HIDDEN})
    @Retention(RetentionPolicy.SOURCE)
    private @interface FootViewMode {

    }

    /**
     * Always removes the footer first, so it is never attached twice; the hidden mode leaves it
     * off. The correct and empty modes re-read the pond flag, the error mode clears it, and
     * loading leaves it as it is. Only the flag changes here, not the tip's visibility.
     */
    private void showListState(@FootViewMode int mode) {
        listView.getRefreshableView().removeFooterView(footerStateView);
        if (mode == STATE_FOOTVIEW_HIDDEN) {
            return;
        }
        listView.getRefreshableView().addFooterView(footerStateView);
        switch (mode) {
            case STATE_FOOTVIEW_CORRECT:
                footerStateView.setPageCorrect();
                pondTipShowing = getShowAppraisalGuide();
                break;
            case STATE_FOOTVIEW_EMPTY:
                footerStateView.setPageEmpty();
                pondTipShowing = getShowAppraisalGuide();
                break;
            case STATE_FOOTVIEW_LOAD_COMPLETE:
                pondTipShowing = false;
                footerStateView.setPageError();
                break;
            case STATE_FOOTVIEW_LOADING:
                footerStateView.setPageLoading();
                break;
        }
    }

    /**
     * apply() writes in the background. Both helpers are synchronized over the lazy preferences
     * lookup, and getPreferences uses a file private to this activity.
     */
    private synchronized void savePondGuideState(boolean isShow) {
        if (preferences == null) {
            preferences = getPreferences(Context.MODE_PRIVATE);
        }
        preferences.edit().putBoolean("showAppraisalGuide", isShow).apply();
    }

    private synchronized boolean getShowAppraisalGuide() {
        if (preferences == null) {
            preferences = getPreferences(Context.MODE_PRIVATE);
        }
        // Defaults to true, so the guide tip shows until the user closes it or drags the list.
        return preferences.getBoolean("showAppraisalGuide", true);
    }

    /**
     * Shared by every item request. process fills dataVariety from the raw data, and onSuccess
     * reads it to pick the footer mode.
     */
    private final IListViewController.DataModelListener dataModelListener = new IListViewController.DataModelListener() {
        @Override
        public void onError(String code, String msg) {
            showListState(STATE_FOOTVIEW_LOAD_COMPLETE);
        }

        @Override
        public void onSuccess(DefaultResponseParameter mResponseParameter) {
            // A non-empty card list hides the footer, a null response shows the error footer, and
            // anything else shows the empty footer. For example, data that parses to zero cards
            // gives the empty footer.
            if (mResponseParameter != null && mResponseParameter.dataVariety != null && mResponseParameter.dataVariety.size() > 0) {
                showListState(STATE_FOOTVIEW_HIDDEN);
                pondTipShowing = getShowAppraisalGuide();
            } else if (mResponseParameter == null) {
                showListState(STATE_FOOTVIEW_LOAD_COMPLETE);
            } else {
                showListState(STATE_FOOTVIEW_EMPTY);
            }
        }

        @Override
        public void process(DefaultResponseParameter mResponseParameter) {
            // Parsing runs only when raw data is present; otherwise dataVariety is left as it was.
            if (mResponseParameter != null && mResponseParameter.data != null) {
                mResponseParameter.dataVariety = CardListParser.parseCardList(mResponseParameter);
            }
        }
    };

    /**
     * Shows the loading footer, then configures the controller and runs the request. The cast
     * expects the UserItemListController set in initListView, so this must not run before
     * initListView.
     */
    private void loadUserItems(UserItemListRequestParameter requestParameter) {
        showListState(STATE_FOOTVIEW_LOADING);
        ((UserItemListController) cardListView.getViewController()).setScrollListener(scrollListener).setPullToRefreshListener(this)
                .setApi(Api.com_taobao_idle_user_item_search).setRequestParameter(requestParameter).setDataModelListener(dataModelListener).run();
    }

    /**
     * Taken from headView in initUserInfo; refreshUserInfoSuccess feeds it the profile and title
     * type.
     */
    private UserInfoTitle titleView;
    /**
     * Replaced by a new view on every profile load; showListState adds and removes it as the list
     * footer.
     */
    private CommonPageStateView footerStateView;

    /**
     * The footer's height is the screen height minus the header's measured height, so its state
     * fills the rest of the screen. For example, a 1920px screen with a 700px header gives a
     * 1220px footer. measure(0, 0) measures the header unconstrained in both directions.
     */
    private void initFooter(View headView) {
        // The old footer is removed while footerStateView still points to it; once the field is
        // replaced, it could no longer be removed.
        if (listView != null || listView.getRefreshableView() != null) {
            listView.getRefreshableView().removeFooterView(footerStateView);
        }
        footerStateView = new CommonPageStateView(this);
        headView.measure(0, 0);
        int deviceHeight = DisplayUtil.getScreenSize(this)[1];
        int height = deviceHeight - headView.getMeasuredHeight();
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) footerStateView.getLayoutParams();
        if (params == null) {
            params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        footerStateView.setLayoutParams(params);
        // The footer's retry button reloads only the items, using whatever requestParameter is
        // current.
        footerStateView.setActionExecutor(new CommonPageStateView.ActionExecutor() {
            @Override
            public void onActionRefresh() {
                loadUserItems(requestParameter);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        XUtil.injectActivity(this);
        initUserInfo();
        initListView();
        attachPersonInfoModel();
        registerZhimaObserver();
        registerAvatarObserver();
        registerRefreshObserver();

    }

    /**
     * Points the model's listener at this activity again on each resume, then runs any deferred
     * reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (personInfoModel != null) {
            personInfoModel.setPersonInfoListener(this);
        }
        // The avatar and refresh notifications only set refreshPending. The reload is deferred to
        // the next resume, then runs once: clear, then refresh.
        if (null != personInfoModel && refreshPending) {
            refreshPending = false;
            personInfoModel.clearUserInfo();
            personInfoModel.refreshUserInfo(this);

        }
        // The page is tracked with whichever of user_id and user_nick is present; tracking is
        // skipped when both are blank.
        String user_id = IntentUtil.getString(getIntent(), "user_id");
        String user_nick = IntentUtil.getString(getIntent(), "user_nick");
        if (!StringUtil.isBlank(user_id)
                || !StringUtil.isBlank(user_nick)) {
            Map<String, String> map = new HashMap<>();
            // Null values are left out of the map, but a blank non-null value is still put.
            if (user_id != null){
                map.put("user_id", user_id);
            }
            if (user_nick != null){
                map.put("user_nick", user_nick);
            }
            ArchiveTracker.track(this, map);
        }
    }

    /**
     * Handles only an OK result from the photo chooser, and only the first chosen path is uploaded
     * through the signed-in user's model.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ChoosePhotosActivity.CHOOSE_PHOTO_CODE && resultCode == RESULT_OK) {
            ArrayList<String> pathList = data.getStringArrayListExtra("images_path");
            if (pathList != null && pathList.size() > 0) {
                String path = pathList.get(0);
                PersonInfoModel.getMySelfInstance().setPersonInfoChangedListener(new PersonInfoModel.PersonInfoChangedListener() {
                    @Override
                    public void updateUserInfoSuccess(String type) {
                        // After an avatar update succeeds, the header is redrawn, the avatar is
                        // reloaded by userInfo's id, and "AVAT_CHANGE" is posted, which makes the
                        // next onResume reload the profile.
                        if (StringUtil.isEqual("avatar", type)) {
                            updateHead();
                            updateAvatar();
                            d.a().a("AVAT_CHANGE");
                        }
                    }

                    @Override
                    public void updateUserInfoFailed(String type, String msg) {
                        // Only a failed avatar update shows the server message; failures of other
                        // types are ignored here.
                        if (StringUtil.isEqual("avatar", type)) {
                            ToastUtil.show(UserInfoActivity.this, msg);
                        }
                    }
                });
                PersonInfoModel.getMySelfInstance().updateUserAvatar(this, path);
            }
        }
    }

    private void updateHead() {
        headView.upDataHead(userInfo);
    }

    private void updateAvatar() {
        headView.setUserAva(userInfo.getUserId());
    }

    /**
     * Null when the intent carried neither id nor nick, or when there was no intent at all.
     */
    private PersonInfoModel personInfoModel;
    /**
     * Null until the first profile load succeeds; share, the blacklist calls and the silence calls
     * read it directly.
     */
    private UserInfoBean userInfo;

    @XView(R.id.state_view)
    private CommonPageStateView stateView;

    /**
     * Mirrors the profile's blacklist flag; it is set on each profile load and after a successful
     * add or remove, and the more menu reads it for its label.
     */
    private boolean isInBlackList;
    @DataManager(BlackListServiceImpl.class)
    private IBlackListService blackListService;

    /**
     * Removing runs at once, while adding first asks for confirmation; each path is tracked with
     * its own event.
     */
    private void onBlackListClick() {
        if (isInBlackList) {
            ArchiveTracker.track(this, "DefriendCancel");
            removeFromBlackList();
        } else {
            ArchiveTracker.track(this, "Defriend");
            showBlackListConfirm();
        }
    }

    /**
     * No dialog is shown while the activity is finishing; only the confirm button goes on to
     * addToBlackList.
     */
    private void showBlackListConfirm() {
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setMessage(getString(R.string.blacklist_warning))
                    .setNegativeButton(getString(R.string.cancel_homepage), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ArchiveTracker.track(UserInfoActivity.this, "DefriendSelectCancel");
                            dialog.cancel();
                        }
                    }).setPositiveButton(getString(R.string.confirm_homepage), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ArchiveTracker.track(UserInfoActivity.this, "DefriendSelectConfirm");
                    addToBlackList();
                }
            }).show();
        }
    }

    /**
     * Shared by add and remove, so only one blacklist request runs at a time.
     */
    private boolean blackListRequesting = false;

    /**
     * The user id is parsed as a long. On success both userInfo and isInBlackList are set, so the
     * next menu offers removal. The "ERROR_BLACKLIST_OUT_MAX" description opens the limit dialog,
     * and any other failure shows the server message.
     */
    private void addToBlackList() {
        if (!blackListRequesting) {
            blackListService.addToBlackList(Long.parseLong(userInfo.getUserId()), new CallBack<IBlackListService.AddOrRemoveResponse>(this) {
                @Override
                public void callBack(IBlackListService.AddOrRemoveResponse responseParameter) {
                    blackListRequesting = false;
                    if (responseParameter.data != null && responseParameter.data.success) {
                        ToastUtil.show(getActivity(), "已拉黑");
                        userInfo.setIsInMyBlackList(true);
                        setInBlackList(true);
                    }else{
                        MtopBaseReturn baseReturn = responseParameter.getMtopBaseReturn();
                        if(baseReturn!=null && StringUtil.isEqual(baseReturn.getDesc(),"ERROR_BLACKLIST_OUT_MAX")){
                            showBlackListLimitDialog();
                        }else{
                            ToastUtil.show(getActivity(), responseParameter.getMsg());
                        }
                    }
                }
            });
            blackListRequesting = true;
        }
    }

    private void openBlackList(){
        BlackListActivity.startActivity(this);
    }

    /**
     * Offers one neutral button, which closes the dialog and opens the blacklist screen.
     */
    private void showBlackListLimitDialog() {
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setMessage(getString(R.string.blacklist_num_up_limit))
                    .setNeutralButton(getString(R.string.check_blacklist), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            openBlackList();
                        }
                    }).show();
        }
    }

    /**
     * Works like addToBlackList, shares the same in-flight flag, and has no limit case.
     */
    private void removeFromBlackList() {
        if (!blackListRequesting) {
            blackListService.removeFromBlackList(Long.parseLong(userInfo.getUserId()), new CallBack<IBlackListService.AddOrRemoveResponse>(this) {
                @Override
                public void callBack(IBlackListService.AddOrRemoveResponse responseParameter) {
                    blackListRequesting = false;
                    if (responseParameter.data != null && responseParameter.data.success) {
                        ToastUtil.show(getActivity(), getString(R.string.already_cancel_blacklist));
                        userInfo.setIsInMyBlackList(false);
                        setInBlackList(false);
                    }else{
                        ToastUtil.show(getActivity(), responseParameter.getMsg());
                    }
                }
            });
            blackListRequesting = true;
        }
    }

    private void setInBlackList(boolean blackListed) {
        isInBlackList = blackListed;
    }

    @Override
    public void moreClick() {
        showMoreMenu();
    }

    /**
     * Tracks the click, then shares the page.
     */
    @Override
    public void shareClick() {
        ArchiveTracker.track(this, "Share");
        share();
    }
    /**
     * The base link already has a query, so share appends its parameters with "&".
     */
    private String sellerListUrl = "http://www.market.example/2shou/appRedirect.html?page=sellerlist";

    /**
     * The own page uses the signed-in user's nick and id, and any other page uses the loaded
     * profile. Only the nick is URI-encoded; for example, id 42 and nick "a b" append
     * "&userid=42&usernick=a%20b".
     */
    private void share() {
        ShareParam shareParam = new ShareParam();
        if (isSelf()) {
            shareParam.setText(UserLoginInfo.getInstance().getNick() + getString(R.string.some_bodys_homepage));
            shareParam.setImageUrl(FishAvatarImageView.getAvatarUriByUserId(UserLoginInfo.getInstance().getUserId()));
            shareParam.setTitle(getString(R.string.see_my_homepage));
            String url = sellerListUrl + "&userid=" + UserLoginInfo.getInstance().getUserId() + "&usernick=" + Uri.encode(UserLoginInfo.getInstance().getNick());
            shareParam.setUrl(url);
            TBS.a.a(CT.Button, "Sharing");
            ShareSDK.getInstance(this, "mypage", UserLoginInfo.getInstance().getUserId(), shareParam).show();
        } else {
            shareParam.setTitle(getString(R.string.fun_treasure));
            shareParam.setText(userInfo.getNick() + getString(R.string.some_bodys_homepage));
            shareParam.setImageUrl(FishAvatarImageView.getAvatarUriByUserId(userInfo.getUserId()));
            String url = sellerListUrl + "&userid=" + userInfo.getUserId() + "&usernick=" + Uri.encode(userInfo.getNick());
            shareParam.setUrl(url);
            TBS.a.a(CT.Button, "Sharing");
            ShareSDK.getInstance(this, "mypage", userInfo.getUserId(), shareParam).show();
        }
    }

    /**
     * Since && binds tighter than ?:, this returns false when userInfo or its Boolean is null, and
     * otherwise the unboxed value.
     */
    private boolean isInPond() {
        return userInfo != null && userInfo.getIsInMyPond() != null ? userInfo.getIsInMyPond() : false;
    }

    private boolean isPondSilenced() {
        return userInfo != null && userInfo.getIsInPondSilenceList() != null ? userInfo.getIsInPondSilenceList() : false;
    }

    /**
     * The confine action runs only from the login success callback.
     */
    private void loginThenConfine() {
        LoginHelper.checkLogin(new LoginCallback(this) {
            @Override
            public void onSuccess() {
                onConfineClick();
            }
        });
    }

    /**
     * The blacklist action runs only from the login success callback.
     */
    private void loginThenBlackList() {
        LoginHelper.checkLogin(new LoginCallback(this) {
            @Override
            public void onSuccess() {
                onBlackListClick();
            }
        });
    }

    /**
     * Silencing or un-silencing is chosen from the profile's current pond-silence flag.
     */
    private void onConfineClick() {
        if (isPondSilenced()) {
            ArchiveTracker.track(this, getString(R.string.confine_free));
            cancelSilence();
        } else {
            ArchiveTracker.track(this, getString(R.string.confine));
            showConfineDialog();
        }
    }

    /**
     * Default dialog text; refreshUserInfoSuccess replaces it with a non-empty server title or
     * message.
     */
    private String confineTitle ="确认关进鱼塘小黑屋";
    private String confineMessage = "1．他在该鱼塘内发布的宝贝会全部踢出 \n"
            + " \n" + "2．永远不能再加入这个鱼塘 \n" + " \n " + "注意：他仍可与塘主留言，聊天，交易，若要禁止，建议使用拉黑功能";

    /**
     * No dialog is shown while finishing; only the confirm button goes on to silenceUser.
     */
    private void showConfineDialog() {
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setTitle(confineTitle).setMessage(confineMessage)
                    .setNegativeButton(getString(R.string.cancel_homepage), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ArchiveTracker.track(UserInfoActivity.this, getString(R.string.give_up_confine));
                            dialog.cancel();
                        }
                    }).setPositiveButton(getString(R.string.confirm_homepage), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ArchiveTracker.track(UserInfoActivity.this, getString(R.string.confirm_confine));
                    silenceUser();
                }
            }).show();
        }
    }

    /**
     * Success needs data.result to be true; then the local flag is set so the menu offers the
     * un-silence action next time.
     */
    private void silenceUser() {
        if (!silenceRequesting) {
            pondService.silence(userInfo.getUserId(), new CallBack<IPondService.SilenceResponse>(this) {
                @Override
                public void callBack(IPondService.SilenceResponse responseParameter) {
                    silenceRequesting = false;
                    if (responseParameter.data != null && responseParameter.data.result != null && responseParameter.data.result) {
                        ToastUtil.show(getActivity(), getString(R.string.already_put_into_black_house));
                        userInfo.setIsInPondSilenceList(true);
                    }else{
                        ToastUtil.show(getActivity(), responseParameter.getMsg());
                    }
                }
            });
            silenceRequesting = true;
        }
    }

    /**
     * Works like silenceUser and clears the local flag on success.
     */
    private void cancelSilence() {
        if (!silenceRequesting) {
            pondService.cancelSilence(userInfo.getUserId(), new CallBack<IPondService.CancelSilenceResponse>(this) {
                @Override
                public void callBack(IPondService.CancelSilenceResponse responseParameter) {
                    silenceRequesting = false;
                    if (responseParameter.data != null && responseParameter.data.result != null && responseParameter.data.result) {
                        ToastUtil.show(getActivity(), getString(R.string.already_remove_from_black_house));
                        userInfo.setIsInPondSilenceList(false);
                    }else{
                        ToastUtil.show(getActivity(), responseParameter.getMsg());
                    }
                }
            });
            silenceRequesting = true;
        }
    }

    /**
     * The own page offers share and cancel. For anyone else, pond members add the silence action
     * at index 1, which moves blacklist to 2 and cancel to 3; non-members get share, blacklist and
     * cancel. Each onClick index must match its array order.
     */
    private void showMoreMenu() {
        if (isSelf()) {
            String[] actions = new String[]{getString(R.string.share_homepage), getString(R.string.cancel_homepage)};
            AlertDialogUtil.builderItemsSelect(this, getString(R.string.choose), actions, new AlertDialogUtil.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, String clickedItem, int which) {
                    if (which == 0) {
                        // The own-page share is tracked with the nick from the intent, not the
                        // loaded profile.
                        ArchiveTracker.track(UserInfoActivity.this, "Share", new String[]{"UID=" + IntentUtil.getString(getIntent(), "user_nick")});
                        share();
                    } else if (which == 1) {
                        dialog.cancel();
                    }
                }
            });
        } else {
            String blackListAction;
            if (isInBlackList) {
                blackListAction = getString(R.string.remove_from_my_blacklist);
            } else {
                blackListAction = getString(R.string.add_to_my_blacklist);
            }
            if (isInPond()) {
                String silienceAction = isPondSilenced() ? getString(R.string.remove_from_pond_blacklist) : getString(R.string.add_to_pond_blacklist);
                String[] actions = new String[]{getString(R.string.share), silienceAction, blackListAction, getString(R.string.cancel)};
                AlertDialogUtil.builderItemsSelect(this, getString(R.string.choose), actions, new AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, String clickedItem, int which) {
                        if (which == 0) {
                            share();
                        } else if (which == 1) {
                            loginThenConfine();
                        } else if (which == 2) {
                            ArchiveTracker.track(UserInfoActivity.this, "BlackList");
                            loginThenBlackList();
                        } else if (which == 3) {
                            dialog.cancel();
                        }
                    }
                });
            } else {
                String[] actions = new String[]{getString(R.string.share), blackListAction, getString(R.string.cancel)};
                AlertDialogUtil.builderItemsSelect(this, getString(R.string.choose), actions, new AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, String clickedItem, int which) {
                        if (which == 0) {
                            share();
                        } else if (which == 1) {
                            ArchiveTracker.track(UserInfoActivity.this, "BlackList");
                            loginThenBlackList();
                        } else if (which == 2) {
                            dialog.cancel();
                        }
                    }
                });
            }

        }
    }

    /**
     * Starts the profile request; the result arrives through refreshUserInfoSuccess or
     * refreshUserInfoFailed.
     */
    private void attachPersonInfoModel() {
        if (personInfoModel != null) {
            personInfoModel.refreshUserInfo(this);
        }
    }

    /**
     * The page state view's retry reloads only the items, not the profile, and does nothing before
     * the profile has loaded.
     */
    @Override
    public void onActionRefresh() {
        if (requestParameter != null) {
            loadUserItems(requestParameter);
        }
    }

    /**
     * Sets only visibility; the pondTipShowing flag is managed by the callers.
     */
    private void setPondTipVisible(boolean isVisible) {
        pondTip.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Same intent as buildIntent, by nick only.
     */
    public static Intent createIntent(Context context, String userNick) {
        return buildIntent(context, userNick);
    }

    /**
     * Same intent as buildIntentWithId, by nick and user id.
     */
    public static Intent createIntent(Context context, String userNick, String userId) {
        return buildIntentWithId(context, userNick, userId);
    }

    /** Whether the page shows the signed-in user's own profile (false until the profile loads). */
    public boolean isOwnProfile() {
        return isSelf();
    }
}
