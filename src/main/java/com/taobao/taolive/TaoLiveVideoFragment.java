/*
 * Plays one live room inside a fragment. It reads the room id, user id, play type and orientation
 * from its arguments, waits for login and then requests the room details. When the detail reply
 * reaches onSuccess, it chooses one of four paths: live playback, the anchor-away state, the end
 * overlay or a replay. The live and anchor-away paths subscribe a message provider, and its
 * onMessageReceived callbacks keep avatars, chat, likes, products, gifts and the end state
 * current. The lifecycle callbacks pass resume, pause, stop and destroy on to the video, chat,
 * message and gift parts. Follow state is held both in the follow button's tag and in the loaded
 * room data, and onNewIntent calls clearAll before reloading so the old subscription and popups
 * are dropped.
 */
package com.taobao.taolive;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.fleamarket.R;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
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
import com.taobao.taolive.thirdparty.IGoodsPackageStrategy;
import com.taobao.taolive.thirdparty.IImageStrategy;
import com.taobao.taolive.thirdparty.ILoginStrategy;
import com.taobao.taolive.thirdparty.IShareStrategy;
import com.taobao.taolive.ui.AvatarFrame;
import com.taobao.taolive.ui.ChatFrame;
import com.taobao.taolive.ui.FavourFrame;
import com.taobao.taolive.ui.InteractiveFrame;
import com.taobao.taolive.ui.InteractiveFrameForH5;
import com.taobao.taolive.ui.VideoFrame;
import com.taobao.taolive.ui.model.ChatUser;
import com.taobao.taolive.ui.model.Product;
import com.taobao.taolive.ui.model.ShareModel;
import com.taobao.taolive.ui.view.AnchorInfoPopupWindow;
import com.taobao.taolive.ui.view.BasePopupWindow;
import com.taobao.taolive.ui.view.GoodsPackagePopupWindow;
import com.taobao.taolive.ui.view.PassEventRelativeLayout;
import com.taobao.taolive.ui.view.QualitySelectPopupWindow;
import com.taobao.taolive.ui.view.TBCircularProgress;
import com.taobao.taolive.ui.view.TaoLiveKeyboardLayout;
import com.taobao.taolive.ui.view.VideoViewManager;
import com.taobao.taolive.utils.ClickGuard;
import com.taobao.taolive.utils.CountFormatter;
import com.taobao.taolive.utils.DensityUtils;
import com.taobao.taolive.utils.TaoLiveLog;
import com.taobao.taolive.utils.TrackKeys;
import com.taobao.taolive.utils.ViewAnimator;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 淘宝直播播放器，通过 newInstatnce 系列方法创建
 */
public class TaoLiveVideoFragment extends Fragment implements OnClickListener, IRemoteBaseListener, LiveMessageProvider.IMessageListener {

	private static final String TAG = TaoLiveVideoFragment.class.getSimpleName();

	/**
	 * Compared with the detail reply's status in onSuccess. A status value that matches none of
	 * these constants, such as 2, takes none of the live-type branches there.
	 */
	private static final int LIVE_STATUS_LIVE  = 0;
	private static final int LIVE_STATUS_END   = 1;
	private static final int LIVE_STATUS_NONE_EXISTS  = -1;
	private static final int LIVE_STATUS_PAUSE = 3;// 主播暂离
	private static final int LIVE_STATUS_UNSTART = 4; //未开播

	/**
	 * A null live type from the arguments becomes LIVE_TYPE_LIVE. Any string other than these two
	 * makes onSuccess call showError once the detail has loaded.
	 */
	public static final String LIVE_TYPE_LIVE = "living";
	public static final String LIVE_TYPE_REPLAY = "replay";
	
	/**
	 * onActivityResult logs a result only when it arrives with this request code.
	 */
	private static final int REQUEST_CODE = 10000; // 请求码
	
	/**
	 * Only an exact match of the landscape string selects landscape. Anything else, null included,
	 * means portrait.
	 */
	public static final String SCREEN_ORIENTATION_LANDSCAPE = "landscape";
	public static final String SCREEN_ORIENTATION_PORTRAIT = "portrait";
	
	/**
	 * setUpTopBar sets the account type from the broadcaster's type. It is sent with follow and
	 * unfollow requests and added to the tracking strings.
	 */
	private static final int ACCOUNT_TYPE_SHOP = 1;
	private static final int ACCOUNT_TYPE_DAREN = 2;
	
	 /** 已关注主播**/
    private static final int TAG_FOLLOWED = 1000;
    /** 未关注主播，点击可关注**/
    private static final int TAG_UNFOLLOW = 1001;
    
    /** 外部关注模式内部不关注**/
    public static final int FOLLOW_MODE_EXTERNAL = 1001;
    /**
     * The TAG_ values are stored as the follow button's tag, and onClick reads that tag to choose
     * between unfollow and follow. The FOLLOW_MODE_ values share the numbers 1000 and 1001 with
     * the tags but are a separate setting. In external mode, setUpTopBar ignores the server's
     * follow flag and showLive never starts the one-minute follow check.
     */
    public static final int FOLLOW_MODE_INTERNAL = 1000;

	/** 点击分享回调**/
	public static final int CLICK_SHARE = R.id.taolive_share_btn;
	/** 点击宝贝回调**/
	public static final int CLICK_GOODS = R.id.taolive_product_switch_btn;
	/** 点击宝贝回调(回放时按钮)**/
	public static final int CLICK_GOODS_REPLAY = R.id.taolive_product_switch_btn2;
	/** 点击主播头像**/
	public static final int CLICK_AVATAR = R.id.taolive_avatar_view;
	/** 点击聊天发送按钮**/
	public static final int CLICK_SEND_MESSAGE = R.id.taolive_msg_action_btn;
	
	
	
	/**
	 * Holds two pages: page 0 is the blank mBackView and page 1 is mFrontView. The pager stays
	 * hidden until hideError or showReplay makes it visible.
	 */
	private ViewPager mViewPager;

	/**
	 * Inflated from either the landscape or the portrait layout. Several methods cast it to
	 * PassEventRelativeLayout, so both layouts' roots are expected to be that type.
	 */
	private View mFrontView;
	/** 用于直播结束后覆盖在前景页上 */
	private View mEndView;
	/**
	 * Its tag carries the replay URL set by showEnd, and onClick reads the tag back to start the
	 * replay.
	 */
	private View mAccountReplayBtn;
	/** ViewPager 的背面空白页 */
	private View mBackView;
	private View mRootView;
	/**
	 * The stub is inflated at most once, the first time showError needs the error view.
	 */
	private ViewStub mErrorStub;
    private View mErrorView;

	/**
	 * Shown by loadData and hidden when the detail request succeeds or fails.
	 */
	private TBCircularProgress mProgerss;

	/**
	 * These single-product card views stay null until the first new-product message inflates their
	 * stub in showSingleGoods.
	 */
	private View mSingleGoodsContainer;
	private ImageView mSingleGoodsImage;
	private TextView mSingleGoodsTitle;
	private TextView mSingleGoodsPrice;
	private View mSingleGoodsAddCartBtn;

	private TextView mNickNameView;
	private TextView mLocNameView;

	/**
	 * Visible only while the anchor is not followed. Its tag holds TAG_FOLLOWED or TAG_UNFOLLOW.
	 */
	private TextView mFollowStatus;

	/**
	 * This is the same view as the product switch button. Its tag keeps the last count as an
	 * Integer, and showSingleGoods increments from that tag.
	 */
	private TextView mAuctionNum;
	private TextView mQualitySelectBtn;
	/**
	 * Its tag keeps the last positive count as a Long. The like click handler increments from this
	 * tag.
	 */
	private TextView mFavorCount;

	private View mClearBtn;
	private View mBtnFavor;

	/**
	 * The edit bar and the bottom bar swap visibility: the edit bar shows while the keyboard is up
	 * and the bottom bar shows otherwise.
	 */
	private View mEditBar;
	private View mBottomBar;
	private TextView mActionBtn;
	private View mGiftListBtn;

	private TextView mAuctionPoint;
	private ImageView mAvatarView;
	private ImageView mPlayStatus;
	private View mMsgEditBtn;

	private EditText mTextEditor;

	/**
	 * These are the keys for the detail request. After a successful reply, onSuccess replaces mId
	 * with the id the server returns.
	 */
	private String mId;
	private String mUserId;
	private VideoFrame mVideoFrame;

	/**
	 * mEnableLogo is read only once, in initFrontView. A mLogoResId that is not positive makes
	 * showLive fall back to the default icon.
	 */
	private boolean mEnableLogo;
	private int mLogoResId;

	private TaoLiveKeyboardLayout mContainer;
	private View mFooterView;

	/**
	 * The frames are created lazily by showLive or showAnchorLeave. They are kept across room
	 * reloads and reset rather than rebuilt.
	 */
	private LiveMessageProvider mLiveMessageProvider;
	private InteractiveFrame mInteractiveFrame;
	private ChatFrame mChatFrame;
	private AvatarFrame mAavtarFrame;
	private FavourFrame mFavourFrame;
	private GiftFrame mGiftFrame;
	private GiftMainController mGiftMainController;

	private InteractiveFrameForH5 mInteractiveFrameForH5;

	private LiveDetailBusiness mLiveDetailBusiness;

	private InteractBusiness mInteractBusiness;

	/**
	 * The popups are built lazily and set to null by clearAll, so the next room builds them again
	 * from fresh data.
	 */
	private BasePopupWindow mGoodsPackagePopupWindow;
	private AnchorInfoPopupWindow mAnchorInfoPopupWindow;
	private QualitySelectPopupWindow mQualitySelectPopupWindow;

	private FollowBusiness mFollowBusiness;

