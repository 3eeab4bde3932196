/*
 * Plays one live-stream room: it reads the room id, user id and live type from the launching URI,
 * asks the detail service for room data, and picks the live, anchor-away or replay layout from the
 * returned status. Detail and follow results come back through onSuccess and onError. Live chat
 * events come through onMessageReceived, where a provider drives the avatar, chat, favor, goods
 * and gift widgets. Most widget frames are built lazily on first use and reused afterwards, so
 * their fields stay null until a detail response arrives. The lifecycle callbacks forward resume,
 * pause and destroy to whichever frames exist. Clicks from the overlay's buttons all route through
 * one onClick that switches on the view id.
 */
package com.taobao.taolive;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taolive.TaoLiveResource.Colors;
import com.taobao.taolive.TaoLiveResource.Drawables;
import com.taobao.taolive.TaoLiveResource.Ids;
import com.taobao.taolive.TaoLiveResource.LayoutIds;
import com.taobao.taolive.TaoLiveResource.TaoLiveStrings;
import com.taobao.taolive.business.IRemoteBaseListener;
import com.taobao.taolive.business.account.FollowBusiness;
import com.taobao.taolive.business.detail.LiveDetailBusiness;
import com.taobao.taolive.business.detail.LiveDetailResponse;
import com.taobao.taolive.gift.GiftMainController;
import com.taobao.taolive.gift.ui.GiftFrame;
import com.taobao.taolive.model.ChatMessage;
import com.taobao.taolive.model.ChatRoomInfo;
import com.taobao.taolive.model.IGetChatRoomInfoListener;
import com.taobao.taolive.model.IGetUserListListener;
import com.taobao.taolive.model.InteractBusiness;
import com.taobao.taolive.model.LiveEndMessage;
import com.taobao.taolive.model.LiveGiftMessage;
import com.taobao.taolive.model.LiveMessageProvider;
import com.taobao.taolive.thirdparty.IImageStrategy;
import com.taobao.taolive.thirdparty.ILoginStrategy;
import com.taobao.taolive.ui.AvatarFrame;
import com.taobao.taolive.ui.ChatFrame;
import com.taobao.taolive.ui.FavourFrame;
import com.taobao.taolive.ui.InteractiveFrame;
import com.taobao.taolive.ui.VideoFrame;
import com.taobao.taolive.ui.model.ChatUser;
import com.taobao.taolive.ui.model.Product;
import com.taobao.taolive.ui.view.AnchorInfoPopupWindow;
import com.taobao.taolive.ui.view.BasePopupWindow;
import com.taobao.taolive.ui.view.GoodsPackagePopupWindow;
import com.taobao.taolive.ui.view.PassEventRelativeLayout;
import com.taobao.taolive.ui.view.QualitySelectPopupWindow;
import com.taobao.taolive.ui.view.TBCircularProgress;
import com.taobao.taolive.ui.view.TaoLiveKeyboardLayout;
import com.taobao.taolive.ui.view.VideoViewManager;
import com.taobao.taolive.utils.AvatarUtils;
import com.taobao.taolive.utils.ClickGuard;
import com.taobao.taolive.utils.CountFormatter;
import com.taobao.taolive.utils.DensityUtils;
import com.taobao.taolive.utils.TaoLiveLog;
import com.taobao.taolive.utils.TrackKeys;
import com.taobao.taolive.utils.ViewAnimator;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/***
 * 直播的播放页面
 */
public class TaoLiveVideoActivity extends FragmentActivity implements View.OnClickListener, IRemoteBaseListener, LiveMessageProvider.IMessageListener {

    private static final String TAG = TaoLiveVideoActivity.class.getSimpleName();

    /**
     * Request code passed to the add-to-cart flow in showSingleGoods; onActivityResult only logs
     * results that carry this code.
     */
    private static final int REQUEST_CODE = 10000;

    /**
     * Values of the "livetype" URI parameter; when the parameter is absent, the type falls back to
     * LIVE_TYPE_LIVE in initAll and onNewIntent.
     */
    private static final String LIVE_TYPE_LIVE = "living";
    private static final String LIVE_TYPE_REPLAY = "replay";

    private String mLiveType;
    private String mId;
    private String mUserId;
    /**
     * Filled from the detail response's groupChatNum before any live layout is built, because the
     * message provider, chat sends, favors and the interactive frame all address the room by it.
     */
    private String mCCode; // 聊天室帐号

    /**
     * Optional "playUrl" extra; when set, the video starts on it before the detail request
     * returns, and showError keeps the error overlay hidden.
     */
    private String mDirectPlayUrl;

    /**直播间信息**/
    private LiveDetailResponse.LiveDetailData mLiveDetailData;
    private String mAccountId;
    /**
     * Account type sent with follow calls and tracking; setUpTopBar sets it to ACCOUNT_TYPE_SHOP
     * only when the broadcaster type reads "shop", otherwise to ACCOUNT_TYPE_DAREN.
     */
    private int mAccountType = ACCOUNT_TYPE_DAREN;
    private static final int ACCOUNT_TYPE_DAREN = 2;
    private static final int ACCOUNT_TYPE_SHOP = 1;
    private QualitySelectPopupWindow mQualitySelectPopupWindow;
    /**
     * Index into liveUrlList of the playing quality; -1 means the list was empty and the single
     * liveUrl is in use.
     */
    private int mQualityIndex;

    /**business**/
    private LiveDetailBusiness mLiveDetailBusiness;
    private InteractBusiness mInteractBusiness;
    private FollowBusiness mFollowBusiness;
    private LiveMessageProvider mLiveMessageProvider;

    /**UI**/
    private ImageView mAvatarView;
    private TextView mNickNameView;
    private TextView mFollowStatus;
    private TextView mLocNameView;

    private ImageView mPlayStatus;

    private TBCircularProgress mProgerss;

    private ViewPager mViewPager;

    private View mEditBar;
    private View mBottomBar;
    private TextView mActionBtn;
    private EditText mTextEditor;
    private View mMsgEditBtn;
    private View mGiftListBtn;
    private View mClearBtn;

    private View mFooterView;
    private View mFrontView;
    private View mBackView;

    private GiftMainController mGiftMainController;
    private GiftFrame mGiftFrame;
    private TextView mAuctionPoint;
    private TextView mAuctionNum;
    private TextView mQualitySelectBtn;
    private TextView mFavorCount;
    private View mBtnFavor;

    private VideoFrame mVideoFrame;
    private ViewStub mErrorStub;
    private View mErrorView;
    private View mEndView;
    private View mAccountReplayBtn;
    /**
     * Time in milliseconds of the last chat message that was actually sent; 0 until the first
     * send, so the first message is never throttled.
     */
    private long mLastSendTime;

    private FavourFrame mFavourFrame;
    private AvatarFrame mAavtarFrame;
    private ChatFrame mChatFrame;
    private InteractiveFrame mInteractiveFrame;
    private AnchorInfoPopupWindow mAnchorInfoPopupWindow;
    private BasePopupWindow mGoodsPackagePopupWindow;


    private TextView mSingleGoodsTitle;
    private TextView mSingleGoodsPrice;
    private ImageView mSingleGoodsImage;
    private View mSingleGoodsAddCartBtn;
    private View mSingleGoodsContainer;

    private View mFollowTips;
    /**
     * Pending one-minute follow reminder; it clears itself after running, so a null value means no
     * reminder is queued.
     */
    private Runnable mFollowCheckRunnable;
    /**
     * Created once and reused, so removeCallbacks in showSingleGoods can cancel an earlier pending
     * fly-away before a new one is posted.
     */
    private Runnable mSingleGoodsRunnable;

    /**keyboard**/
    private TaoLiveKeyboardLayout mContainer;

    /**
     * Room status codes compared against data.status in onSuccess to choose the live, anchor-away
     * or not-shown branch.
     */
    private static final int LIVE_STATUS_LIVE = 0;
    private static final int LIVE_STATUS_END = 1; // 直播结束
    private static final int LIVE_STATUS_NONE_EXISTS = -1;
    private static final int LIVE_STATUS_PAUSE = 3; // 直播暂停
    private static final int LIVE_STATUS_UNSTART = 4; // 未开播