	/**
	 * Null until the first successful detail reply. Most handlers check it before reading the
	 * broadcaster or the item list.
	 */
	private LiveDetailResponse.LiveDetailData mLiveDetailData;

	/**
	 * The group chat number from the detail reply. It is used to subscribe to messages, send chat
	 * and likes, and query room info.
	 */
	private String mCCode;

	/**
	 * Zero until the first chat message is sent. onEditTextSend compares against it to allow at
	 * most one send every 3000 ms.
	 */
	private long mLastSendTime;

	private String mLiveType;

	/**
	 * Index into the detail's liveUrlList. It is -1 when there is no stream list.
	 */
	private int mQualityIndex;

	/**
	 * Clicked ids listed here are offered to mExternListener before the built-in handling runs.
	 */
	private int[] mClickFilter;
	private IExternClickListener mExternListener;

	/**
	 * Read from a "playUrl" argument that none of the newInstatnce overloads set. When non-empty,
	 * initView starts playback at once and showError shows no overlay.
	 */
	private String mDirectPlayUrl;
	private boolean mbLandscape = false;

	private int mAccountType = ACCOUNT_TYPE_DAREN;
	
	/**
	 * Taken from the broadcaster in setUpTopBar and sent with follow and unfollow requests.
	 */
	private String mAccountId;
	
	/**
	 * When non-empty, it replaces the server's anchor name in the nickname view.
	 */
	private String mExternAccountNick;
	
	private int mFollowMode = FOLLOW_MODE_INTERNAL;

	private View mFollowTips;

	/**
	 * The pending one-minute follow check. It is null when no check is queued, and the runnable
	 * clears this field itself after it runs.
	 */
	private Runnable mFollowCheckRunnable;

	/**
	 * Created once and posted again for each new product, so the fly-out timer can be cancelled
	 * and restarted.
	 */
	private Runnable mSingleGoodsRunnable;
    
    /** 创建播放器**/
    public static TaoLiveVideoFragment newInstatnce(String userId) {
        // Loads the room by user id only, with the default live type and portrait orientation.
        return newInstatnce(userId, null, null);
    }

    /** 创建播放器**/
    public static TaoLiveVideoFragment newInstatnce(String id, String livetype) {
        // Loads the room by id only and leaves the user id null.
        return newInstatnce(null, id, livetype);
    }

    /** 创建播放器**/
    public static TaoLiveVideoFragment newInstatnce(String userId, String id, String livetype) {
        return newInstatnce(userId, id, livetype, SCREEN_ORIENTATION_PORTRAIT);
    }

    /** 创建播放器
     * @param screenOrientation 横竖屏方向：{@link #SCREEN_ORIENTATION_LANDSCAPE}、{@link #SCREEN_ORIENTATION_PORTRAIT}
     **/
    public static TaoLiveVideoFragment newInstatnce(String userId, String id, String livetype, String screenOrientation) {
        // These bundle keys must match the keys that initAll and onNewIntent read.
        Bundle bl = new Bundle();
        bl.putString("userId", userId);
        bl.putString("id", id);
        bl.putString("livetype", livetype);
        bl.putString("screenOrientation", screenOrientation);
        TaoLiveVideoFragment fragment = new TaoLiveVideoFragment();
        fragment.setArguments(bl);

        return fragment;
    }

    /**
     * 设定external点击回调
     * 
     * @param clickFilter 被拦截的id
     * @param listener 拦截接口{@link IExternClickListener}
     */
	public void setOnExternClickListener(int[] clickFilter, IExternClickListener listener) { // 设定点击回调接口
		// The filter ids are compared with the clicked view's id, and the CLICK_ constants are
		// those view ids. The listener returns true to stop the built-in handling of that click.
		mClickFilter = clickFilter;
		mExternListener = listener;
	}

    /**
     * 播放器默认不显示logo，需要的话请自行在外部控制
     */
	public void enableLogo(boolean enable) {
		// The flag is read only in initFrontView, so calling this after the view exists does not
		// change the logo's visibility.
		mEnableLogo = enable;
	}

    /**
     * 设置外部logo资源
     * 
     * @param resId
     */
	public void setLogo(int resId) {
		// The value is read when showLive runs, so it applies from the next live start.
		mLogoResId = resId;
	}

    /**
     * 关注模式 
     * @param mode {@link #FOLLOW_MODE_EXTERNAL}、{@link #FOLLOW_MODE_INTERNAL}
     * 默认为{@link #FOLLOW_MODE_INTERNAL}
     */
	public void setFollowMode(int mode) {
		// The mode is read by setUpTopBar, by showLive and by the follow-success branch of
		// onSuccess.
		mFollowMode = mode;
	}
	
    /**
     * 外部通知关注状态改变
     * @param success：true已关注，false未关注
     */
	public void updateFollowStatusFromExternal(boolean success) {
		// update from external
		if (success) { // follow
			// Makes the same view and data changes as updateFollowStatus but never sends the
			// follow chat marker. It uses mFollowStatus directly, so call it only after the view
			// is created.
			mFollowStatus.setVisibility(View.GONE);
			mFollowStatus.setTag(TAG_FOLLOWED);
		} else {
			mFollowStatus.setVisibility(View.VISIBLE);
			mFollowStatus.setText(R.string.taolive_follow_button_unfollow);
			mFollowStatus.setTag(TAG_UNFOLLOW);
		}
		if (mLiveDetailData != null && mLiveDetailData.broadCaster != null) {
		    mLiveDetailData.broadCaster.follow = success;
		}
	}
	
	 /**
     * 设置主播昵称，非空时优先于接口返回的昵称显示，如果想清除这个nick
     * 烦请调用setAccountNick为空.
     * 
     * @param accountNick
     */
	public void setAccountNick(String accountNick) {
		// When the view exists, the text is set immediately, even if the nick is empty. Otherwise
		// initFrontView applies the nick later, and setUpTopBar applies it again on each detail
		// load.
		mExternAccountNick = accountNick;
		if (mNickNameView != null) {
			mNickNameView.setText(mExternAccountNick);
		}
	}

	/**
	 * Keeps the screen on and sets up the shared context. An unsupported device finishes the
	 * activity before any argument is read. Otherwise initAll reads the arguments, which may also
	 * change the activity's orientation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		TaoLiveContext.init(getActivity().getApplication());
		TaoLiveContext.getInstance();
		if (!DensityUtils.isSupported()) { // 不支持则提示并退出
			Toast.makeText(getContext(), R.string.taolive_error_not_support, Toast.LENGTH_LONG).show();
			getActivity().finish();
		} else {
			Bundle bl = getArguments();
			initAll(bl);
		}
	}

	/**
	 * Returns the inflated layout without attaching it; onViewCreated stores it as the root that
	 * findViewById searches.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TaoLiveLog.info(TAG, "onCreateView--------");
		return inflater.inflate(R.layout.taolive_activity_video, container, false);
	}

	/**
	 * mRootView must be set before initView, because every lookup in initView goes through
	 * findViewById, which returns null while the root is unset.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TaoLiveLog.info(TAG, "onViewCreated--------");
		mRootView = view;
		initView();
	}

	/**
	 * The first detail load waits for login. A missing login strategy finishes the activity and
	 * throws. A failed login finishes the activity without loading.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TaoLiveLog.info(TAG, "onActivityCreated--------");
		ILoginStrategy loginStrategy = TaoLiveContext.getInstance().getLoginStrategy();
		if (loginStrategy == null) {
			getActivity().finish();
			throw new RuntimeException("loginStrategy not init");
		}
		if (loginStrategy.isLogin()) {
			loadData();
		} else {
			loginStrategy.login(new ILoginStrategy.ILoginListener() {

				@Override
				public void onLoginSuccess() {
					loadData();
				}

				@Override
				public void onLoginFail() {
					getActivity().finish();
				}
			});
		}
	}

    /**
     * 切换直播间：id 与 userId 都发生改变时重新加载
     * 
     * @param bl
     *            Bundle，取以下值
     *            <ul>
     *            <li>String "livetype"</li>
     *            <li>String "id"</li>
     *            <li>String "userId"</li>
     *            <li>String "screenOrientation"</li>
     *            </ul>
     */
	public void onNewIntent(Bundle bl) {

		// Reloads only when both the id and the user id are empty or differ from the current ones.
		// For example, with current id "a" and user "u", a new id "b" with a null user reloads. A
		// new id "b" with the same user "u" does nothing beyond updating mbLandscape. The front
		// view layout is not inflated again; only the activity's requested orientation changes.
		if (bl != null) {
			String id = bl.getString("id");
			String userId = bl.getString("userId");
			String liveType = bl.getString("livetype");
			mbLandscape = (SCREEN_ORIENTATION_LANDSCAPE.equals(bl.getString("screenOrientation")));

			// id或userId发生改变，才重新播放
			if ((TextUtils.isEmpty(id) || !id.equals(mId)) && (TextUtils.isEmpty(userId) || !userId.equals(mUserId))) {
				// The playUrl argument is not read here, so mDirectPlayUrl keeps its value from
				// initAll.
				mId = id;
				mUserId = userId;
				mLiveType = liveType;
				if (mLiveType == null) {
					mLiveType = LIVE_TYPE_LIVE;
				}
				if (mbLandscape) {
					if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				} else {
					if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
				clearAll();
				loadData();
			}
		}
	}
	
	/**
	 * 从参数中读取直播信息并设置屏幕方向
	 * 
	 * @param bl
	 */
	private void initAll(Bundle bl) {

		// A null bundle leaves the id and user id null, and the live type falls back to
		// LIVE_TYPE_LIVE.
		if (bl != null) {
			mId = bl.getString("id");
			mUserId = bl.getString("userId");
			mLiveType = bl.getString("livetype");
			mDirectPlayUrl = bl.getString("playUrl");
			mbLandscape = (SCREEN_ORIENTATION_LANDSCAPE.equals(bl.getString("screenOrientation")));
		}
		if (mLiveType == null) {
			mLiveType = LIVE_TYPE_LIVE;
		}
		// The orientation is switched only when the activity explicitly requested the opposite
		// fixed orientation. For example, a landscape request over an unspecified orientation
		// changes nothing.
		if (mbLandscape) {
			if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		TaoLiveLog.info(TAG, "id = " + mId + " userId = " + mUserId + " liveType = "
				+ mLiveType);
	}

	// 释放消息组件并清除所有弹出窗
	private void clearAll() {

		// Set to null so the next room builds them again. The chat, avatar and favour frames are
		// kept and are reset later by showLive.
		releaseSMSComponent();
		// reset frame
		if (mVideoFrame != null) {
			mVideoFrame.reset();
		}
		// dismiss popupwindow
		if (mAnchorInfoPopupWindow != null) {
			mAnchorInfoPopupWindow.dismiss();
			mAnchorInfoPopupWindow.release();
			mAnchorInfoPopupWindow = null;
		}
		if (mGoodsPackagePopupWindow != null) {
			mGoodsPackagePopupWindow.dismiss();
			mGoodsPackagePopupWindow = null;
		}
		if (mQualitySelectPopupWindow != null) {
			mQualitySelectPopupWindow.dismiss();
			mQualitySelectPopupWindow = null;
		}
	}

	/**
	 * Creates the detail business once, with this fragment as its listener, and the reply arrives
	 * in onSuccess or onError. It runs after login, on a new room and from the error view's retry
	 * button.
	 */
	private void loadData() {
		TaoLiveLog.info(TAG, "loadData------");
		if (mLiveDetailBusiness == null) {
			mLiveDetailBusiness = new LiveDetailBusiness(this);
		}
		mLiveDetailBusiness.load(mId, mUserId, TaoLiveContext.getInstance().getLoginStrategy().getUserId());
		showProgress();
	}

	/**
	 * Updates the analytics page name, then resumes the message provider, chat, video and gift
	 * controller, skipping any that are not built yet.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (UTAnalytics.getInstance().getDefaultTracker() != null) {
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

	/**
	 * Mirrors onResume: each component that exists is paused.
	 */
	@Override
	public void onPause() {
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
	 * Stops the video with the current mId, which may already be the id the server returned rather
	 * than the one from the arguments.
	 */
	@Override
	public void onStop() {
		super.onStop();
		TaoLiveLog.info(TAG, "onStop-------");
		if (mVideoFrame != null) {
			mVideoFrame.stop(mId);
		}
	}

	/**
	 * Builds the views in order: the keyboard listener, the front and back pages, the video frame
	 * bound to the front page's video bar, optional direct playback, the two-page pager and the
	 * layout listener.
	 */
	private void initView() {
		mProgerss = (TBCircularProgress) findViewById(R.id.taolive_loading_progress);
		// 竖屏输入时自适应
		mContainer = (TaoLiveKeyboardLayout) findViewById(R.id.taolive_container);
		// In replay mode both bars are left untouched. Otherwise hiding the keyboard restores the
		// bottom bar at once, and showing it swaps to the edit bar 80 ms later.
		mContainer.setOnKeyboardShowListener(new TaoLiveKeyboardLayout.OnKeyboardChangedListener() {

			@Override
			public void onKeyboadChanged(boolean show) {
				if (!LIVE_TYPE_REPLAY.equals(mLiveType)) {
					if (!show) {
						mEditBar.setVisibility(View.GONE);
						mBottomBar.setVisibility(View.VISIBLE);
					} else {
						mContainer.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								mEditBar.setVisibility(View.VISIBLE);
								mBottomBar.setVisibility(View.GONE);
							}
						}, 80);
					}
				}
			}
		});
		// 内容视图
		initFrontView();
		initBackView();

		findViewById(R.id.taolive_close_btn).setOnClickListener(this);

		// 初始化VideoFrame
		mVideoFrame = new VideoFrame(getContext());
		// When the video container is shown and the broadcaster is known, TBS.a.a receives the
		// account and feed ids as key=value strings.
		mVideoFrame.setShowListener(new VideoFrame.IOnVideoContainerShowListener() {

			@Override
			public void onShow() {

				if (mLiveDetailData != null && mLiveDetailData.broadCaster != null) {
					TBS.a.a(CT.Button, "Show_Wohaoka", "account_id=" + mLiveDetailData.broadCaster.accountId,
							"feed_id=" + mLiveDetailData.id);
				}
			}
		});
		mVideoFrame.inflateFrame((ViewStub) findViewById(R.id.taolive_video_viewstub));
		mVideoFrame.setFrontView((PassEventRelativeLayout) mFrontView);
		mVideoFrame.bindVideoBar(mFrontView.findViewById(R.id.taolive_video_bar));
		// Lets VideoFrame show or hide the end overlay through this fragment's showEnd and
		// hideEnd.
		mVideoFrame.setExternOperator(new VideoFrame.IExternOperator() {

			@Override
			public void showEnd(String url) {
				TaoLiveVideoFragment.this.showEnd(url);
			}

			@Override
			public void hideEnd() {
				TaoLiveVideoFragment.this.hideEnd();
			}
		});

		// Starts playback before any detail request; onActivityCreated still calls loadData
		// afterwards.
		if (!TextUtils.isEmpty(mDirectPlayUrl)) {
			mVideoFrame.directPlay(mDirectPlayUrl);
		}

		mViewPager = (ViewPager) findViewById(R.id.taolive_viewpager);
		// The page count is fixed at two and the page views are the same field instances each
		// time. isViewFromObject therefore compares by identity, and destroyItem removes whichever
		// field matches the position.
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
		// Page 1 is the front view, so the room opens on the content and the blank page sits to
		// its left. The pager is hidden until hideError or showReplay shows it.
		mViewPager.setCurrentItem(1);
		mViewPager.setVisibility(View.GONE);
		mFrontView.setSoundEffectsEnabled(false);
		// A tap on an empty area of the front view dismisses the keyboard, with no click sound.
		mFrontView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
			}
		});
		if (mContainer != null) {
			// onDestroy removes this listener again.
			mContainer.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
		}
	}

	/**
	 * 创建主页
	 */
	private void initFrontView() {
		// Inflated without a parent because the pager adapter adds it later.
		if (mbLandscape) {
			mFrontView = LayoutInflater.from(getContext()).inflate(R.layout.taolive_video_content_land, null);
		} else {
			mFrontView = LayoutInflater.from(getContext()).inflate(R.layout.taolive_video_content, null);
		}
		mAvatarView = (ImageView) mFrontView.findViewById(R.id.taolive_avatar_view);
		mNickNameView = (TextView) mFrontView.findViewById(R.id.taolive_nickname_view);
		mFollowStatus = (TextView) mFrontView.findViewById(R.id.taolive_follow_status);
		mLocNameView = (TextView) mFrontView.findViewById(R.id.taolive_loc_view);
		mPlayStatus = (ImageView) mFrontView.findViewById(R.id.taolive_play_status);
		mFollowTips = mFrontView.findViewById(R.id.taolive_follow_tips);
		
		// Applies a nick that was set before the view existed.
		if (!TextUtils.isEmpty(mExternAccountNick)) {
			mNickNameView.setText(mExternAccountNick);
		}

		mPlayStatus.setVisibility(mEnableLogo ? View.VISIBLE : View.GONE);

		// Hidden until the detail reply sets the follow state through updateFollowStatus.
		mFollowStatus.setVisibility(View.GONE);
		mFollowStatus.setOnClickListener(this);

		mFrontView.findViewById(R.id.taolive_product_switch_btn).setOnClickListener(this);
		mFrontView.findViewById(R.id.taolive_product_switch_btn2).setOnClickListener(this);
		mBtnFavor = mFrontView.findViewById(R.id.taolive_favour_switch_btn);
		mBtnFavor.setOnClickListener(this);
		mQualitySelectBtn = (TextView) mFrontView.findViewById(R.id.taolive_quality_select_btn);
		mQualitySelectBtn.setOnClickListener(this);
		mFavorCount = (TextView) mFrontView.findViewById(R.id.taolive_favor_count);

		mFrontView.findViewById(R.id.taolive_share_btn).setOnClickListener(this);
		mAuctionPoint = (TextView) mFrontView.findViewById(R.id.taolive_auction_point);
		// The auction count view is the product switch button itself, so updateAuctionsNumber
		// rewrites the button's label.
		mAuctionNum = (TextView) mFrontView.findViewById(R.id.taolive_product_switch_btn);

		mActionBtn = (TextView) mFrontView.findViewById(R.id.taolive_msg_action_btn);
		mActionBtn.setOnClickListener(this);

		mClearBtn = mFrontView.findViewById(R.id.taolive_msg_clear_icon);
		mClearBtn.setOnClickListener(this);

		mMsgEditBtn = mFrontView.findViewById(R.id.taolive_chat_msg_btn);
		mMsgEditBtn.setOnClickListener(this);

		mGiftListBtn = mFrontView.findViewById(R.id.taolive_gift_list_btn);
		mGiftListBtn.setOnClickListener(this);
		// The same ClickGuard check decides in onSuccess whether the gift controller is created.
		mGiftListBtn.setVisibility(ClickGuard.isEnabled() ? View.VISIBLE : View.GONE);

		mFooterView = mFrontView.findViewById(R.id.taolive_chat_bar);
		mBottomBar = mFrontView.findViewById(R.id.taolive_chat_bottom_bar);
		mEditBar = mFrontView.findViewById(R.id.taolive_msg_bar);
		mTextEditor = (EditText) mFrontView.findViewById(R.id.taolive_msg_editor);
		mTextEditor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showKeyboard();
			}
		});

		// Any editor action, not just send, sends the current text. Returning true consumes the
		// action.
		mTextEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				onEditTextSend(mTextEditor.getText().toString());
				return true;
			}
		});
		// With empty text the send button is disabled and the clear icon becomes INVISIBLE, which
		// keeps its layout space.
		mTextEditor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				boolean isTextEmpty = TextUtils.isEmpty(mTextEditor.getText());
				mActionBtn.setEnabled(!isTextEmpty);
				if (isTextEmpty) {
					mClearBtn.setVisibility(View.INVISIBLE);
				} else {
					mClearBtn.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 背面新建页
	 */
	private void initBackView() {
		// A blank, full-size view used as pager page 0.
		mBackView = new View(getContext());
		mBackView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Aligns the tip's left margin with the follow button's x position in the window. When the tip
	 * has no layout params, new RelativeLayout params are created. The tip hides itself after ten
	 * seconds.
	 */
	private void showFollowTips() {
		int[] loc = new int[2];
		mFollowStatus.getLocationInWindow(loc);
		int x = loc[0];
		LayoutParams lp = (LayoutParams) mFollowTips.getLayoutParams();
		if (lp != null) {
			lp.leftMargin = x;
		} else {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = x;
			mFollowTips.setLayoutParams(lp);
		}

		// show
		mFollowTips.setVisibility(View.VISIBLE);

		mFollowTips.postDelayed(new Runnable() {

			@Override
			public void run() {
				// hide
				mFollowTips.setVisibility(View.GONE);
			}
		}, 1000 * 10);
	}

	/**
	 * After 60 seconds, shows the follow tip if the anchor is still not followed. While a check is
	 * pending, the same runnable is reused.
	 */
	private void startFollowCheck() {
		TaoLiveLog.info(TAG, "startFollowCheck------");
		if (mFollowStatus != null) {
			if (mFollowCheckRunnable == null) {
				mFollowCheckRunnable = new Runnable() {

					@Override
					public void run() {
						// 检查主播是否已关注，否则提示
						if (mLiveDetailData != null && mLiveDetailData.broadCaster != null
								&& !mLiveDetailData.broadCaster.follow) {
							// show tips
							showFollowTips();
						}
						mFollowCheckRunnable = null;
					}
				};
			}
			mFollowStatus.postDelayed(mFollowCheckRunnable, 1000 * 60);
		}
	}

	/**
	 * Cancels the pending check and clears the field so the next startFollowCheck builds a new
	 * runnable.
	 */
	private void stopFollowCheck() {
		TaoLiveLog.info(TAG, "stopFollowCheck------");
		if (mFollowStatus != null && mFollowCheckRunnable != null) {
			mFollowStatus.removeCallbacks(mFollowCheckRunnable);
			mFollowCheckRunnable = null;
		}
	}

	/**
	 * Ignores empty text and throttles sending. If the last send was at t=10000, a send at 12500
	 * (a gap of 2500) only shows a toast and keeps mLastSendTime, while a send at 13000 (a gap of
	 * 3000) goes through. The message goes to the server and is also added to the local chat at
	 * once.
	 */
	private void onEditTextSend(String content) {
		if (!TextUtils.isEmpty(content)) {
			long currTime = System.currentTimeMillis();
			if (mLastSendTime > 0 && currTime - mLastSendTime < 3000) {
				Toast.makeText(getContext(), R.string.taolive_chat_too_fast, Toast.LENGTH_SHORT).show();
			} else {
				// 网络发送
				if (mInteractBusiness == null) {
					mInteractBusiness = new InteractBusiness();
				}
				mInteractBusiness.sendMessage(content, mCCode);
				
				ChatMessage message = new ChatMessage();
				message.content = content;
				// String.valueOf turns a null nick into the text "null".
				message.nick = String.valueOf(TaoLiveContext.getInstance().getLoginStrategy().getNick());
				
				if (mChatFrame != null) {
					mChatFrame.addMessage(message);
				}
				// Clears the editor, then 50 ms later hides the keyboard and restores the bottom
				// bar. mLastSendTime is updated only on a real send.
				mTextEditor.setText("");

				// 退出编辑
				mTextEditor.postDelayed(new Runnable() {

					@Override
					public void run() {
						hideKeyboard();
						mBottomBar.setVisibility(View.VISIBLE);
						mEditBar.setVisibility(View.GONE);
					}
				}, 50);
				mLastSendTime = currTime;
			}
		}
	}

	/**
	 * Takes focus first so the keyboard attaches to the editor. Landscape uses SHOW_FORCED and
	 * portrait uses SHOW_IMPLICIT.
	 */
	private void showKeyboard() {
		mTextEditor.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mbLandscape) {
			imm.showSoftInput(mTextEditor, InputMethodManager.SHOW_FORCED);
		} else {
			imm.showSoftInput(mTextEditor, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Uses the editor's window token with no flags, which closes the keyboard whichever view
	 * opened it.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mTextEditor.getWindowToken(), 0);
	}

    /**
     * The button shows only when the anchor is not followed. The chat marker is sent only when
     * isFollow and syncFollow are both true, which happens on a successful follow request and not
     * when setUpTopBar applies the server flag.
     */
    private void updateFollowStatus(boolean isFollow, boolean syncFollow) {
        if (isFollow) {
            mFollowStatus.setVisibility(View.GONE);
            mFollowStatus.setTag(TAG_FOLLOWED);
        } else {
            mFollowStatus.setVisibility(View.VISIBLE);
            mFollowStatus.setText(R.string.taolive_follow_button_unfollow);
            mFollowStatus.setTag(TAG_UNFOLLOW);
        }
        if (mLiveDetailData != null && mLiveDetailData.broadCaster != null) {
            mLiveDetailData.broadCaster.follow = isFollow;
        }
        if (isFollow && syncFollow) {
            sendCustomMessage("follow");
        }
    }

	/**
	 * Does nothing for null data. A null broadcaster skips the avatar, nick, follow state and
	 * account fields, but the location and the click listeners are still set.
	 */
	private void setUpTopBar(LiveDetailResponse.LiveDetailData data) {

		if (data != null) {
			if (data.broadCaster != null) {
				IImageStrategy imageStrategy = TaoLiveContext.getInstance().getImageStrategy();
				if (imageStrategy != null) {
					// The room's own picture of its anchor (as TaoLiveVideoActivity shows it); the
					// host's picture of the user only when the room gives none.
					String headPicUrl = data.broadCaster.headImg;
					if (TextUtils.isEmpty(headPicUrl)) {
						headPicUrl = imageStrategy.getHeadPicUrl(data.broadCaster.accountId);
					}
					imageStrategy.loadImage(mAvatarView, headPicUrl);
				}
				if(!TextUtils.isEmpty(mExternAccountNick)) {
					mNickNameView.setText(mExternAccountNick);
				} else {
					mNickNameView.setText(data.broadCaster.accountName);
				}

                if (mFollowMode == FOLLOW_MODE_INTERNAL) {
                    updateFollowStatus(data.broadCaster.follow, false);
                }
				mAccountId = data.broadCaster.accountId;
				// String.valueOf turns a null type into "null", so any type other than "shop"
				// counts as a daren account.
				if ("shop".equals(String.valueOf(data.broadCaster.type))) {
					mAccountType = ACCOUNT_TYPE_SHOP;
				} else {
					mAccountType = ACCOUNT_TYPE_DAREN;
				}
			}
			// Registered on every detail load; onClick routes both views to the same handling.
			mLocNameView.setText(data.location);
			mAvatarView.setOnClickListener(this);
			mNickNameView.setOnClickListener(this);
		}
	}

	/**
	 * A positive count makes the red point visible but never hides it here. A zero or negative
	 * count formats the label with an empty string. For example, 3 gives the item label with 3,
	 * and 0 gives it with nothing. The tag keeps the raw count either way.
	 */
	private void updateAuctionsNumber(int count) {
		if (count > 0) {
			if (mAuctionPoint.getVisibility() == View.GONE) {
				mAuctionPoint.setVisibility(View.VISIBLE);
			}
			mAuctionNum.setText(getActivity().getString(R.string.taolive_video_item, count));
		} else {
			mAuctionNum.setText(getActivity().getString(R.string.taolive_video_item, ""));
		}
		mAuctionNum.setTag(count);
	}

	/**
	 * A positive count shows the number and stores it in the tag. Zero or less only hides the view
	 * and leaves the old tag, so after a tag of 5 and a zero update the next like shows 6.
	 */
	private void updateFavorCount(long currCount) {
		if (currCount > 0) {
			mFavorCount.setVisibility(View.VISIBLE);
			mFavorCount.setTag(currCount);
			mFavorCount.setText(CountFormatter.format(currCount));
		} else {
			mFavorCount.setVisibility(View.GONE);
		}
	}

	/**
	 * Tears down in order: the message subscription, the chat and video frames, the video manager,
	 * the keyboard and layout listeners, the gift controller and the detail business.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseSMSComponent();
		if (mChatFrame != null) {
			mChatFrame.destroy();
		}
		if (mVideoFrame != null) {
			mVideoFrame.destroy();
		}
		VideoViewManager.getInstance().release();
		if (mContainer != null) {
			mContainer.removeOnKeyboardShowListener();
			// The field is set to null after removal, so the listener cannot be registered again
			// on this instance.
			mContainer.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
			globalLayoutListener = null;
		}

        if (mGiftMainController != null) {
            mGiftMainController.destroy();
        }
        
        if (mLiveDetailBusiness != null) {
            mLiveDetailBusiness.destroy();
            mLiveDetailBusiness = null;
        }
	}
	
	/**
	 * Prefixes the text with a fixed three-character marker and sends it to the room's chat code,
	 * the same channel that onEditTextSend uses for plain text.
	 */
	private void sendCustomMessage(String msg) {
	    if (mInteractBusiness == null) {
	        mInteractBusiness = new InteractBusiness();
	    }
        mInteractBusiness.sendMessage("\u2042\u2230\u23c7"+msg, mCCode);
	}

	/**
	 * Reads data.replayUrl, so data must not be null when the detail has loaded. The end overlay
	 * appears only after a detail reply has been stored.
	 */
	public void notifyEnd(LiveEndMessage data) {
		hideKeyboard();
		releaseSMSComponent();

		if (mVideoFrame != null) {
			mVideoFrame.setStatus(VideoFrame.STATUS_END);
		}

		if (mLiveDetailData != null) {
			showEnd(data.replayUrl);
		}
	}

	/**
	 * The provider is built once per room. clearAll and notifyEnd set it to null, so the next room
	 * subscribes again with its own mCCode. Room info and users are fetched on every call.
	 */
	private void loadSMSComponent() {
		if (mLiveMessageProvider == null) {
			mLiveMessageProvider = new LiveMessageProvider(getContext(), mCCode, this); // 已做防重处理
			mLiveMessageProvider.registerDispatcher();
			mLiveMessageProvider.subscribe();
		}
		if (mInteractBusiness == null) {
			mInteractBusiness = new InteractBusiness();
		}
		// The result is applied on the UI thread through runOnUiThread. A fragment no longer
		// attached to an activity skips the update.
		mInteractBusiness.getChatRoomInfo(mCCode, new IGetChatRoomInfoListener() {

			@Override
			public void onSuccess(final ChatRoomInfo data) {

				TaoLiveLog.info(TAG, "getChatRoomInfo SUCCESS");
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if (data != null) {
							if (mFavourFrame != null) {
								mFavourFrame.setCount(data.favourCount);
							}
							updateFavorCount(data.favourCount);

							if (mAavtarFrame != null) {
								mAavtarFrame.setUsers(data.avatars);
							}
						} else {
							// Null room info resets the like count to hidden and sets the avatar
							// count to 2.
							updateFavorCount(0);
							if (mAavtarFrame != null) {
								mAavtarFrame.updateCount(2);
							}
						}
					}
				});
			}

			@Override
			public void onFail() {
				TaoLiveLog.info(TAG, "getChatRoomInfo FAIL");
			}
		});

		// Passes 0 and 20 with the chat code; the returned users replace the avatar list on the UI
		// thread.
		mInteractBusiness.getChatRoomUsers(mCCode, 0, 20, new IGetUserListListener() {

			@Override
			public void onSuccess(final ArrayList<ChatUser> users) {
				TaoLiveLog.info(TAG, "getChatRoomUsers SUCCESS");
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mAavtarFrame != null) {
							mAavtarFrame.setUsers(users);
						}
					}
				});
			}

			@Override
			public void onFail() {
				TaoLiveLog.info(TAG, "getChatRoomUsers FAIL");
			}
		});
	}

	/**
	 * Called by clearAll, notifyEnd and onDestroy. It stops the provider's alive check,
	 * unsubscribes and drops the provider, and destroys the interactive frame.
	 */
	private void releaseSMSComponent() {
		if (mLiveMessageProvider != null) {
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
	 * Creates the controller the first time and rebinds it to the new room after that.
	 */
	public void initGiftController(String text_chat_number, String anchor_id) {
		if (mGiftMainController == null) {
			mGiftMainController = new GiftMainController(getContext(), text_chat_number, anchor_id);
		} else {
			mGiftMainController.setRoom(text_chat_number, anchor_id);
		}
	}

	/**
	 * Routes by reply type. A LiveDetailResponse drives the room setup, and a reply whose
	 * pagination is the FollowBusiness carries a follow or unfollow result.
	 */
	@Override
	public void onSuccess(int requestType, MtopResponse response, BaseOutDo data, Object pagination) {
		TaoLiveLog.info(TAG, "onSuccess-------");
		if (data instanceof LiveDetailResponse) {
			hideProgress();
			hideError();
			LiveDetailResponse.LiveDetailData liveDetailData = ((LiveDetailResponse) data).getData();
			if (liveDetailData != null) {
				mLiveDetailData = liveDetailData;
				// The chat code and id come from the server from here on; later chat, likes and
				// the onStop call use them.
				mCCode = mLiveDetailData.groupChatNum;
				mId = mLiveDetailData.id;
				
				// The gift controller must exist before showLive or showAnchorLeave asks it for a
				// gift frame.
				if (ClickGuard.isEnabled()) {
					initGiftController(mLiveDetailData.groupChatNum, mLiveDetailData.broadCaster.accountId);
				}
				setUpTopBar(liveDetailData);
				if (liveDetailData.itemList != null
						&& liveDetailData.itemList.size() > 0) {
					updateAuctionsNumber(liveDetailData.itemList.size());
				} else {
					updateAuctionsNumber(0);
				}
				// mLiveType is never null here, because initAll and onNewIntent default it.
				if (mLiveType.equals(LIVE_TYPE_LIVE)) {
					if (liveDetailData.status == LIVE_STATUS_LIVE) {
						// With three streams the index is 1, so the second stream's flvUrl plays
						// and its name labels the selector. With an empty or null list the index
						// is -1, the plain liveUrl plays and the selector stays hidden.
						mQualityIndex = getDefalutQualityIndex();
						if (mQualityIndex >= 0) {
							showLive(liveDetailData.liveUrlList.get(mQualityIndex).flvUrl);
							mQualitySelectBtn.setText(liveDetailData.liveUrlList.get(mQualityIndex).name);
							mQualitySelectBtn.setVisibility(View.VISIBLE);
						} else {
							showLive(liveDetailData.liveUrl);
							mQualitySelectBtn.setVisibility(View.GONE);
						}
					} else if (liveDetailData.status == LIVE_STATUS_NONE_EXISTS || liveDetailData.status == LIVE_STATUS_UNSTART) {
						// A room that does not exist, has not started or has ended shows the end
						// overlay with the replay URL.
						showEnd(liveDetailData.replayUrl);
					} else if (liveDetailData.status == LIVE_STATUS_END) {
						showEnd(liveDetailData.replayUrl);
					} else if (liveDetailData.status == LIVE_STATUS_PAUSE) {
						mQualityIndex = getDefalutQualityIndex();
						if (mQualityIndex >= 0) {
							showAnchorLeave(liveDetailData.liveUrlList.get(mQualityIndex).flvUrl);
							mQualitySelectBtn.setText(liveDetailData.liveUrlList.get(mQualityIndex).name);
							mQualitySelectBtn.setVisibility(View.VISIBLE);
						} else {
							showAnchorLeave(liveDetailData.liveUrl);
							mQualitySelectBtn.setVisibility(View.GONE);
						}
					}
				} else if (mLiveType.equals(LIVE_TYPE_REPLAY)) {
					showReplay(liveDetailData.replayUrl);
					mQualitySelectBtn.setVisibility(View.GONE);
				} else {
				    // A live type that is neither living nor replay gets the error view even
				    // though the detail loaded.
				    showError();
				}
			}
		} else if (pagination instanceof FollowBusiness) {
			// A follow success sends the follow chat marker through updateFollowStatus. An
			// unfollow success shows the follow button again.
			updateFollowStatus(requestType == FollowBusiness.TYPE_FOLLOW, true);

			if (requestType == FollowBusiness.TYPE_FOLLOW) { // 关注
				showToast(R.string.taolive_user_account_follow_success);
				if (mFollowTips != null) {
			        mFollowTips.setVisibility(View.GONE);
			    }
				if (mFollowMode == FOLLOW_MODE_INTERNAL) {
                    stopFollowCheck();
                }
			} else if (requestType == FollowBusiness.TYPE_UNFOLLOW) { // 取关
				showToast(R.string.taolive_user_account_unfollow_success);
			}

			// Repeats the flag that updateFollowStatus already stored; it is false for any request
			// type other than follow.
			if (mLiveDetailData != null && mLiveDetailData.broadCaster != null) {
				mLiveDetailData.broadCaster.follow = (requestType == FollowBusiness.TYPE_FOLLOW);
			}
		}
	}

	/**
	 * Public, and resolves the string before building the toast.
	 */
	public void showToast(int resid) {
        Toast.makeText(getContext(), getResources().getString(resid), Toast.LENGTH_SHORT).show();
    }

	/**
	 * A detail failure hides the progress and shows the error view with its retry button. A follow
	 * or unfollow failure only shows a toast.
	 */
	@Override
	public void onError(int requestType, MtopResponse response, Object pagination) {
		TaoLiveLog.info(TAG, "onError-------");
		if (pagination instanceof LiveDetailBusiness) {
			hideProgress();
			showError();
		} else if (pagination instanceof FollowBusiness) {
			if (requestType == FollowBusiness.TYPE_FOLLOW) {
				showToast(R.string.taolive_user_account_follow_fail);
			} else if (requestType == FollowBusiness.TYPE_UNFOLLOW) {
				showToast(R.string.taolive_user_account_unfollow_fail);
			}
		}
	}

	/**
	 * System errors are handled exactly like business errors.
	 */
	@Override
	public void onSystemError(int requestType, MtopResponse response, Object pagination) {
		TaoLiveLog.info(TAG, "onSystemError-------");
		onError(requestType, response, pagination);
	}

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
	 * Subscribes to messages first so the chat frame can bind the new provider. It then builds or
	 * resets the avatar, chat, gift and favour frames and sets the logo and bars. After that it
	 * starts the video and, in internal follow mode, queues the follow check.
	 */
	private void showLive(String url) {
		TaoLiveLog.info(TAG, "showlive = liveUrl = " + url);

		loadSMSComponent();

		if (mAavtarFrame == null) {
			mAavtarFrame = new AvatarFrame(getContext());
			mAavtarFrame.inflateFrame((ViewStub) mFrontView.findViewById(R.id.taolive_avatar_stub));
		} else {
			mAavtarFrame.reset();
		}
		// Shows the room number from the detail.
		if (mLiveDetailData != null) {
			mAavtarFrame.setRoomNum(mLiveDetailData.roomNum);
		}

		if (mChatFrame == null) {
			mChatFrame = new ChatFrame(getContext());
			mChatFrame.inflateFrame((ViewStub) mFrontView.findViewById(R.id.taolive_msg_stub));
			// The chat frame is bound to the current provider when it is created and again after
			// a later reset.
			mChatFrame.setMessageProvider(mLiveMessageProvider);
			mChatFrame.setTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						hideKeyboard();
					}
					return false;
				}
			});
		} else {
			mChatFrame.reset();
			mChatFrame.setMessageProvider(mLiveMessageProvider);
		}

		// mGiftMainController comes from onSuccess under the same ClickGuard check, which runs
		// before showLive.
		if (ClickGuard.isEnabled()) {
			if (mGiftFrame == null) {
				mGiftFrame = mGiftMainController.createFrame();
				if (mGiftFrame != null) {
					mGiftFrame.inflateFrame((ViewStub) mFrontView.findViewById(R.id.taolive_gift_stub));
				}
			} else {
				mGiftFrame.refresh();
			}
		}

		if (mFavourFrame == null) {
			mFavourFrame = new FavourFrame();
			mFavourFrame.inflateFrame((ViewStub) mFrontView.findViewById(R.id.taolive_favor_stub));
		} else {
			mFavourFrame.reset();
		}

		// A host logo set through setLogo replaces the default live icon.
		if (mLogoResId > 0) {
			mPlayStatus.setImageResource(mLogoResId);
		} else {
			mPlayStatus.setImageResource(R.drawable.taolive_icon_taobao_live);
		}
		mBottomBar.setVisibility(View.VISIBLE);
		mEditBar.setVisibility(View.GONE);
		// The status is set before init so the frame starts in live mode.
		if (mVideoFrame != null) {
			mVideoFrame.setStatus(VideoFrame.STATUS_LIVE);
			mVideoFrame.init(url);
		}
		// Only when the context reports one particular channel string is the H5 interactive frame
		// created or rebound to the current chat code.
		if ("SUNING".equals(TaoLiveContext.getInstance().getChannel())) {
			if (mInteractiveFrameForH5 == null) {
				mInteractiveFrameForH5 = new InteractiveFrameForH5(getActivity(), mCCode);
				mInteractiveFrameForH5.setChannel(TaoLiveContext.getInstance().getChannel());
			} else {
				mInteractiveFrameForH5.setChannel(mCCode, TaoLiveContext.getInstance().getChannel());
			}
		}
		// Queued only in internal follow mode while the anchor is not followed.
		if (mFollowMode == FOLLOW_MODE_INTERNAL && mLiveDetailData != null 
		        && mLiveDetailData.broadCaster != null 
		        && !mLiveDetailData.broadCaster.follow) {
			startFollowCheck(); // 1分钟后检测主播是否已关注
		}
	}

	/**
	 * Called from the video frame's extern operator as well as directly.
	 */
	public void hideEnd() {
		if (mEndView != null) {
			mEndView.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates the overlay once and updates the replay button's tag each time; a null URL leaves a
	 * null tag. It also hides input, gift and like controls and the live frames, and hides rather
	 * than dismisses the popups so they keep their content.
	 */
	public void showEnd(String replayUrl) {
		if (mEndView == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.taolive_end_stub);
			mEndView = stub.inflate();
			mAccountReplayBtn = mEndView.findViewById(R.id.taolive_btn_replay);
			mAccountReplayBtn.setOnClickListener(this);
		}
		mEndView.setVisibility(View.VISIBLE);
		// onClick reads this tag back when the replay button is pressed.
		mAccountReplayBtn.setTag(replayUrl);

		mEditBar.setVisibility(View.GONE);
		mMsgEditBtn.setVisibility(View.GONE);
		mGiftListBtn.setVisibility(View.GONE);
		mBtnFavor.setVisibility(View.GONE);

		((PassEventRelativeLayout) mFrontView).setBackView(mEndView);

		// The avatar, chat and interactive frames are hidden but kept, so a later live load can
		// reset them.
		if (mAavtarFrame != null) {
			mAavtarFrame.hide();
		}
		if (mChatFrame != null) {
			mChatFrame.hide();
		}
		if (mInteractiveFrame != null) {
			mInteractiveFrame.hide();
		}

		// Only popups that are showing are hidden, and the quality button is removed along with
		// its popup.
		if (mGoodsPackagePopupWindow != null && mGoodsPackagePopupWindow.isShowing()) {
			mGoodsPackagePopupWindow.hide();
		}
		mQualitySelectBtn.setVisibility(View.GONE);
		if (mQualitySelectPopupWindow != null && mQualitySelectPopupWindow.isShowing()) {
			mQualitySelectPopupWindow.hide();
		}
		if (mGiftMainController != null) {
			mGiftMainController.hide();
		}
	}

	/**
	 * Exposes the same front page that the video frame wraps.
	 */
	public PassEventRelativeLayout getFrontView() {
		return (PassEventRelativeLayout) mFrontView;
	}

	/**
	 * Hides the end overlay and both chat bars, switches the status icon to replay and starts the
	 * replay URL. It also shows the pager, updates the replay product button and hides the live
	 * frames.
	 */
	private void showReplay(String replayUrl) {
		TaoLiveLog.info(TAG, "showReplay------");
		if (mEndView != null) { // 重播时隐藏结束页
			mEndView.setVisibility(View.GONE);
		}
		mBottomBar.setVisibility(View.GONE);
		mEditBar.setVisibility(View.GONE);
		mPlayStatus.setImageResource(R.drawable.taolive_status_replay);
		if (mVideoFrame != null) {
			mVideoFrame.setStatus(VideoFrame.STATUS_REPLAY);
			mVideoFrame.init(replayUrl);
		}

		mViewPager.setVisibility(View.VISIBLE);

		if (mFrontView != null && mLiveDetailData != null) {
			// Four items show the point and label the button with 4. A null list counts as 0,
			// hides the point and leaves an empty label.
			int count = mLiveDetailData.itemList == null ? 0 : mLiveDetailData.itemList.size();
			View point = mFrontView.findViewById(R.id.taolive_auction_point2);
			if (point != null) {
				point.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			}
			View auctionNum = mFrontView.findViewById(R.id.taolive_product_switch_btn2);
			if (auctionNum != null) {
				((TextView) auctionNum).setText(getString(R.string.taolive_video_item, count > 0 ? count : ""));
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
	 * With a direct play URL set, only the pager is hidden and no error overlay appears, so direct
	 * playback stays in view.
	 */
	public void showError() {
	    mViewPager.setVisibility(View.GONE);
		if (TextUtils.isEmpty(mDirectPlayUrl)) {
	        if (mErrorView == null) {
	            mErrorStub = (ViewStub) findViewById(R.id.taolive_status_viewstub);
	            mErrorView = mErrorStub.inflate();
	        }
	        if (mErrorView != null) {
	            ((TextView) mErrorView.findViewById(R.id.taolive_error_title)).setText(R.string.taolive_status_error_hang);
	            // The retry listener is set again each time; it calls loadData, which shows the
	            // progress and requests the detail again.
	            mErrorView.findViewById(R.id.taolive_error_button).setOnClickListener(new View.OnClickListener() {
                    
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
	 * Shows the pager again after a successful detail load.
	 */
	private void hideError() {
	    if (mErrorView != null) {
	        mErrorView.setVisibility(View.GONE);
	    }
	    mViewPager.setVisibility(View.VISIBLE);
	}

	/**
	 * Follows the same pattern as showLive, but existing avatar and favour frames are not reset.
	 * The video gets its path and the error view instead of starting, and the default icon is used
	 * even when setLogo was called.
	 */
	private void showAnchorLeave(String url) {
		loadSMSComponent();
		if (mAavtarFrame == null) {
			mAavtarFrame = new AvatarFrame(getContext());
			mAavtarFrame.inflateFrame((ViewStub) mFrontView.findViewById(R.id.taolive_avatar_stub));
		}
		if (mChatFrame == null) {
			mChatFrame = new ChatFrame(getContext());
			mChatFrame.inflateFrame((ViewStub) mFrontView.findViewById(R.id.taolive_msg_stub));
			mChatFrame.setTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						hideKeyboard();
					}
					return false;
				}
			});
		} else {
			mChatFrame.reset();
		}
		// The chat frame is bound to the new provider whether it was just built or reset.
		mChatFrame.setMessageProvider(mLiveMessageProvider);
		if (mFavourFrame == null) {
			mFavourFrame = new FavourFrame();
			mFavourFrame.inflateFrame((ViewStub) mFrontView.findViewById(R.id.taolive_favor_stub));
		}
		mPlayStatus.setImageResource(R.drawable.taolive_icon_taobao_live);
		if (mVideoFrame != null) {
			mVideoFrame.setStatus(VideoFrame.STATUS_LIVE);
			mVideoFrame.setVideoPath(url);
			// The video is left with its path set and the error view showing until the anchor
			// returns.
			mVideoFrame.showErrorView();
		}
		// Built only in this anchor-away path; releaseSMSComponent destroys it.
		if (mInteractiveFrame == null) {
			mInteractiveFrame = new InteractiveFrame(getActivity(), mCCode, mbLandscape);
			mInteractiveFrame.inflateFrame((ViewStub) mFrontView.findViewById(R.id.taolive_interactive_stub));
		}
		if (ClickGuard.isEnabled()) {
			if (mGiftFrame == null) {
				mGiftFrame = mGiftMainController.createFrame();
				if (mGiftFrame != null) {
					mGiftFrame.inflateFrame((ViewStub) mFrontView.findViewById(R.id.taolive_gift_stub));
				}
			} else {
				mGiftFrame.refresh();
			}
		}
	}

	private void showNoneExists() {
	}

	/**
	 * Builds the popup only when the detail has loaded; otherwise the field stays null.
	 */
	private void initGoodsPackage() {
		if (mLiveDetailData != null) {
			mGoodsPackagePopupWindow = new GoodsPackagePopupWindow(getContext());
			((GoodsPackagePopupWindow) mGoodsPackagePopupWindow).setCartClickListener(new GoodsPackagePopupWindow.IOnCartClickListener() {

				@Override
				public void onClick(View v, final Product product) {
				}
			});
			
			((GoodsPackagePopupWindow)mGoodsPackagePopupWindow).setTrackListener(new GoodsPackagePopupWindow.OnTrackListener() {

				// Adds the item id, account type, feed id, account id and feed type as key=value
				// strings for each tracked action.
				@Override
				public void onTrack(String action, long id) {
					if (mLiveDetailData != null 
							&& mLiveDetailData.broadCaster != null) {
						TBS.a.a(CT.Button, action,
								"item_id=" + id,
								"accounttype=" + mAccountType,
								"feed_id=" + mLiveDetailData.id,
								"account_id=" + mLiveDetailData.broadCaster.accountId,
								"feedtype=" + mLiveDetailData.type);
					}
				}
			});
			// Copies each item into a Product. An empty or null item list leaves the popup without
			// products.
			if (mLiveDetailData != null
					&& mLiveDetailData.itemList != null
					&& mLiveDetailData.itemList.size() > 0) {
			    ArrayList<Product> products = new ArrayList<Product>();
			    for (LiveDetailResponse.LiveItem liveProduct : mLiveDetailData.itemList) {
			        Product product = new Product();
			        product.id = liveProduct.itemId;
			        product.title = liveProduct.itemTitle;
			        product.img = liveProduct.itemImg;
			        product.price = liveProduct.discountPrice;
			        product.itemUrl = liveProduct.itemUrl;
			        products.add(product);
			    }
			    ((GoodsPackagePopupWindow) mGoodsPackagePopupWindow).setProducts(products);
			}
		}
	}

	/**
	 * Shows the card for a newly pushed product. After 4 seconds it flies the card toward the
	 * product button and bumps the product count.
	 */
	private void showSingleGoods(final Product product) {
		if (mSingleGoodsContainer == null) {
			ViewStub singleGoodsStub = (ViewStub) findViewById(R.id.taolive_single_goods_stub);
			if (singleGoodsStub == null) {
				return; // 有可能界面已经销毁，则直接跳出
			}
			View container = singleGoodsStub.inflate();
			mSingleGoodsContainer = container.findViewById(R.id.taolive_single_goods_container);
			mSingleGoodsImage = (ImageView) container.findViewById(R.id.taolive_goods_item_image);
			mSingleGoodsTitle = (TextView) container.findViewById(R.id.taolive_goods_item_title);
			mSingleGoodsPrice = (TextView) container.findViewById(R.id.taolive_goods_item_price);
			mSingleGoodsAddCartBtn = container.findViewById(R.id.taolive_goods_item_collect_icon);
			mSingleGoodsAddCartBtn.setVisibility(View.GONE); // 暂无加入购物车功能
		}
		// The click listeners are replaced on every call so they refer to the newest product.
		mSingleGoodsContainer.setVisibility(View.VISIBLE);
		
		mSingleGoodsContainer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IGoodsPackageStrategy strategy = TaoLiveContext.getInstance().getGoodsPackageStrategy();
				if (strategy != null) {
					strategy.goToDetail(v, product);
				}
			}
		});

		IImageStrategy imageStrategy = TaoLiveContext.getInstance().getImageStrategy();
		if (imageStrategy != null) {
			imageStrategy.loadImage(mSingleGoodsImage, product.img);
		}
		mSingleGoodsTitle.setText(product.title);
		mSingleGoodsPrice.setText(product.price + "");

		final long id = product.id;
		// The add-to-cart button stays hidden, but its listener still points at the current
		// product.
		mSingleGoodsAddCartBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				IGoodsPackageStrategy strategy = TaoLiveContext.getInstance().getGoodsPackageStrategy();
				if (strategy != null) {
					strategy.addToCart(v, product);
				}
			}
		});

		ViewAnimator.animateIn(mSingleGoodsContainer);

		if (mSingleGoodsRunnable == null) {
			mSingleGoodsRunnable = new Runnable() {

				@Override
				public void run() {
					ViewAnimator.flyTo(mSingleGoodsContainer, mFrontView.findViewById(R.id.taolive_product_switch_btn));
				}
			};
		}
		// Removing the queued runnable first means a second product within 4 seconds restarts the
		// timer rather than adding a second fly-out.
		mSingleGoodsContainer.removeCallbacks(mSingleGoodsRunnable);
		mSingleGoodsContainer.postDelayed(mSingleGoodsRunnable, 4000);

		// 自动更新小红点
		int count = 1;
		// Counts up from the last stored count. With no tag the count becomes 1; with a tag of 2
		// it becomes 3.
		Object numObj = mAuctionNum.getTag();
		if (numObj != null) { // 已经被set过tag
			count += (Integer) numObj;
		}
		updateAuctionsNumber(count);
	}

	/**
	 * 到宝贝橱窗
	 */
	private void showGoodsPackage() {
		// Builds the popup on first use, opens it only when it has products, and clears the red
		// point on both product buttons.
		if (mGoodsPackagePopupWindow == null) {
			initGoodsPackage();
		}
		mGoodsPackagePopupWindow.showIfProducts();
		mAuctionPoint.setVisibility(View.GONE);

		View point = mFrontView == null ? null : mFrontView.findViewById(R.id.taolive_auction_point2);
		if (point != null) {
			point.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the same red points without opening the popup; used when an external listener takes
	 * the product click.
	 */
	private void clearPoint() {
		mAuctionPoint.setVisibility(View.GONE);

		View point = mFrontView == null ? null : mFrontView.findViewById(R.id.taolive_auction_point2);
		if (point != null) {
			point.setVisibility(View.GONE);
		}
	}

	private void showAccountInfo() {
	    
	}

	/**
	 * The stream list and the selected index are captured only when the popup is built. clearAll
	 * drops the popup, so a new room rebuilds it with its own list.
	 */
	private void showQualitySelect() {
		if (mQualitySelectPopupWindow == null) {
			mQualitySelectPopupWindow = new QualitySelectPopupWindow(getContext());
			if (mLiveDetailData != null) {
				mQualitySelectPopupWindow.setQualities(mLiveDetailData.liveUrlList);
			}
			if (mQualityIndex >= 0) {
				mQualitySelectPopupWindow.setSelectedIndex(mQualityIndex);
			}
			// A selection updates the stored index, relabels the button and switches the running
			// video to the chosen URL.
			mQualitySelectPopupWindow.setSelectListener(new QualitySelectPopupWindow.IOnSelectListener() {

				@Override
				public void onSelected(int position, String name, String url) {
					mQualityIndex = position;
					mQualitySelectBtn.setText(name);
					mVideoFrame.replaceUrl(url);
				}
			});
		}
		mQualitySelectPopupWindow.show();
	}

	// 只有一路流时取第0路，多路时默认取第1路，没有则返回-1
	private int getDefalutQualityIndex() {
		if (mLiveDetailData != null && mLiveDetailData.liveUrlList != null
				&& mLiveDetailData.liveUrlList.size() > 0) {
			if (mLiveDetailData.liveUrlList.size() == 1) {
				return 0;
			} else if (mLiveDetailData.liveUrlList.size() >= 2) {
				return 1;
			}
		}
		return -1;
	}

	/**
	 * Does nothing until the broadcaster is known. It passes the control name with the feed id,
	 * account id, feed type and account type as key=value strings.
	 */
	public void trackBtn(String ctrlName) {
		if (mLiveDetailData != null && mLiveDetailData.broadCaster != null) {
			TBS.a.a(CT.Button, ctrlName,
					"feed_id=" + mLiveDetailData.id,
					"account_id=" + mLiveDetailData.broadCaster.accountId,
					"feedtype=" + mLiveDetailData.type,
					"accounttype=" + mAccountType);
		}
	}

	/**
	 * 外部更新页面埋点参数
	 * 
	 * @param params
	 */
	public void trackPageUpdate(Map<String, String> params) {
		// Skipped when no default tracker is available.
		if (UTAnalytics.getInstance().getDefaultTracker() != null) {
			UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, params);
		}
	}

	/**
	 * Returning true from onClick stops the fragment's own handling of that click.
	 */
	public interface IExternClickListener {

		public boolean onClick(View v);
	}

	// 键盘弹出时将编辑栏抬到键盘上方
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		// Measures how much of the root is hidden and moves the edit bar up by that amount when
		// the keyboard is judged to be up.
		@Override
		public void onGlobalLayout() {

			if (mFooterView != null) {
				final Rect r = new Rect();
				mContainer.getWindowVisibleDisplayFrame(r);
				final int screenHeight = mContainer.getRootView().getHeight();

				// With a root height of 1920, a top of 60 and a bottom of 1100, the visible height
				// is 1040 and the difference is 880. That exceeds 1920/4 = 480, so the margin
				// becomes 880 - 60 = 820. With no keyboard the bottom is 1920, the difference is
				// 60 and the margin goes back to 0.
				final int heightDifference = screenHeight - (r.bottom - r.top);
				final int weight = heightDifference - r.top;

				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mEditBar.getLayoutParams();
				if (heightDifference > screenHeight / 4) {
					// Layout params are set again only when the margin changes, because each
					// setLayoutParams causes another layout pass that calls this listener again.
					if (params.bottomMargin != weight) {
						params.bottomMargin = weight;
						mEditBar.setLayoutParams(params);
					}
				} else {
					if (params.bottomMargin != 0) {
						params.bottomMargin = 0;
						mEditBar.setLayoutParams(params);
					}
				}

			}
		}
	};

	/**
	 * Offers the click to the external listener first, then runs the built-in action for the
	 * clicked id.
	 */
	@Override
	public void onClick(View v) {
		// Each filter entry that matches the clicked id calls the listener, so a listed duplicate
		// id calls it twice when the first call returns false.
		if (mExternListener != null && mClickFilter != null && mClickFilter.length > 0) {
			for (int i = 0; i < mClickFilter.length; i++) {
				if (mClickFilter[i] == v.getId()) {
					if (mClickFilter[i] == R.id.taolive_product_switch_btn
					        || mClickFilter[i] == R.id.taolive_product_switch_btn2) {
						// The red points are cleared before the listener runs, so they are cleared
						// even when the listener takes the click.
						clearPoint();
					}
					if (mExternListener.onClick(v)) {
						return;
					}
				}
			}
		}
		if (v.getId() == R.id.taolive_msg_action_btn) {
			trackBtn("CommentSend");
			onEditTextSend(mTextEditor.getText().toString());
		} else if (v.getId() == R.id.taolive_msg_clear_icon) {
			mTextEditor.setText("");
		} else if (v.getId() == R.id.taolive_close_btn) {
			// Finishes the activity and then hides the keyboard.
			getActivity().finish();
			hideKeyboard();
		} else if(v.getId() == R.id.taolive_share_btn) {
			IShareStrategy strategy = TaoLiveContext.getInstance().getShareStrategy();
			// Shares only when a share strategy exists and the broadcaster is known.
			if (strategy != null && mLiveDetailData != null && mLiveDetailData.broadCaster != null) {
				ShareModel shareModel = new ShareModel();
				shareModel.feedId = mLiveDetailData.id;
				shareModel.title = mLiveDetailData.title;
				shareModel.accountId = mLiveDetailData.broadCaster.accountId;
				shareModel.accountName = mLiveDetailData.broadCaster.accountName;
				shareModel.coverImg = mLiveDetailData.coverImg;
				shareModel.liveType = mLiveType;
				strategy.share(shareModel);
			}
		} else if (v.getId() == R.id.taolive_chat_msg_btn) {
			showKeyboard();
		} else if (v.getId() == R.id.taolive_product_switch_btn || v.getId() == R.id.taolive_product_switch_btn2) {
			showGoodsPackage();
			TBS.a.a(CT.Button, TrackKeys.GOODS_PACKAGE);
		} else if ((v.getId() == R.id.taolive_avatar_view) || (v.getId() == R.id.taolive_nickname_view)) {
			showAccountInfo();
			trackBtn("Card");
		} else if (v.getId() == R.id.taolive_follow_status) {
			// 关注操作
			if (mFollowBusiness == null) {
				mFollowBusiness = new FollowBusiness(this);
			}
			// A missing tag counts as followed, so a button without a tag sends an unfollow. The
			// result returns to onSuccess or onError with the request type.
			int tag = TAG_FOLLOWED;
            if (v.getTag() != null) {
                tag = (Integer) v.getTag();
            }
			if (tag == TAG_FOLLOWED) { // 已关注则取关
				mFollowBusiness.unfollow(mAccountId, mAccountType);
			} else if (tag == TAG_UNFOLLOW) { // 未关注则关注
				mFollowBusiness.follow(mAccountId, mAccountType);
				trackBtn(TrackKeys.FOLLOW);
			}
		} else if (v.getId() == R.id.taolive_favour_switch_btn) {
			trackBtn("Like");
			if (mFavourFrame != null) {
				mFavourFrame.sendFavour(mCCode);
			}

			// 变更赞小数
			long currCount = 0;
			// The count rises locally right away. With a tag of 41 the view shows 42 until a
			// like-count message sets the server's value.
			Object countObj = mFavorCount.getTag();
			if (countObj != null) { // 已经被set过tag
				currCount = (Long) countObj;
			}
			currCount++;
			updateFavorCount(currCount);
		} else if (v.getId() == R.id.taolive_btn_replay) {
			// The tag is the replay URL that showEnd stored; it may be null.
			String replayUrl = (String) v.getTag();
			showReplay(replayUrl);
		} else if (v.getId() == R.id.taolive_quality_select_btn) {
			showQualitySelect();
		} else if (v.getId() == R.id.taolive_gift_list_btn) {
			if (mGiftMainController != null) {
				mGiftMainController.openGiftList(mbLandscape);
			}

		}
	}

	/**
	 * Only logs results that come with REQUEST_CODE. Result codes without a case, such as 5 or 10,
	 * are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			switch (resultCode) {
			case 1: {
				TaoLiveLog.info(TAG, "SKU_ADDCART_SUCCESS");
				break;
			}
			case 2: {
				TaoLiveLog.info(TAG, "SKU_ADDCART_FAIL");
				break;
			}
			case 3: {
				TaoLiveLog.info(TAG, "SKU_DOBUY_SUCCESS");
				break;
			}
			case 4: {
				TaoLiveLog.info(TAG, "SKU_DOBUY_FAIL");
				break;
			}

			case 6: {
				TaoLiveLog.info(TAG, "SKU_RESULT_UNSUPPORTED_TYPE");
				break;
			}

			case 7: {
				TaoLiveLog.info(TAG, "SKU_RESULT_CANCELED");
				break;
			}
			case 8: {
				TaoLiveLog.info(TAG, "SKU_RESULT_QUERYDATA_FAILED");
				break;
			}

			case 9: {
				TaoLiveLog.info(TAG, "SKU_RESULT_INVALID_INPUT");
				break;
			}

			case 11: {
				TaoLiveLog.info(TAG, "SKU_RESULT_NONEXIST_GOODS");
				break;
			}

			}
		}
	}

	/**
	 * Each message type fixes the payload type that the cast below it expects.
	 */
	@Override
	public void onMessageReceived(int messageType, Object messageData) {
		switch (messageType) {
		case LiveMessageProvider.MSG_TYPE_USER_UPDATE: // 用户进入
			// A null or empty user list changes nothing.
			ArrayList<ChatUser> chatUsers = (ArrayList<ChatUser>) messageData;
			if (chatUsers != null && chatUsers.size() > 0) {
				// 添加新用户进头像框
				if (mAavtarFrame != null) {
					mAavtarFrame.addUsers(chatUsers);
				}

				// 添加头像飘入消息框
				if (mChatFrame != null) {
					mChatFrame.addMessage(ChatMessage.createEnter(chatUsers));
				}
			}
			break;
		case LiveMessageProvider.MSG_TYPE_PRODUCT: // 新宝贝
			// Adds the product to the popup, building the popup if needed, then shows it on the
			// single-product card.
			Product product = (Product) messageData;

			// 在弹出窗中增加宝贝
			if (mGoodsPackagePopupWindow == null) {
				initGoodsPackage();
			}
			mGoodsPackagePopupWindow.addProduct(product);

			// 在最前面展示模块4s
			showSingleGoods(product);
			break;
		case LiveMessageProvider.MSG_TYPE_FAVOR: // 点赞数
			// A server like count replaces the locally increased count in both the favour frame
			// and the counter.
			long favorCount = (Long) messageData;
			if (mFavourFrame != null) {
				mFavourFrame.updateCount(favorCount);
			}
			updateFavorCount(favorCount);
			break;
		case LiveMessageProvider.MSG_TYPE_ONLINE_COUNT_UPDATE: // 在线人数
			long enterCount = (Long) messageData;
			if (mAavtarFrame != null) {
				mAavtarFrame.updateCount(enterCount);
			}
			break;
		case LiveMessageProvider.MSG_TYPE_LIVE_END: // 直播结束
			// Shows the end state before telling the video manager that the live has ended.
			LiveEndMessage endData = (LiveEndMessage) messageData;
			notifyEnd(endData);
			VideoViewManager.getInstance().onLiveEnd();
			break;
		case LiveMessageProvider.MSG_TYPE_ENTER_SUCCESS:
			TaoLiveLog.info(TAG, "MSG_TYPE_ENTER_SUCCESS");
			break;
		case LiveMessageProvider.MSG_TYPE_ANCHOR_LEAVE:
			TaoLiveLog.info(TAG, "MSG_TYPE_ANCHOR_LEAVE-----");
			// Anchor-away and anchor-back are handled only by the video manager singleton.
			VideoViewManager.getInstance().onAnchorLeave();
			break;
		case LiveMessageProvider.MSG_TYPE_ANCHOR_BACK:
			TaoLiveLog.info(TAG, "MSG_TYPE_ANCHOR_BACK-----");
			VideoViewManager.getInstance().onAnchorBack();
			break;
		case LiveMessageProvider.MSG_TYPE_GIFT:
			// Gift messages are dropped when no gift controller exists.
			if (mGiftMainController != null) {
				LiveGiftMessage giftMsg = (LiveGiftMessage) messageData;
				mGiftMainController.handleGift(giftMsg);
			}
			TaoLiveLog.debug(TAG, "MSG_TYPE_GIFT-----");
			break;
		}
	}

	/**
	 * Searches only the stored root. It returns null until onViewCreated stores it, and
	 * showSingleGoods checks for a null result.
	 */
	private View findViewById(int resourceId) {
		View view = null;
		if (mRootView != null) {
			view = mRootView.findViewById(resourceId);
		}
		return view;
	}
}