    /**
     * Tags stored on the follow button by updateFollowStatus; onClick reads them to decide between
     * follow and unfollow.
     */
    private static final int TAG_FOLLOWED = 1000;
    private static final int TAG_UNFOLLOW = 1001;



    /**
     * On a supported device, builds the page at once when the user is logged in, or after a
     * successful login; it finishes on login failure and on an unsupported device. A missing login
     * strategy finishes the activity and throws, because loadData later reads the user id from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake while the stream is playing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(Colors.taolive_all_bg));

        if (DensityUtils.isDeviceSupported()){
            ILoginStrategy loginStrategy = TaoLiveContext.getInstance().getLoginStrategy();
            if (null == loginStrategy) {
                finish();
                throw new RuntimeException("loginStrategy not inint");
            }
            if (!loginStrategy.isLogin()) {
                // initAll runs from the login callback, so setContentView and loadData wait until
                // login succeeds.
                loginStrategy.login(new ILoginStrategy.ILoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        initAll(getIntent());
                    }

                    @Override
                    public void onLoginFail() {
                        finish();
                    }
                });
            } else {
                initAll(getIntent());
                VideoViewManager.getInstance();
            }
        }else{
            Toast.makeText(this, TaoLiveStrings.taolive_error_not_support,Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * Re-entering with a new URI reloads only when it points to a different room. Example: the
     * current room is id "A" with type "living"; a URI with id "A" and livetype "living" is
     * ignored, while id "B" resets the page and loads "B".
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null){
            Uri uri = intent.getData();
            String urlId = null;
            String urlUserId = null;
            String urlLiveType = null;
            if (uri != null){
                urlId = uri.getQueryParameter("id");
                urlUserId = uri.getQueryParameter("userId");
                urlLiveType = uri.getQueryParameter("livetype");
                TaoLiveLog.info(TAG,"onNewIntent url = " + uri.toString());
            }

            // A matching non-empty userId, or a matching id whose type also matches (or whose
            // current type is unset), leaves the page untouched.
            if (TextUtils.isEmpty(urlUserId) == false && urlUserId.equals(mUserId)){

            }else if (TextUtils.isEmpty(urlId) == false && urlId.equals(mId)
                    && (TextUtils.isEmpty(mLiveType) || mLiveType.equals(urlLiveType))){

            }else{
                // The stored id, user id and type are replaced before clearAll and loadData,
                // because loadData sends these fields in the request.
                mId = urlId;
                mUserId =urlUserId;
                mLiveType = urlLiveType;
                if (mLiveType == null){
                    mLiveType = LIVE_TYPE_LIVE;
                }
                clearAll();
                loadData();
            }
        }
    }

    /**
     * Reads the room parameters from the intent's URI, inflates the layout, wires the views and
     * starts the detail request. The views must exist before loadData, because the response
     * handler writes into them.
     */
    private void initAll(Intent intent) {
        if (intent != null){
            Uri uri = intent.getData();

            if (uri != null){
                mId = uri.getQueryParameter("id");
                mUserId = uri.getQueryParameter("userId");
                mLiveType = uri.getQueryParameter("livetype");
                // The "playUrl" extra is read only when the intent carries a URI; any exception
                // while reading the extras is swallowed and leaves mDirectPlayUrl unset.
                try{
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        mDirectPlayUrl = bundle.getString("playUrl");
                    }
                }catch (Exception e){}
            }
        }


        if (mLiveType == null) {
            mLiveType = LIVE_TYPE_LIVE;
        }

        setContentView(LayoutIds.taolive_activity_video);

        initView();
        loadData();
    }

    /**
     * Tears down room-specific state before another room loads: it drops the message provider and
     * interactive frame, resets the video and dismisses the popups. The popups are nulled so they
     * are rebuilt from the next room's data, while the chat, avatar and favor frames are kept and
     * reset later by showLive.
     */
    private void clearAll() {
        releaseSMSComponent();

        if (mVideoFrame != null){
            mVideoFrame.reset();
        }

        if (mAnchorInfoPopupWindow != null){
            mAnchorInfoPopupWindow.dismiss();
            mAnchorInfoPopupWindow.destroy();
            mAnchorInfoPopupWindow = null;
        }

        if (mGoodsPackagePopupWindow != null){
            mGoodsPackagePopupWindow.dismiss();
            mGoodsPackagePopupWindow = null;
        }

        if (mQualitySelectPopupWindow != null){
            mQualitySelectPopupWindow.dismiss();
            mQualitySelectPopupWindow = null;
        }


    }

    /**
     * Creates the detail business once with this activity as listener, then requests details for
     * the current id and user id together with the logged-in user's id. The spinner stays up until
     * onSuccess or onError hides it.
     */
    private void loadData() {
        TaoLiveLog.info(TAG, "loadData------");
        if (null == mLiveDetailBusiness) {
            mLiveDetailBusiness = new LiveDetailBusiness(this);
        }
        mLiveDetailBusiness.getLiveDetail(mId, mUserId, TaoLiveContext.getInstance().getLoginStrategy().getUserId());
        showProgress();
    }

    /**
     * Each component is null-checked because it is created only after a detail response, so an
     * early resume simply skips it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // UT页面打点
        if (UTAnalytics.getInstance().getDefaultTracker()!=null) {
            // Records this page name with the analytics tracker whenever a default tracker is
            // available.
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, TrackKeys.PAGE_NAME);
        }

        TaoLiveLog.info(TAG, "onResume-------");
        if (mLiveMessageProvider != null) {
            mLiveMessageProvider.resume();
        }

        if (mChatFrame != null) {
            mChatFrame.resume();
        }

        if (mVideoFrame != null) {
            mVideoFrame.resume();
        }

        if (mGiftMainController != null) {
            mGiftMainController.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TaoLiveLog.info(TAG, "onPause-------");
        if (mLiveMessageProvider != null) {
            mLiveMessageProvider.pause();
        }

        if (mChatFrame != null) {
            mChatFrame.pause();
        }

        if (mVideoFrame != null) {
            mVideoFrame.pause();
        }

        if (mGiftMainController != null) {
            mGiftMainController.pause();
        }

    }

    /**
     * Stops playback with the current room id whenever the activity leaves the foreground.
     */
    @Override
    protected void onStop() {
        super.onStop();
        TaoLiveLog.info(TAG, "onStop-------");
        if (mVideoFrame != null) {
            mVideoFrame.stop(mId);
        }
    }

    /**
     * Builds the video frame first, because initFrontView binds the video bar into it, then builds
     * the overlay pages and the ViewPager that swaps between them. The pager stays hidden until
     * hideError or showReplay shows it.
     */
    private void initView() {
        mVideoFrame = new VideoFrame(this);
        mVideoFrame.setShowListener(new VideoFrame.IOnVideoContainerShowListener() {
            @Override
            public void onShow() {
                if (mLiveDetailData != null && mLiveDetailData.broadCaster != null){
                    // Reports the video container being shown, tagged with the broadcaster account
                    // and room id, only once room details are loaded.
                    TBS.a.a(CT.Button, "Show_Wohaoka",
                            "account_id=" + mLiveDetailData.broadCaster.accountId,
                            "feed_id=" + mLiveDetailData.id);
                }
            }
        });
        mVideoFrame.inflateFrame((ViewStub) findViewById(Ids.taolive_video_viewstub));
        // A direct play URL starts playback right away, without waiting for the detail response.
        if (!TextUtils.isEmpty(mDirectPlayUrl)){
            mVideoFrame.directPlay(mDirectPlayUrl);
        }
        mProgerss = (TBCircularProgress) findViewById(Ids.taolive_loading_progress);


        mContainer = (TaoLiveKeyboardLayout) findViewById(Ids.taolive_container);
        // Swaps the text-entry bar and the bottom bar as the soft keyboard opens and closes. On
        // open the swap waits 80 ms, while on close it happens at once.
        mContainer.setOnKeyboardShowListener(new TaoLiveKeyboardLayout.OnKeyboardChangedListener() {
            @Override
            public void onKeyboadChanged(boolean isShowKeyboard) {
                if (isShowKeyboard == false){
                    mEditBar.setVisibility(View.GONE);
                    mBottomBar.setVisibility(View.VISIBLE);
                }else{
                    mContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEditBar.setVisibility(View.VISIBLE);
                            mBottomBar.setVisibility(View.GONE);
                        }
                    },80);
                }
            }
        });


        initFrontView();
        initBackView();

        findViewById(Ids.taolive_close_btn).setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(Ids.taolive_viewpager);
        // Two pages: page 0 is a blank full-size view and page 1 is the control overlay. Swiping
        // to page 0 leaves the video uncovered.
        mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (position == 0) {
                    container.removeView(mBackView);
                } else {
                    container.removeView(mFrontView);
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                if (position == 0) {
                    container.addView(mBackView);
                    return mBackView;
                } else {
                    container.addView(mFrontView);
                    return mFrontView;
                }
            }
        });
        // Starts on the overlay page, so the controls show first.
        mViewPager.setCurrentItem(1);
        mViewPager.setVisibility(View.GONE);

        // Tapping empty overlay space only closes the keyboard, and the click sound is turned off
        // for it.
        mFrontView.setSoundEffectsEnabled(false);
        mFrontView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        if (mContainer != null){
            // The layout listener moves the edit bar above the keyboard; onDestroy removes it from
            // the same container.
            mContainer.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }


    }

    /**
     * Inflates the control overlay and caches its views. The product button also serves as the
     * count label (mAuctionNum), so updateAuctionsNumber rewrites the button text.
     */
    private void initFrontView() {
        mFrontView = LayoutInflater.from(getBaseContext()).inflate(LayoutIds.taolive_video_content, null);

        mAvatarView = (ImageView) mFrontView.findViewById(Ids.taolive_avatar_view);
        mNickNameView = (TextView) mFrontView.findViewById(Ids.taolive_nickname_view);
        mFollowStatus = (TextView) mFrontView.findViewById(Ids.taolive_follow_status);
        mLocNameView = (TextView) mFrontView.findViewById(Ids.taolive_loc_view);
        mPlayStatus = (ImageView) mFrontView.findViewById(Ids.taolive_play_status);
        mFollowTips = mFrontView.findViewById(Ids.taolive_follow_tips);

        // The follow button stays hidden until setUpTopBar knows the follow state.
        mFollowStatus.setVisibility(View.GONE);
        mFollowStatus.setOnClickListener(this);


        mFrontView.findViewById(Ids.taolive_product_switch_btn).setOnClickListener(this);
        mFrontView.findViewById(Ids.taolive_product_switch_btn2).setOnClickListener(this);


        mBtnFavor = mFrontView.findViewById(Ids.taolive_favour_switch_btn);
        mBtnFavor.setOnClickListener(this);


        mQualitySelectBtn = (TextView) mFrontView.findViewById(Ids.taolive_quality_select_btn);
        mQualitySelectBtn.setOnClickListener(this);

        mFavorCount = (TextView) mFrontView.findViewById(Ids.taolive_favor_count);
        mAuctionPoint = (TextView) mFrontView.findViewById(Ids.taolive_auction_point);
        mAuctionNum = (TextView) mFrontView.findViewById(Ids.taolive_product_switch_btn);

        /**底部msg**/
        mActionBtn = (TextView) mFrontView.findViewById(Ids.taolive_msg_action_btn);
        mActionBtn.setOnClickListener(this);

        mClearBtn = mFrontView.findViewById(Ids.taolive_msg_clear_icon);
        mClearBtn.setOnClickListener(this);

        mMsgEditBtn = mFrontView.findViewById(Ids.taolive_chat_msg_btn);
        mMsgEditBtn.setOnClickListener(this);

        mGiftListBtn = mFrontView.findViewById(Ids.taolive_gift_list_btn);
        mGiftListBtn.setOnClickListener(this);
        // The gift button appears only when gifts are enabled, the same flag that gates creating
        // the gift controller.
        mGiftListBtn.setVisibility(ClickGuard.isGiftEnabled() ? View.VISIBLE : View.GONE);

        mFooterView = mFrontView.findViewById(Ids.taolive_chat_bar);

        mBottomBar = mFrontView.findViewById(Ids.taolive_chat_bottom_bar);
        mEditBar = mFrontView.findViewById(Ids.taolive_msg_bar);
        mTextEditor = (EditText) mFrontView.findViewById(Ids.taolive_msg_editor);

        mTextEditor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        // Any editor action, such as the keyboard's send key, submits the current text, and
        // returning true consumes the action.
        mTextEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                String content = mTextEditor.getText().toString();
                onEditTextSend(content);
                return true;
            }
        });

        mTextEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Enables the send button and shows the clear icon only while the editor holds text;
            // INVISIBLE keeps the icon's space in the layout.
            @Override
            public void afterTextChanged(Editable s) {
                boolean isTextEmpty = TextUtils.isEmpty(mTextEditor.getText());
                mActionBtn.setEnabled(isTextEmpty == false);

                if (isTextEmpty){
                    mClearBtn.setVisibility(View.INVISIBLE);
                }else{
                    mClearBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        // Needs mVideoFrame, which initView creates before calling this method.
        mVideoFrame.bindVideoBar(mFrontView.findViewById(Ids.taolive_video_bar));
    }

    /**
     * Blank full-screen page shown when the user swipes the overlay away.
     */
    private void initBackView(){
        mBackView = new View(getBaseContext());
        mBackView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }


    /**
     * Places the follow tip under the follow button by copying the button's x position in the
     * window into the tip's left margin, then hides the tip after 10 seconds. It builds new
     * wrap-content params only when the tip has none.
     */
    private void showFollowTips(){
        int[] leftLocation = new int[2];
        mFollowStatus.getLocationInWindow(leftLocation);
        int left = leftLocation[0];

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFollowTips.getLayoutParams();
        if (lp != null){
            lp.leftMargin = left;
        }else{
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = left;
            mFollowTips.setLayoutParams(lp);
        }

        mFollowTips.setVisibility(View.VISIBLE);
        mFollowTips.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFollowTips.setVisibility(View.GONE);
            }
        },10000);
    }

    /**
     * Queues a reminder that shows the follow tip after 60 seconds if the broadcaster is still not
     * followed at that moment. The runnable nulls its field when it runs, so a later call creates
     * a fresh one.
     */
    private void startFollowCheck(){
        TaoLiveLog.info(TAG,"startFollowCheck------");
        if (mFollowStatus != null){
            if (mFollowCheckRunnable == null){
                mFollowCheckRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (null != mLiveDetailData && mLiveDetailData.broadCaster != null){
                            if (mLiveDetailData.broadCaster.follow == false){
                                showFollowTips();
                            }
                        }

                        mFollowCheckRunnable = null;
                    }
                };
            }

            mFollowStatus.postDelayed(mFollowCheckRunnable,60*1000);
        }
    }

    /**
     * Cancels the pending reminder, for example once a follow succeeds, and clears the field so
     * startFollowCheck can queue again.
     */
    private void stopFollowCheck(){
        TaoLiveLog.info(TAG,"stopFollowCheck------");
        if (mFollowStatus != null && mFollowCheckRunnable != null){
            mFollowStatus.removeCallbacks(mFollowCheckRunnable);
            mFollowCheckRunnable = null;
        }
    }

    /**
     * Sends non-empty chat text at most once per 3 seconds. Example: last send at 10,000 ms and
     * now 11,500 ms gives a 1,500 ms gap, under 3,000, so only the "too fast" toast shows and
     * mLastSendTime stays 10,000. The message is also added to the local chat under the user's own
     * nick, and then the editor is cleared.
     */
    private void onEditTextSend(String content){
        if (TextUtils.isEmpty(content) == false){
            long curTime = System.currentTimeMillis();
            if (mLastSendTime > 0 && (curTime - mLastSendTime) < 3000){
                Toast toast = Toast.makeText(TaoLiveVideoActivity.this, TaoLiveStrings.taolive_chat_too_fast, Toast.LENGTH_SHORT);
                toast.show();
            }else{
                if (mInteractBusiness != null) {
                    mInteractBusiness.sendMessage(content, mCCode);
                }

                ChatMessage msg = new ChatMessage();
                msg.content = content;
                // String.valueOf turns a null nick into the text "null" instead of failing.
                msg.nick = String.valueOf(TaoLiveContext.getInstance().getLoginStrategy().getNick());

                if (mChatFrame != null) {
                    mChatFrame.addMessage(msg);
                }

                mTextEditor.setText("");
                // Waits 50 ms before closing the keyboard and restoring the bottom bar.
                mTextEditor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyboard();
                        mBottomBar.setVisibility(View.VISIBLE);
                        mEditBar.setVisibility(View.GONE);
                    }
                }, 50);
                mLastSendTime = curTime;
            }
        }
    }

    /**
     * Treats the keyboard as open when the hidden part of the screen is over a quarter of the root
     * height, and then lifts the edit bar by that amount minus the top inset. Example: root 1920,
     * visible frame 60 to 1100, gives a difference of 880, which is over 480, so the bottom margin
     * becomes 820. Otherwise the margin resets to 0, and the bar's params are written only when
     * the margin changes.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            if (mFooterView != null) {
                Rect r = new Rect();
                mContainer.getWindowVisibleDisplayFrame(r);
                int screenHeight = mContainer.getRootView().getHeight();
                int heightDifference = screenHeight - (r.bottom - r.top);
                int keyHeight = heightDifference - r.top;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mEditBar.getLayoutParams();
                if (heightDifference > (screenHeight / 4)) {
                    if (layoutParams.bottomMargin != keyHeight) {
                        layoutParams.bottomMargin = keyHeight;
                        mEditBar.setLayoutParams(layoutParams);
                    }
                } else if (layoutParams.bottomMargin != 0) {
                    layoutParams.bottomMargin = 0;
                    mEditBar.setLayoutParams(layoutParams);
                }
            }

        }
    };

    /**
     * Focuses the editor first, because the input method shows for the focused view.
     */
    private void showKeyboard() {
        mTextEditor.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mTextEditor, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTextEditor.getWindowToken(), 0);
    }


    /**
     * Hides the button once the broadcaster is followed and shows the follow text otherwise,
     * storing the matching tag for onClick. It also updates the cached broadcaster flag, which the
     * follow reminder checks when it fires.
     */
    private void updateFollowStatus(boolean isFollowed){
        if (isFollowed){
            mFollowStatus.setVisibility(View.GONE);
            mFollowStatus.setTag(TAG_FOLLOWED);
        }else{
            mFollowStatus.setVisibility(View.VISIBLE);
            mFollowStatus.setText(TaoLiveStrings.taolive_follow_button_unfollow);
            mFollowStatus.setTag(TAG_UNFOLLOW);
        }

        if (mLiveDetailData != null && mLiveDetailData.broadCaster != null){
            mLiveDetailData.broadCaster.follow = isFollowed;
        }

    }



    /**
     * Fills the top bar from the detail data: avatar, name, follow state, account id, account type
     * and location. The avatar and name become clickable only after this runs.
     */
    private void setUpTopBar(LiveDetailResponse.LiveDetailData data) {
        if (data != null) {
            if (data.broadCaster != null) {
                IImageStrategy imageAdapter = TaoLiveContext.getInstance().getImageStrategy();
                if (imageAdapter != null) {
                    imageAdapter.loadImage(mAvatarView, data.broadCaster.headImg);
                }

                mNickNameView.setText(data.broadCaster.accountName);

                updateFollowStatus(data.broadCaster.follow);


                mAccountId = data.broadCaster.accountId;

                // String.valueOf lets a null type read as "null", so it falls back to the default
                // account type.
                if (String.valueOf(data.broadCaster.type).equals("shop")){
                    mAccountType = ACCOUNT_TYPE_SHOP;
                }else{
                    mAccountType = ACCOUNT_TYPE_DAREN;
                }
            }

            mLocNameView.setText(data.location);

            mAvatarView.setOnClickListener(this);
            mNickNameView.setOnClickListener(this);

        }
    }

    /**
     * Shows the item count on the product button and keeps it in the button's tag for
     * showSingleGoods. A count of 0 or less formats the label with an empty string. The red dot is
     * only ever turned on here, and showGoodsPackage hides it.
     */
    private void updateAuctionsNumber(int auctionsNumber){
        if (auctionsNumber > 0){
            if (mAuctionPoint.getVisibility() == View.GONE){
                mAuctionPoint.setVisibility(View.VISIBLE);
            }
            mAuctionNum.setText(this.getString(TaoLiveStrings.taolive_video_item, auctionsNumber));
        }else{
            mAuctionNum.setText(this.getString(TaoLiveStrings.taolive_video_item, ""));
        }
        mAuctionNum.setTag(auctionsNumber);
    }

    /**
     * Shows a formatted positive count and stores it as a Long tag for the favor click to
     * increment. A count of 0 or less hides the label and leaves the previous tag in place.
     */
    private void updateFavorCount(long count){
        if (count > 0){
            mFavorCount.setVisibility(View.VISIBLE);
            mFavorCount.setTag(count);
            mFavorCount.setText(CountFormatter.formatCount(count));
        }else{
            mFavorCount.setVisibility(View.GONE);
        }
    }

    /**
     * Releases messaging, chat, video, the shared video-view manager, keyboard listeners and the
     * gift controller.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseSMSComponent();
        if (mChatFrame != null) {
            mChatFrame.destroy();
        }
        if (mVideoFrame != null) {
            mVideoFrame.destroy();
        }
        VideoViewManager.getInstance().release();

        if (mContainer != null){
            mContainer.removeOnKeyboardShowListener();
            // The listener field is nulled after removal, because it is registered on the
            // container again only if initView runs.
            mContainer.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }

        if (mGiftMainController != null) {
            mGiftMainController.destroy();
        }
    }

    /**
     * Sends content to the chat room with a fixed three-character prefix in front of it; after a
     * follow succeeds it is called with "follow".
     */
    private void sendCustomMessage(String content){
        if (mInteractBusiness != null){
            mInteractBusiness.sendMessage("\u2042\u2230\u23c7" + content, mCCode);
        }
    }

    /**
     * Handles an end-of-live message: it closes the keyboard, stops the message provider, marks
     * the video ended and, when room data exists, shows the end screen with the replay URL from
     * the message.
     */
    public void notifyEnd(LiveEndMessage msg) {
        hideKeyboard();
        releaseSMSComponent();

        if (mVideoFrame != null) {
            mVideoFrame.setStatus(VideoFrame.STATUS_END);
        }

        if (mLiveDetailData != null){
            showEnd(msg.replayUrl);
        }

    }

    // /////////////////////initSMS////////////////
    private void loadSMSComponent() {
        if (null == mLiveMessageProvider) {
            mLiveMessageProvider = new LiveMessageProvider(getBaseContext(), mCCode, this);
            mLiveMessageProvider.registerDispatcher();
            mLiveMessageProvider.subscribe();
        }
    }

    /**
     * Stops the alive check and unsubscribes before the provider is dropped; the interactive frame
     * is also destroyed, since it was built for the same room.
     */
    private void releaseSMSComponent() {
        if (null != mLiveMessageProvider) {
            mLiveMessageProvider.stopAliveCheck();
            mLiveMessageProvider.unsubscribe();
            mLiveMessageProvider = null;
        }

        if (mInteractiveFrame != null) {
            mInteractiveFrame.destroy();
            mInteractiveFrame = null;
        }

    }

    /**
     * Runs after the provider reports a successful room entry. It fetches room counts and the
     * first 20 users (offset 0, size 20) and posts both results to the UI thread, because the
     * views must be updated there. Failures are ignored, so the counts already shown stay as they
     * are.
     */
    private void handleEnterSuccess() {
        TaoLiveLog.info(TAG, "onEnterSuccess----");
        if (mInteractBusiness == null) {
            mInteractBusiness = new InteractBusiness();
        }
        mInteractBusiness.getChatRoomInfo(mCCode, new IGetChatRoomInfoListener() {

            @Override
            public void onSuccess(final ChatRoomInfo info) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no room info the favor label hides (count 0) and the online count
                        // is set to 2.
                        if (info != null){
                            if (mFavourFrame != null) {
                                mFavourFrame.setInitialCount(info.favorCount);
                            }
                            updateFavorCount(info.favorCount);
                            if (mAavtarFrame != null) {
                                mAavtarFrame.setOnlineCount(info.onlineCount);
                            }
                        }else{
                            updateFavorCount(0);
                            if (mAavtarFrame != null){
                                mAavtarFrame.setOnlineCount(2L);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail() {
            }
        });
        mInteractBusiness.getUserList(mCCode, 0, 20, new IGetUserListListener() {
            @Override
            public void onSuccess(final ArrayList<ChatUser> data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAavtarFrame != null) {
                            mAavtarFrame.setUsers(data);
                        }
                    }
                });
            }

            @Override
            public void onFail() {
            }
        });
    }

    public void initGiftController(String chatGroupNo, String anchorAccountId) {
        // The first controller is kept, with its gift frame. Later calls bind it to the new group
        // and anchor id.
        if (mGiftMainController == null){
            mGiftMainController = new GiftMainController(this,chatGroupNo,anchorAccountId);
        }else{
            mGiftMainController.setRoom(chatGroupNo,anchorAccountId);
        }

    }

    // MTOP 接口回调 ///////////////////////////////////////////////////////////////////

    @Override
    public void onSuccess(int type, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        if (baseOutDo instanceof LiveDetailResponse) {
            hideProgress();
            hideError();
            LiveDetailResponse.LiveDetailData data = ((LiveDetailResponse) baseOutDo).getData();
            if (data != null) {

                mLiveDetailData = data;

                // mCCode must be set here, before showLive or showAnchorLeave, because both load
                // the message provider with it.
                mCCode = mLiveDetailData.groupChatNum;
                mId = mLiveDetailData.id;

                // Gifts need the broadcaster's account id, so the controller is created only when
                // a broadcaster is present.
                if (ClickGuard.isGiftEnabled() && mLiveDetailData.broadCaster != null){
                    initGiftController(mLiveDetailData.groupChatNum,mLiveDetailData.broadCaster.accountId);
                }
                setUpTopBar(data);

                /*******页面的参数打点上报**********/
                Map<String,String> param = new HashMap<String, String>();
                param.put("feed_id",mLiveDetailData.id);
                if (data.broadCaster != null){
                    param.put("account_id", mLiveDetailData.broadCaster.accountId);
                    // livestatus first holds the broadcaster status, then is overwritten with "0"
                    // for a live room and "1" for any other status.
                    param.put("livestatus",mLiveDetailData.broadCaster.status + "");

                    if (mLiveDetailData.status == LIVE_STATUS_LIVE){
                        param.put("livestatus","0");
                    }else{
                        param.put("livestatus","1");
                    }

                    param.put("feedtype",mLiveDetailData.type+"");
                    param.put("accounttype",mAccountType + "");

                    trackPageUpdate(param);
                    /*******页面的参数打点上报 结束**********/

                    if (data.itemList != null && data.itemList.size() > 0){
                        updateAuctionsNumber(data.itemList.size());
                    }else{
                        updateAuctionsNumber(0);
                    }

                    // In live mode, status 0 plays the default quality, 3 shows the anchor-away
                    // state on the same URL, and -1, 4 and 1 go to showNoneExists; any other
                    // status builds nothing. Replay mode plays replayUrl and hides the quality
                    // button.
                    if (mLiveType.equals(LIVE_TYPE_LIVE)) {
                        if (data.status == LIVE_STATUS_LIVE) {
                            // An index of 0 or more means liveUrlList has entries, so its flvUrl
                            // and name are used. -1 falls back to the single liveUrl and hides the
                            // quality button.
                            mQualityIndex = getDefalutQualityIndex();
                            if (mQualityIndex >= 0){
                                showLive(data.liveUrlList.get(mQualityIndex).flvUrl);
                                mQualitySelectBtn.setText(data.liveUrlList.get(mQualityIndex).name);
                                mQualitySelectBtn.setVisibility(View.VISIBLE);
                            }else{
                                showLive(data.liveUrl);
                                mQualitySelectBtn.setVisibility(View.GONE);
                            }
                        } else if (data.status == LIVE_STATUS_NONE_EXISTS || data.status == LIVE_STATUS_UNSTART || data.status == LIVE_STATUS_END) {
                            showNoneExists();
                        } else if (data.status == LIVE_STATUS_PAUSE) {
                            mQualityIndex = getDefalutQualityIndex();
                            if (mQualityIndex >= 0){
                                showAnchorLeave(data.liveUrlList.get(mQualityIndex).flvUrl);
                                mQualitySelectBtn.setText(data.liveUrlList.get(mQualityIndex).name);
                                mQualitySelectBtn.setVisibility(View.VISIBLE);
                            }else{
                                showAnchorLeave(data.liveUrl);
                                mQualitySelectBtn.setVisibility(View.GONE);
                            }
                        }
                    } else if (mLiveType.equals(LIVE_TYPE_REPLAY)) {
                        showReplay(data.replayUrl);
                        mQualitySelectBtn.setVisibility(View.GONE);
                    }
                }else{
                    // A detail response without a broadcaster is shown as an error.
                    showError();
                }
            }
        }else if (o instanceof FollowBusiness){
            // The follow state is updated before the toast; after a successful follow the tip is
            // hidden, the reminder is cancelled, and the "follow" notice is sent to the room.
            updateFollowStatus(type == FollowBusiness.TYPE_FOLLOW);

            if (type == FollowBusiness.TYPE_FOLLOW){
                showToast(TaoLiveStrings.taolive_user_account_follow_success);
                sendCustomMessage("follow");

                if (mFollowTips != null){
                    mFollowTips.setVisibility(View.GONE);
                }

                stopFollowCheck();
            }else if (type == FollowBusiness.TYPE_UNFOLLOW){
                showToast(TaoLiveStrings.taolive_user_account_unfollow_success);
            }

            if (mLiveDetailData != null && mLiveDetailData.broadCaster != null){
                mLiveDetailData.broadCaster.follow = type == FollowBusiness.TYPE_FOLLOW;
            }
        }

    }

    /**
     * Shows a short toast with the given string resource.
     */
    public void showToast(int msgId){
        Toast.makeText(TaoLiveVideoActivity.this,getResources().getString(msgId),Toast.LENGTH_SHORT).show();
    }

    /**
     * A failed detail request swaps the spinner for the error view, whose button retries loadData;
     * follow failures only toast.
     */
    @Override
    public void onError(int type, MtopResponse mtopResponse, Object o) {
        if (o instanceof LiveDetailBusiness){
            hideProgress();
            showError();
        }else if (o instanceof FollowBusiness){
            if (type == FollowBusiness.TYPE_FOLLOW){
                showToast(TaoLiveStrings.taolive_user_account_follow_fail);
            }else if (type == FollowBusiness.TYPE_UNFOLLOW){
                showToast(TaoLiveStrings.taolive_user_account_unfollow_fail);
            }
        }
    }

    /**
     * System errors are handled exactly like business errors.
     */
    @Override
    public void onSystemError(int type, MtopResponse mtopResponse, Object o) {
        onError(type,mtopResponse,o);
    }
    //////////////////////////MTOP 接口回调/////////////////////////////////////////

    //////////////////////////UI展示/////////////////////////////////////////

    public void showProgress() {
        if (mProgerss != null) {
            mProgerss.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (mProgerss != null) {
            mProgerss.setVisibility(View.GONE);
        }
    }

    /**
     * 正常直播
     * @param liveUrl
      */
    private void showLive(String liveUrl) {
        TaoLiveLog.info(TAG, "showlive = liveUrl = " + liveUrl);
        loadSMSComponent();

        if (mAavtarFrame == null){
            mAavtarFrame = new AvatarFrame(this);
            mAavtarFrame.inflate((ViewStub)mFrontView.findViewById(Ids.taolive_avatar_stub));
        }else{
            mAavtarFrame.show();
        }

        if (mLiveDetailData != null){
            // Shows the room count from the detail data until handleEnterSuccess or an
            // online-count message replaces it.
            mAavtarFrame.setOnlineCount(mLiveDetailData.roomNum);
        }

        if (mChatFrame == null){
            mChatFrame = new ChatFrame(this);
            mChatFrame.inflate((ViewStub)mFrontView.findViewById(Ids.taolive_msg_stub));
            mChatFrame.setMessageProvider(mLiveMessageProvider);

            // 收起键盘
            mChatFrame.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        hideKeyboard();
                    }
                    return false;
                }
            });
        }else{
            // A reused chat frame is cleared and bound to the new provider, which clearAll
            // replaced.
            mChatFrame.reset();
            mChatFrame.setMessageProvider(mLiveMessageProvider);
        }

        if (ClickGuard.isGiftEnabled()) {

            if (mGiftFrame == null) {
                // When gifts are enabled the controller exists here, because onSuccess creates it
                // under the same flag and the same non-null broadcaster check before calling this
                // method.
                mGiftFrame = mGiftMainController.getGiftFrame();
                if (mGiftFrame != null) {
                    mGiftFrame.inflate((ViewStub) mFrontView.findViewById(Ids.taolive_gift_stub));
                }
            } else {
                mGiftFrame.show();
            }
        }

        if (mFavourFrame == null) {
            mFavourFrame = new FavourFrame();
            mFavourFrame.inflate((ViewStub) mFrontView.findViewById(Ids.taolive_favor_stub));
        } else {
            mFavourFrame.show();
        }

        mPlayStatus.setImageResource(Drawables.taolive_icon_taobao_live);

        mBottomBar.setVisibility(View.VISIBLE);
        mEditBar.setVisibility(View.GONE);

        if (mVideoFrame != null) {
            mVideoFrame.setStatus(VideoFrame.STATUS_LIVE);
            mVideoFrame.init(liveUrl);
        }

        // Each preset item becomes a chat line with its mock nick and the second chat color, added
        // in list order after the chat frame exists.
        if (mLiveDetailData != null && mLiveDetailData.conventionList != null && mLiveDetailData.conventionList.size() > 0) {
            for (int i = 0; i < mLiveDetailData.conventionList.size(); i++) {
                LiveDetailResponse.ConventionItem convetionItem = mLiveDetailData.conventionList.get(i);
                ChatMessage msg = ChatMessage.createText(convetionItem.mockNick, convetionItem.content, getResources().getColor(Colors.taolive_chat_color2));
                mChatFrame.addMessage(msg);
            }

        }


        // Unfollowed viewers get the one-minute follow reminder.
        if (mLiveDetailData != null && mLiveDetailData.broadCaster != null){

            if (mLiveDetailData.broadCaster.follow == false){
                startFollowCheck();
            }
        }
    }

    public void hideEnd(){
        if (null != mEndView){
            mEndView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the end screen on first use, then stores the replay URL on its replay button for
     * onClick. It removes the input, gift and favor controls, hides the live widgets and open
     * popups, and tells the gift controller the live has ended.
     */
    public void showEnd(String replayUrl){
        if (mEndView == null){
            ViewStub stub = (ViewStub)findViewById(Ids.taolive_end_stub);
            mEndView = stub.inflate();
            mAccountReplayBtn = mEndView.findViewById(Ids.taolive_btn_replay);
            mAccountReplayBtn.setOnClickListener(this);
        }

        mEndView.setVisibility(View.VISIBLE);
        mAccountReplayBtn.setTag(replayUrl);

        mEditBar.setVisibility(View.GONE);
        mMsgEditBtn.setVisibility(View.GONE);
        mGiftListBtn.setVisibility(View.GONE);
        mBtnFavor.setVisibility(View.GONE);

        ((PassEventRelativeLayout) mFrontView).setBackView(mEndView);

        if (mAavtarFrame != null) {
            mAavtarFrame.hide();
        }

        if (mChatFrame != null) {
            mChatFrame.hide();
        }

        if (mInteractiveFrame != null) {
            mInteractiveFrame.hide();
        }

        if (mGoodsPackagePopupWindow != null && mGoodsPackagePopupWindow.isShowing()){
            mGoodsPackagePopupWindow.hide();
        }

        mQualitySelectBtn.setVisibility(View.GONE);

        if (mQualitySelectPopupWindow != null && mQualitySelectPopupWindow.isShowing()){
            mQualitySelectPopupWindow.hide();
        }

        if (mGiftMainController != null){
            mGiftMainController.onLiveEnd();
        }

    }

    public PassEventRelativeLayout getFrontView(){
        return (PassEventRelativeLayout) mFrontView;
    }

    /*****
     * 回放
     * @param replayUrl
     */
    private void showReplay(String replayUrl) {
        TaoLiveLog.info(TAG,"showReplay------");

        if (mEndView != null){
            mEndView.setVisibility(View.GONE);
        }

        mBottomBar.setVisibility(View.GONE);
        mEditBar.setVisibility(View.GONE);


        mPlayStatus.setImageResource(Drawables.taolive_status_replay);

        if (mVideoFrame != null) {
            mVideoFrame.setStatus(VideoFrame.STATUS_REPLAY);
            mVideoFrame.init(replayUrl);
        }

        mViewPager.setVisibility(View.VISIBLE);

        if (mFrontView != null && mLiveDetailData != null) {
            int auctionsNumber = mLiveDetailData.itemList == null ? 0 : mLiveDetailData.itemList.size();
            View auctionPoint = mFrontView.findViewById(Ids.taolive_auction_point2);
            if (auctionPoint != null) {
                auctionPoint.setVisibility(auctionsNumber > 0 ? View.VISIBLE : View.GONE);
            }

            View btnProduct = mFrontView.findViewById(Ids.taolive_product_switch_btn2);
            if (btnProduct != null) {
                ((TextView) btnProduct).setText(this.getString(TaoLiveStrings.taolive_video_item, auctionsNumber > 0 ? auctionsNumber : ""));
            }
        }

        if (mAavtarFrame != null) {
            mAavtarFrame.hide();
        }

        if (mChatFrame != null) {
            mChatFrame.hide();
        }

        if (mFavourFrame != null) {
            mFavourFrame.hide();
        }

        if (mInteractiveFrame != null) {
            mInteractiveFrame.hide();
        }

    }

    /**
     * Hides the pager and shows the error view with a retry button that calls loadData again.
     * Nothing is shown while a direct play URL is in use. The view is inflated once, and its click
     * listener is set again on each call.
     */
    public void showError() {
        mViewPager.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mDirectPlayUrl)){
            if (null == mErrorView) {
                mErrorStub = (ViewStub) findViewById(Ids.taolive_status_viewstub);
                mErrorView = mErrorStub.inflate();
            }
            if (null != mErrorView) {
                TextView errorHeader = (TextView) mErrorView.findViewById(Ids.taolive_error_title);
                errorHeader.setText(TaoLiveStrings.taolive_status_error_hang);
                mErrorView.findViewById(Ids.taolive_error_button).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
                mErrorView.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Also reveals the pager, which initView leaves hidden.
     */
    private void hideError(){
        if (mErrorView != null){
            mErrorView.setVisibility(View.GONE);
        }
        mViewPager.setVisibility(View.VISIBLE);
    }


    /**
     * Like showLive, but it sets the video path and shows the video's error state instead of
     * starting playback, and it adds the interactive frame for the room. Frames that already exist
     * are kept without being shown again, except the gift frame. The gift frame is built only when
     * a controller exists.
     */
    private void showAnchorLeave(String url) {
        loadSMSComponent();

        if (mAavtarFrame == null){
            mAavtarFrame = new AvatarFrame(this);
            mAavtarFrame.inflate((ViewStub)mFrontView.findViewById(Ids.taolive_avatar_stub));
        }

        if (mChatFrame == null) {
            mChatFrame = new ChatFrame(this);
            mChatFrame.inflate((ViewStub)mFrontView.findViewById(Ids.taolive_msg_stub));

            // 收起键盘
            mChatFrame.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        hideKeyboard();
                    }
                    return false;
                }
            });
        }else{
            mChatFrame.reset();
        }
        mChatFrame.setMessageProvider(mLiveMessageProvider);

        if (mFavourFrame == null){
            mFavourFrame = new FavourFrame();
            mFavourFrame.inflate((ViewStub)mFrontView.findViewById(Ids.taolive_favor_stub));
        }

        mPlayStatus.setImageResource(Drawables.taolive_icon_taobao_live);

        if (mVideoFrame != null) {
            mVideoFrame.setStatus(VideoFrame.STATUS_LIVE);
            mVideoFrame.setVideoPath(url);
            mVideoFrame.showErrorView();
        }

        if (mInteractiveFrame == null){
            mInteractiveFrame = new InteractiveFrame(this,mCCode,false);
            mInteractiveFrame.inflate((ViewStub)mFrontView.findViewById(Ids.taolive_interactive_stub));
        }



        if (mGiftFrame == null) {
            if (mGiftMainController != null) {
                mGiftFrame = mGiftMainController.getGiftFrame();
                if (mGiftFrame != null) {
                    mGiftFrame.inflate((ViewStub) mFrontView.findViewById(Ids.taolive_gift_stub));
                }
            }
        } else {
            mGiftFrame.show();
        }

    }

    private void showNoneExists() {
    }


    /**
     * Builds the goods popup only when room data exists, copying each detail item's id, title,
     * image, discount price and URL into a Product in list order. The track listener reports popup
     * actions with the item id and the room's tracking fields.
     */
    private void initGoodsPackage(){
        if (mLiveDetailData != null){
            mGoodsPackagePopupWindow = new GoodsPackagePopupWindow(this);


            ((GoodsPackagePopupWindow)mGoodsPackagePopupWindow).setCartClickListener(new GoodsPackagePopupWindow.IOnCartClickListener() {
                @Override
                public void onClick(View v, Product item) {
                }
            });

            ((GoodsPackagePopupWindow)mGoodsPackagePopupWindow).setTrackListener(new GoodsPackagePopupWindow.OnTrackListener() {
                @Override
                public void onTrack(String ctrl, long itemId) {
                    if (mLiveDetailData != null && mLiveDetailData.broadCaster != null){
                        TBS.a.a(CT.Button, ctrl,
                                "item_id="+itemId,
                                "accounttype=" + mAccountType,
                                "feed_id=" + mLiveDetailData.id,
                                "account_id=" + mLiveDetailData.broadCaster.accountId,
                                "feedtype=" + mLiveDetailData.type);
                    }
                }
            });

            if (mLiveDetailData != null && mLiveDetailData.itemList != null && mLiveDetailData.itemList.size() > 0){

                ArrayList<Product> list = new ArrayList<Product>();

                for(LiveDetailResponse.LiveItem liveItem : mLiveDetailData.itemList){
                    Product item = new Product();

                    item.id = liveItem.itemId;
                    item.title = liveItem.itemTitle;
                    item.img = liveItem.itemImg;
                    item.price = liveItem.discountPrice;
                    item.itemUrl = liveItem.itemUrl;
                    list.add(item);
                }
                ((GoodsPackagePopupWindow)mGoodsPackagePopupWindow).setProducts(list);
            }
        }

    }

    /**
     * Shows a pushed product as a card: on first use it inflates the card stub, and it returns
     * early if the stub cannot be found. The card opens the item detail on tap and starts
     * add-to-cart with REQUEST_CODE. After 4 seconds it flies toward the product button, and a
     * newer push cancels the earlier timer first. The item count then goes up by one; for example,
     * a tag of 3 becomes 4.
     */
    private void showSingleGoods(final Product item){
        if (mSingleGoodsContainer == null){
            ViewStub stub = (ViewStub) findViewById(Ids.taolive_single_goods_stub);
            if (stub == null){
                return;
            }
            View container = stub.inflate();
            mSingleGoodsContainer = container.findViewById(Ids.taolive_single_goods_container);
            mSingleGoodsImage = (ImageView) container.findViewById(Ids.taolive_goods_item_image);
            mSingleGoodsTitle = (TextView) container.findViewById(Ids.taolive_goods_item_title);
            mSingleGoodsPrice = (TextView) container.findViewById(Ids.taolive_goods_item_price);
            mSingleGoodsAddCartBtn = container.findViewById(Ids.taolive_goods_item_collect_icon);

        }
        mSingleGoodsContainer.setVisibility(View.VISIBLE);

        mSingleGoodsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AvatarUtils.openGoodsDetail(TaoLiveVideoActivity.this, item.id,item.itemUrl);
            }
        });

        mSingleGoodsTitle.setText(item.title);
        mSingleGoodsPrice.setText(item.price + "");

        final long itemId = item.id;
        mSingleGoodsAddCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AvatarUtils.addToCart(TaoLiveVideoActivity.this,REQUEST_CODE,itemId);
            }
        });

        ViewAnimator.showWithAnimation(mSingleGoodsContainer);
        if(mSingleGoodsRunnable == null){
            mSingleGoodsRunnable = new Runnable() {
                @Override
                public void run() {
                    ViewAnimator.flyToTarget(mSingleGoodsContainer,mFrontView.findViewById(Ids.taolive_product_switch_btn));
                }
            };
        }
        mSingleGoodsContainer.removeCallbacks(mSingleGoodsRunnable);
        mSingleGoodsContainer.postDelayed(mSingleGoodsRunnable,4000);


        int nowCount = 1;
        Object tag = mAuctionNum.getTag();
        if (tag != null){
            nowCount += (Integer)tag;
        }
        updateAuctionsNumber(nowCount);

    }


    /**
     * Builds the popup on first use, shows it, and clears both unseen-item dots.
     */
    private void showGoodsPackage(){
        if (mGoodsPackagePopupWindow == null){
            initGoodsPackage();
        }
        mGoodsPackagePopupWindow.showPopup();

        mAuctionPoint.setVisibility(View.GONE);

        if (mFrontView != null) {
            View auctionPoint = mFrontView.findViewById(Ids.taolive_auction_point2);

            if (auctionPoint != null) {
                auctionPoint.setVisibility(View.GONE);
            }
        }
    }

    private void showAccountInfo(){
    }

    /**
     * Builds the quality popup once from the room's URL list, pre-selecting the current index when
     * it is valid. A selection updates the index and label and switches the video to the new URL.
     */
    private void showQualitySelect(){
        if (mQualitySelectPopupWindow == null){
            mQualitySelectPopupWindow = new QualitySelectPopupWindow(this);
            if (mLiveDetailData != null){
                mQualitySelectPopupWindow.setData(mLiveDetailData.liveUrlList);
            }
            if (mQualityIndex >= 0){
                mQualitySelectPopupWindow.setSelectedIndex(mQualityIndex);
            }

            mQualitySelectPopupWindow.setOnSelectListener(new QualitySelectPopupWindow.IOnSelectListener() {
                @Override
                public void onSelected(int index, String name, String url) {
                    mQualityIndex = index;
                    mQualitySelectBtn.setText(name);
                    mVideoFrame.replaceUrl(url);
                }
            });
        }

        mQualitySelectPopupWindow.show();
    }

    /**
     * Picks the default quality: a one-entry list gives 0, a longer list gives 1 (the second
     * entry), and a null or empty list gives -1.
     */
    private int getDefalutQualityIndex(){
        if (mLiveDetailData != null && mLiveDetailData.liveUrlList != null && mLiveDetailData.liveUrlList.size() > 0){
            if (mLiveDetailData.liveUrlList.size() == 1){
                return 0;
            }else if (mLiveDetailData.liveUrlList.size() >= 2){
                return 1;
            }
        }

        return -1;
    }
    //////////////////////////UI展示-end/////////////////////////////////////////

    @Override
    public void onClick(View v) {
        // Sending runs the same throttled path as the keyboard's send action.
        if (v.getId() == Ids.taolive_msg_action_btn) {
            trackBtn("CommentSend");
            String content = mTextEditor.getText().toString();
            onEditTextSend(content);
        } else if (v.getId() == Ids.taolive_msg_clear_icon) {
            mTextEditor.setText("");
        } else if (v.getId() == Ids.taolive_close_btn) {
            // finish comes first and the keyboard is hidden afterwards, while the window token is
            // still valid.
            finish();
            hideKeyboard();
        }
        else if (v.getId() == Ids.taolive_share_btn) {
            if (mLiveDetailData != null) {
                String user = "";

                if (mLiveDetailData.broadCaster != null) {
                    user = mLiveDetailData.broadCaster.accountName;
                }
                // The share title uses the broadcaster's name, or an empty string when there is no
                // broadcaster.
                String title = getString(TaoLiveStrings.taolive_share_live, user);

                AvatarUtils.share(this,title,null,mId,mLiveType);

                trackBtn(TrackKeys.SHARE);
            }
        } else if (v.getId() == Ids.taolive_chat_msg_btn) {
            showKeyboard();
        } else if (v.getId() == Ids.taolive_product_switch_btn
                || v.getId() == Ids.taolive_product_switch_btn2) {
            showGoodsPackage();
            TBS.a.a(CT.Button,TrackKeys.GOODS_PACKAGE);
        } else if (v.getId() == Ids.taolive_avatar_view || v.getId() == Ids.taolive_nickname_view) {
            showAccountInfo();
            trackBtn("Card");
        } else if (v.getId() == Ids.taolive_follow_status) {

            if (mFollowBusiness == null) {
                mFollowBusiness = new FollowBusiness(this);
            }

            // With no tag the button counts as followed, so a click sends unfollow.
            int tag = TAG_FOLLOWED;
            if (v.getTag() != null){
                tag = (Integer) v.getTag();
            }

            if (tag == TAG_FOLLOWED){
                mFollowBusiness.unfollow(mAccountId, mAccountType);
            }else if (tag == TAG_UNFOLLOW){
                mFollowBusiness.follow(mAccountId,mAccountType);

                trackBtn(TrackKeys.UNFOLLOW);
            }
        } else if (v.getId() == Ids.taolive_favour_switch_btn) {

            trackBtn("Like");

            // Sends the favor to the room and raises the shown count by one locally, starting from
            // the Long tag or 0. Example: a tag of 41 displays 42.
            if (null != mFavourFrame) {
                mFavourFrame.sendFavor(mCCode);
            }

            long count = 0;
            Object tag = mFavorCount.getTag();
            if (tag != null){
                count = (Long) tag;
            }
            count = count + 1;
            updateFavorCount(count);
        } else if (v.getId() == Ids.taolive_btn_replay) {
            // The replay URL is the tag that showEnd stored on this button.
            String replayUrl = (String) v.getTag();
            showReplay(replayUrl);
        } else if (v.getId() == Ids.taolive_quality_select_btn) {
            showQualitySelect();
        } else if (v.getId() == Ids.taolive_gift_list_btn) {
            if (mGiftMainController != null){
                mGiftMainController.showGiftList(false);
            }

        }
    }


    /**
     * Reports a button event with the room id, account id, feed type and account type, but only
     * once the detail data with a broadcaster is loaded.
     */
    public void trackBtn(String ctrName){
        if (mLiveDetailData != null && mLiveDetailData.broadCaster != null){
            TBS.a.a(CT.Button, ctrName,
                    "feed_id="+mLiveDetailData.id,
                    "account_id=" + mLiveDetailData.broadCaster.accountId,
                    "feedtype=" + mLiveDetailData.type,
                    "accounttype=" + mAccountType);
        }
    }

    public void trackPageUpdate(Map<String,String> param){
    }

    /**
     * Only results for REQUEST_CODE are handled, and each known add-to-cart or buy result code is
     * just logged; other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE){ // 添加购物车
            switch (resultCode) {
                case 1:
                    TaoLiveLog.info(TAG,"SKU_ADDCART_SUCCESS");
                    break;
                case 2:
                    TaoLiveLog.info(TAG,"SKU_ADDCART_FAIL");
                    break;
                case 3:
                    TaoLiveLog.info(TAG,"SKU_DOBUY_SUCCESS");
                    break;
                case 4:
                    TaoLiveLog.info(TAG,"SKU_DOBUY_FAIL");
                    break;
                case 7:
                    TaoLiveLog.info(TAG,"SKU_RESULT_CANCELED");
                    break;
                case 6:
                    TaoLiveLog.info(TAG,"SKU_RESULT_UNSUPPORTED_TYPE");
                    break;
                case 8:
                    TaoLiveLog.info(TAG,"SKU_RESULT_QUERYDATA_FAILED");
                    break;
                case 9:
                    TaoLiveLog.info(TAG,"SKU_RESULT_INVALID_INPUT");
                    break;
                case 11:
                    TaoLiveLog.info(TAG,"SKU_RESULT_NONEXIST_GOODS");
                    break;
            }
        }

    }


    /**
     * Dispatches provider events by type, casting the payload to the type each event carries. User
     * joins update the avatars and add an enter line to the chat. Online count and favor messages
     * update the counts. Pushed products go to the popup and the product card. Live end, anchor
     * leave and anchor back go to the video-view manager. Entry success triggers
     * handleEnterSuccess, and gift messages go to the gift controller when one exists.
     */
    @Override
    public void onMessageReceived(int msgType, Object payload) {
        switch (msgType) {

            // 用户进入直播间消息
            case LiveMessageProvider.MSG_TYPE_USER_UPDATE:
                ArrayList<ChatUser> userList = (ArrayList<ChatUser>) payload;
                if (userList != null && userList.size() > 0) {
                    if (mAavtarFrame != null) {
                        mAavtarFrame.addUsers(userList);
                    }

                    if (mChatFrame != null) {
                        ChatMessage msg = ChatMessage.createEnter(userList);
                        mChatFrame.addMessage(msg);
                    }
                }
                break;

            // 在线人数更新
            case LiveMessageProvider.MSG_TYPE_ONLINE_COUNT_UPDATE:
                long totalCount = (Long) payload;
                if (mAavtarFrame != null) {
                    mAavtarFrame.setOnlineCount(totalCount);
                }
                break;
            // 为你推送宝贝消息
            case LiveMessageProvider.MSG_TYPE_PRODUCT:
                Product item = (Product) payload;
                // The popup is built on demand, so a pushed product can be added before the user
                // ever opens it.
                if (mGoodsPackagePopupWindow == null) {
                    initGoodsPackage();
                }

                mGoodsPackagePopupWindow.addProduct(item);
                showSingleGoods(item);
                break;
            // 点赞消息
            case LiveMessageProvider.MSG_TYPE_FAVOR:
                long favourCount = (Long) payload;
                if (mFavourFrame != null) {
                    mFavourFrame.updateCount(favourCount);
                }
                updateFavorCount(favourCount);
                break;

            // 结束直播
            case LiveMessageProvider.MSG_TYPE_LIVE_END:
                LiveEndMessage liveEndMsg = (LiveEndMessage) payload;
                // The page is switched to the end screen before the shared video manager is told
                // the live ended.
                notifyEnd(liveEndMsg);
                VideoViewManager.getInstance().onLiveEnd();
                break;
            // 暂停直播
            case LiveMessageProvider.MSG_TYPE_ANCHOR_LEAVE:
                TaoLiveLog.info(TAG,"MSG_TYPE_ANCHOR_LEAVE-----");
                VideoViewManager.getInstance().onAnchorLeave();
                break;
            // 延续直播
            case LiveMessageProvider.MSG_TYPE_ANCHOR_BACK:
                TaoLiveLog.info(TAG,"MSG_TYPE_ANCHOR_BACK-----");
                VideoViewManager.getInstance().onAnchorBack();
                break;
            case LiveMessageProvider.MSG_TYPE_ENTER_SUCCESS:
                handleEnterSuccess();
                break;
            case LiveMessageProvider.MSG_TYPE_GIFT:
                if (mGiftMainController != null){
                    // The payload is cast only when a controller exists to receive it.
                    LiveGiftMessage liveGiftMessage = (LiveGiftMessage)payload;
                    mGiftMainController.onGiftMessage(liveGiftMessage);
                }
                TaoLiveLog.debug(TAG,"MSG_TYPE_GIFT-----");
                break;
        }

    }
}
