/*
 * Runs a login page that lists saved accounts from login history: a ViewPager of avatars with dot
 * indicators selects the account, the user enters a password (and a check code when one is
 * requested), and a LoginParam built from the selected history entry goes to LoginBusiness.
 * onCreate loads the history, the starting index and a serialized LoginParam from the arguments;
 * onActivityCreated redirects to the full login page when there are no accounts; afterViews wires
 * the views and logs in at once if a token was passed in. The fields mIndex, listAccounts and
 * mLoginParam are shared by the pager listener, the login path, account deletion and password
 * recovery. Avatars load in the background from the memory cache, then a file on external storage,
 * then the network. Login outcomes return through the LoginResultFilter callbacks, and subclasses
 * supply getLoginType.
 */
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.app.provider.impl.DegradableDataProvider;
import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.res.ResourceIds;
import com.ali.user.mobile.common.res.ResourceIds.DimenRes;
import com.ali.user.mobile.common.res.ResourceIds.DrawableRes;
import com.ali.user.mobile.common.res.ResourceIds.LayoutRes;
import com.ali.user.mobile.common.res.ResourceIds.StringRes;
import com.ali.user.mobile.core.config.AppConfig;
import com.ali.user.mobile.core.config.AppearanceExtensions;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.NotifyFinishCaller;
import com.ali.user.mobile.login.OnLoginCaller;
import com.ali.user.mobile.login.biz.LoginBusiness;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.history.LoginHistoryHelper;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.LoginHistory;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponseData;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.ali.user.mobile.ui.widget.CircleImageView;
import com.ali.user.mobile.ui.widget.adapter.BasePagerAdapter;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.ali.user.mobile.url.service.impl.FindPasswordService;
import com.ali.user.mobile.utils.AccountUtils;
import com.ali.user.mobile.utils.BackgroundExecutor;
import com.ali.user.mobile.utils.BackgroundExecutor2;
import com.ali.user.mobile.utils.ErrorHandler;
import com.ali.user.mobile.utils.HashUtils;
import com.ali.user.mobile.utils.ImageLoader;
import com.ali.user.mobile.utils.StringUtils;
import com.ali.user.mobile.utils.ViewIds;
import com.ali.user.mobile.webview.WebViewActivity;
import com.alibaba.fastjson.JSON;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;
import com.ut.mini.a_2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is also the LoginResultFilter handed to LoginBusiness in onAttach, so login
 * outcomes arrive in onSuccess, onError, onCheckCodeRefresh and onResetCheckCode.
 */
public abstract class BaseAccountFragment extends BaseFragment implements View.OnClickListener, LoginResultFilter {
    private static final String TAG = "login.BaseAccountFragment";
    /**
     * Page key passed to every LoginHistoryHelper hook registered in initPageViews.
     */
    public static final String PAGE_NAME = "P_login";
	/**
	 * Shared loader singleton; AvatarLoadTask fetches it again if it is null when the task runs.
	 */
	protected ImageLoader imageLoader;
	
	protected Button mLoginButton;
    
    /** 切换账号按钮 */
	protected TextView mSwitchTextView;
    
    /** 找回密码 */
	protected TextView mFindPwdTextView;
	
	/**空验证*/
	protected EditTextHasNullChecker mHasNullChecker;
	
	protected EditText mCheckCodeInput;

	protected EditText mPassWordEditText;
	
	protected ViewPager mViewPager;

	protected ImageView mCheckCodeImage;

	protected View mCheckCodeRefresh;

    /** 多账户的指示器 */
	protected LinearLayout mDotsLayout;
	
	/**
	 * Accounts shown in the pager, in page order, so pager position, dot index and list index all
	 * refer to the same account; the delete dialog removes entries from it.
	 */
	protected List<HistoryAccount> listAccounts;
	
	/**
	 * History snapshot read once in onCreate; its index picks the starting account and a null
	 * value triggers the redirect in onActivityCreated.
	 */
	private LoginHistory history;
	
	protected LoginBusiness mLoginBusiness;

    /**
     * Index into listAccounts of the selected account; onPageSelected updates it, and
     * getLoginParams and findPassword read it.
     */
    protected int mIndex = 0;

	protected AccountPagerAdapter mPagerAdapter;
	
	protected FragmentManager mFragmentManager;
	
	protected TextView mUserName;
	/** 登录参数*/
    protected LoginParam mLoginParam = new LoginParam();

    public long mRenderStartTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        mHasNullChecker = new EditTextHasNullChecker();

        // Sets FLAG_SECURE on the host window so its content, including the password field, is
        // excluded from screenshots and non-secure displays; skipped below HONEYCOMB or when no
        // activity is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        history = LoginHistoryHelper.getLoginHistory();
        if (history != null) {
            listAccounts = history.accountHistory;
            // If the history object has no account list, the helper's own account list is used
            // instead.
            if(listAccounts == null || listAccounts.size() == 0) {
                listAccounts = LoginHistoryHelper.getHistoryAccounts();
            }
            // A stored index is used only when it falls inside the list; for example, index 3 with
            // 2 accounts leaves mIndex at 0.
            if(listAccounts != null && history.index < listAccounts.size() && history.index >= 0)
                mIndex = history.index;
        }
        imageLoader = ImageLoader.getInstance();

	    // initParams writes to mLoginBusiness, which onAttach creates; in the fragment lifecycle
	    // onAttach runs before onCreate.
	    initParams();
        TBS.c.a("Page_Login", TBS.EVENT_PAGE_ENTER, "");
    }


    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        //入口页面，登录历史记录为空，或者没有记录，重定向到用户登录界面。
        if((history == null || listAccounts == null || listAccounts.size() == 0) && getActivity() != null) {
            getActivity().startActivity(new Intent(getActivity(), UserLoginActivity.class));
            getActivity().finish();
        }
    }

    @Override
    protected void afterViews() {
		// With no accounts the page is redirected in onActivityCreated, so nothing is set up.
		if (listAccounts == null || listAccounts.size() == 0) {
			return;
		}
		// initAccount fills the pager and name before the listeners and the checker are attached;
		// the switch and find-password views may be missing, so they are null-checked, but the
		// login button is not.
		initAccount();
		if(mSwitchTextView != null) mSwitchTextView.setOnClickListener(this);
        if(mFindPwdTextView != null) mFindPwdTextView.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        initViewChain();
        // When the data provider is degradable and reports find-password as degraded, the link is
        // hidden.
        if(DataProviderHolder.getDataProvider() instanceof DegradableDataProvider && ((DegradableDataProvider)DataProviderHolder.getDataProvider()).isFindPWDDegrade()) {
            mFindPwdTextView.setVisibility(View.GONE);
        }

        // Appearance overrides run after initAccount, so their hint and button text replace the
        // per-account hint chosen in initPageViewer.
        AppearanceExtensions appearanceConfig = AppConfig.mAppreanceExtentions;
        if(appearanceConfig != null) {
            if(!appearanceConfig.needFindPwd()) mFindPwdTextView.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(appearanceConfig.getPasswordInputHint())) mPassWordEditText.setHint(appearanceConfig.getPasswordInputHint());
            if(!TextUtils.isEmpty(appearanceConfig.getLoginButtonText())) mLoginButton.setText(appearanceConfig.getLoginButtonText());
        }
        super.afterViews();
        if(mLoginParam != null) {
            // Without a token, the page waits for a password and opens the keyboard; with a token,
            // for example one passed from registration, it logs in right away with the selected
            // account and no typed password.
            if(TextUtils.isEmpty(mLoginParam.token)) {
                showInputMethodPannel(mPassWordEditText);
            } else {
                getLoginParams(mLoginParam);
                // The registration flag is kept only when the account being logged in is the one
                // that was registered; for example, registAccount "a" with loginAccount "b" clears
                // it. loginInCurrentEnv applies the same rule.
                if(mLoginBusiness.isFromRegist && !TextUtils.equals(mLoginBusiness.registAccount, mLoginParam.loginAccount)) {
                    mLoginBusiness.isFromRegist = false;
                }
                mLoginBusiness.login(mLoginParam);
            }
        }
        TBS.c.a("Page_Login", 65178, "load", Long.valueOf(System.currentTimeMillis()));
        // Announces through the app-wide LocalBroadcastManager that the login page has opened.
        LocalBroadcastManager.getInstance(mAttachedActivity.getApplicationContext()).sendBroadcast(new Intent("com.ali.user.sdk.login.OPEN"));
	}

	/**
	 * Every call shows the "logging in" progress first, so each caller starts a visible login. It
	 * expects mIndex to be a valid index into listAccounts, copies identity fields from that
	 * account, and reads the password and check code fresh from the inputs each time.
	 */
	protected void getLoginParams(LoginParam loginParam) {
        showProgress(mAttachedActivity.getResources().getString(ResourceIds.StringRes.aliuser_login_ing));
        HistoryAccount historyAccount = listAccounts.get(mIndex);
        if(historyAccount != null){
            loginParam.loginAccount = historyAccount.userInputName;
            loginParam.havanaId = historyAccount.userId;
            loginParam.deviceTokenKey = historyAccount.tokenKey;
            loginParam.loginType = historyAccount.loginType;
            // A zero alipayHid means none, so the field is set to null rather than 0.
            loginParam.alipayHid = historyAccount.alipayHid == 0 ? null : historyAccount.alipayHid;
        }
        loginParam.loginPassword = mPassWordEditText.getText().toString();
        // Concatenating with "" turns the Editable into a String, giving "" when the input is
        // empty.
        loginParam.checkCode = mCheckCodeInput.getText() + "";
        loginParam.tid = DataProviderHolder.getDataProvider().getTID();
        loginParam.isFromAccount = true;
	}

    /**
     * 初始化视图链
     */
	private void initViewChain() {
		// Both inputs feed the same checker, so a change in either one re-evaluates the login
		// button.
		mHasNullChecker.addNeedEnabledButton(mLoginButton);
		mHasNullChecker.addNeedCheckView(mPassWordEditText);
        mPassWordEditText.addTextChangedListener(mHasNullChecker);
        mCheckCodeInput.addTextChangedListener(mHasNullChecker);
        mHasNullChecker.addNeedCheckView(mCheckCodeInput);
	}

    /**
     * Parameters that came from registration are left untouched so their token survives; otherwise
     * the scene, token and "_ap_action" are cleared so the next login is not sent with values left
     * over from the previous response.
     */
    private void cleanDataHolder() {
        if (mLoginParam == null) {
            return;
        }
        if(mLoginParam.isFromRegister) {
            return;
        }
        mLoginParam.scene = null;
        mLoginParam.token = null; // 将所有上个请求遗留的信息清空
        if(mLoginParam.externParams != null) {
            mLoginParam.externParams.remove("_ap_action");
        }
    }
	
	/**
	 * Used when a web step is quit or cancelled, returning the page to a plain password login.
	 */
	protected void cleanData() {
        cleanDataHolder();
        resetCheckCode();
	}

    /**
     * Counterpart of setCheckCodeVisible: it clears the check-code id and value and hides the
     * input, image and refresh control together.
     */
    protected void resetCheckCode() {
        mLoginParam.checkCodeId = null;
        mLoginParam.checkCode = null;
        mCheckCodeInput.setVisibility(View.GONE);
        mCheckCodeImage.setVisibility(View.GONE);
        mCheckCodeRefresh.setVisibility(View.GONE);
    }
	
	private void initAccount() {
		// Only listAccounts is null-checked here; get(mIndex) relies on onCreate having kept
		// mIndex within range.
		if (listAccounts != null && listAccounts.get(mIndex) != null) {
            mUserName.setText(AccountUtils.hideAccount(listAccounts.get(mIndex).userInputName));
		}
        initPageViewer();
	}

    /**
     * Builds a fresh adapter each time it runs; the delete dialog calls it again to rebuild the
     * pager after an account is removed. The adapter is filled and the dots are built before the
     * selection is restored.
     */
    public void initPageViewer() {
        mPagerAdapter = new AccountPagerAdapter(mAttachedActivity);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setPageMargin(getResources().getDimensionPixelOffset(DimenRes.title_bar_icon_separate));
        initData();
        mDotsLayout.removeAllViews();
        initDots(listAccounts.size(), mDotsLayout);

        // The index is taken again from history rather than from the previous mIndex, with bounds
        // checked against history.accountHistory; if the stored index does not fit, the first
        // account is selected.
        if(history != null && history.accountHistory != null && history.index < history.accountHistory.size() && history.index >= 0) {
            mIndex = history.index;
        } else {
            mIndex = 0;
        }
        if (mIndex >= 0) {
            mViewPager.setCurrentItem(mIndex);
            mUserName.setText(AccountUtils.hideAccount(listAccounts.get(mIndex).userInputName));
            // Accounts with a nonzero alipayHid get the alternate password hint and no
            // find-password link; all others get the normal hint with the link shown.
            if(listAccounts.get(mIndex).alipayHid != 0) {
                mPassWordEditText.setHint(mAttachedActivity.getResources().getString(StringRes.inputAlipayPwdHint));
                mFindPwdTextView.setVisibility(View.GONE);
            } else {
                mPassWordEditText.setHint(mAttachedActivity.getResources().getString(StringRes.inputPwdHint));
                mFindPwdTextView.setVisibility(View.VISIBLE);
            }
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                a_2.a lHitBuilder = new a_2.a("Page_Login3", "Page_Login3-Button-SelectUser");
                UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
                // Exactly one dot, the one at the new position, ends up selected.
                for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                    if (i == position) {
                        mDotsLayout.getChildAt(i).setSelected(true);
                    } else {
                        mDotsLayout.getChildAt(i).setSelected(false);
                    }
                }
                mUserName.setText(AccountUtils.hideAccount(listAccounts.get(position).userInputName));
                if(listAccounts.get(position).alipayHid != 0) {
                    mPassWordEditText.setHint(mAttachedActivity.getResources().getString(StringRes.inputAlipayPwdHint));
                    mFindPwdTextView.setVisibility(View.GONE);
                } else {
                    mPassWordEditText.setHint(mAttachedActivity.getResources().getString(StringRes.inputPwdHint));
                    mFindPwdTextView.setVisibility(View.VISIBLE);
                }
                // Updated last; every later login and find-password request uses this account.
                mIndex = position;
            }

        });
    }

    /**
     * One dot per account; the dot for mIndex is marked selected, and the row is hidden when there
     * are one or zero accounts, so a single account shows no dots.
     */
    private void initDots(int dotsNum, LinearLayout guideDots) {
        for (int i = 0; i < dotsNum; i++) {
            guideDots.addView(initDot());
        }
        // 选中当前账号对应的点
        if(mIndex < dotsNum && mIndex >= 0 && guideDots.getChildAt(mIndex) != null) {
            guideDots.getChildAt(mIndex).setSelected(true);
        }
        // 如果用户只有一个身份，隐藏圆点
        if(dotsNum <= 1) {
            guideDots.setVisibility(View.GONE);
        } else {
            guideDots.setVisibility(View.VISIBLE);
        }
    }

    private View initDot() {
        LayoutInflater inflater = LayoutInflater.from(mAttachedActivity.getApplicationContext());
        View viewDot = inflater.inflate(LayoutRes.aliuser_layout_dot, null);
        return viewDot;
    }

    /**
     * The offscreen page limit equals the number of accounts, so with 3 accounts every avatar page
     * stays alive and is never rebuilt or reloaded while swiping.
     */
    private void initData() {
        List<String> headImgUrls = new ArrayList<String>();
        for (HistoryAccount historyAccount : listAccounts) {
            headImgUrls.add(historyAccount.headImg);
        }
        mViewPager.setOffscreenPageLimit(headImgUrls.size());
        mPagerAdapter.addAll(headImgUrls);
    }

	/**
	 * Looks for a bitmap in three places, in order: the memory cache keyed by the MD5 of the URL,
	 * a file named by that MD5 under /HeadImages/, and finally the network. The Integer parameter
	 * is an index into listAccounts, read when the task runs unless the URL was set beforehand.
	 */
	class AvatarLoadTask extends AsyncTask<Integer, Void, Bitmap> {

        private ImageView targetView;
		/**
		 * The adapter sets this before execute, which skips the lookup by index in loadBitmap.
		 */
		private String headImgUrl;

		public AvatarLoadTask(ImageView targetView) {
            this.targetView = targetView;
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			// Runs on the AsyncTask worker thread, so disk and network access stay off the UI
			// thread.
			return loadBitmap(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread; a null result leaves the placeholder in place.
			showBitmap(result);
		}
		
		protected Bitmap loadBitmap(Integer... params) {
			// params[0] is read only when no URL was preset, and then it must be a valid
			// listAccounts index.
			if (headImgUrl == null) headImgUrl = listAccounts.get(params[0]).headImg;
			Bitmap bitmapImg = null;
			if (imageLoader == null) {
				imageLoader = ImageLoader.getInstance();
			}
			// The MD5 of the URL is both the memory-cache key and the file name in
			// getImageFilePath, so both cache levels stay aligned.
			bitmapImg = imageLoader.getBitmapFromMemoryCache(HashUtils.getMD5(headImgUrl));
			if (bitmapImg == null) {
				bitmapImg = loadImageFile(headImgUrl);
			}
			return bitmapImg;
		}

		protected void showBitmap(Bitmap bitmap) {
			if (bitmap != null && targetView != null) {
                targetView.setImageBitmap(bitmap);
			}
		}
		
		/**
		 * Downloads only when no file exists for the URL, then decodes the file and stores the
		 * bitmap in the memory cache; a failed download leaves no file, decoding yields null, and
		 * null is returned.
		 */
		private Bitmap loadImageFile(String imgUrl) {
			File imgFile = new File(getImageFilePath(imgUrl));
			if (!imgFile.exists()) {
				downloadImage(imgUrl);
			}
			if (imgUrl != null) {
				Bitmap bitmapImg = ImageLoader.decodeSampledBitmapFromResource(imgFile.getPath(), 160);
				if (bitmapImg != null) {
					imageLoader.addBitmapToMemoryCache(HashUtils.getMD5(imgUrl), bitmapImg);
					return bitmapImg;
				}
			}
			return null;
		}
		
		private void downloadImage(String imageUrl) {
			// The storage state is only logged; the download goes ahead either way.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Log.e("TAG" , "monted sdcard");
			} else  {
				Log.e("TAG" , "has no sdcard");
			}
			HttpURLConnection con = null;
			File imageFile = null;
			BufferedInputStream in = null;
			BufferedOutputStream out = null;
			try {
				URL url = new URL(imageUrl);
				con = (HttpURLConnection) url.openConnection();
				// Connect timeout 5 000 ms and read timeout 15 000 ms, so a stalled server ends
				// the attempt within about 20 seconds.
				con.setConnectTimeout(5 * 1000);
				con.setReadTimeout(15 * 1000);
				con.setDoInput(true);
				con.setDoOutput(false);
				in = new BufferedInputStream(con.getInputStream());
				imageFile = new File(getImageFilePath(imageUrl));
				out = new BufferedOutputStream(new FileOutputStream(imageFile));
				byte[] b = new byte[1024];
				int len;
				// Copies the response in 1 024-byte chunks until read returns -1 at end of stream.
				while ((len = in.read(b)) != -1) {
					out.write(b, 0, len);
					out.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A partial file is deleted so the next load retries the download instead of
				// decoding a truncated image; the null reference also skips the decode below.
				if (imageFile != null) {
					imageFile.delete();
					imageFile = null;
				}
			} finally {
				// Each stream is closed only if it was opened, and the connection is disconnected
				// last.
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
					if (con != null) {
						con.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// On success the new file is decoded and cached under the same MD5 key used for
			// lookups.
			if (imageFile != null) {
				Bitmap bitmapImg = ImageLoader.decodeSampledBitmapFromResource(imageFile.getPath(), 160);
				if (bitmapImg != null) {
					imageLoader.addBitmapToMemoryCache(HashUtils.getMD5(imageUrl), bitmapImg);
				}
			}
		}
		
		/**
		 * Returns "<external storage>/HeadImages/" followed by the URL's MD5, creating the
		 * directory if needed; the same URL always maps to the same file.
		 */
		private String getImageFilePath(String imageUrl) {
			String path = Environment.getExternalStorageDirectory().getPath() + "/HeadImages/";
			File fileDir = new File(path);
			if(!fileDir.exists()) {
				fileDir.mkdirs();
			}
			String name = path + HashUtils.getMD5(imageUrl);
			
			return name;
		}
	}
	
	/**
	 * ViewPager 适配器
	 * 
	 */
	public class AccountPagerAdapter extends BasePagerAdapter {
		private final Context context;
		/**
		 * Avatar URLs in account order, taken from listAccounts by initData.
		 */
		private final List<String> headImgUrls = new ArrayList<String>();

		public AccountPagerAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Replaces the whole list rather than appending, then tells the pager that the data
		 * changed.
		 */
		public void addAll(List<String> headImgUrls) {
			this.headImgUrls.clear();
			this.headImgUrls.addAll(headImgUrls);
	        notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return headImgUrls.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup container) {
            CircleImageView circleImageView;
			// Only a new view checks the cache or starts a load; a reused view keeps the image it
			// already holds.
			if (convertView == null) {
                circleImageView = new CircleImageView(context);
                circleImageView.setTag(position);
				Bitmap bitmapImg = ImageLoader.getInstance().getBitmapFromMemoryCache(HashUtils.getMD5(headImgUrls.get(position)));
				if(bitmapImg != null) {
                    circleImageView.setImageBitmap(bitmapImg);
				} else {
					AvatarLoadTask avatarTask = new AvatarLoadTask(circleImageView);
					avatarTask.headImgUrl = headImgUrls.get(position);
					avatarTask.execute(position);
                    // onPostExecute is posted to the UI thread, which is busy with this call, so
                    // the placeholder is set before any loaded bitmap can replace it.
                    circleImageView.setImageResource(DrawableRes.aliuser_place_holder);
				}
			} else {
                circleImageView = (CircleImageView) convertView;
			}

            // A long press posts a message to myHandler with the page position in what; returning
            // false leaves the long click unconsumed.
            circleImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Message msg = new Message();
                    msg.what = position;
                    myHandler.sendMessage(msg);
                    return false;
                }
            });

            return circleImageView;
		}
	}
	
	/**
	 * Shows the remove-account confirmation; created without an explicit Looper, it runs on the
	 * thread that constructs the fragment. The handler does not read msg.what.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            String dialogTitle = mAttachedActivity.getResources().getString(StringRes.aliuser_account_remove_title);
            String dialogMessage = mAttachedActivity.getResources().getString(StringRes.aliuser_account_remove_info);
            String negative = mAttachedActivity.getResources().getString(StringRes.aliuser_account_remove_cancel);
            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mActivityHelper.dismissAlertDialog();
                }
            };
            String positive = mAttachedActivity.getResources().getString(StringRes.aliuser_account_remove_delete);
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    a_2.a lHitBuilder = new a_2.a("Page_Login3", "Page_Login3-Button-DeleteUser");
                    UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
                    // The account removed is the pager's current item, not the long-pressed
                    // position; it is removed from the list, from stored history and from the dot
                    // row.
                    final int removeIndex = mViewPager.getCurrentItem();
                    HistoryAccount removedAccount = listAccounts.remove(removeIndex);
                    LoginHistoryHelper.removeHistoryAccount(removedAccount);
                    mDotsLayout.removeViewAt(removeIndex);
                    // If accounts remain, the pager is rebuilt from scratch; if the last one was
                    // removed, this page finishes and the full login page opens.
                    if(listAccounts.size() > 0) {
                        mViewPager.setAdapter(null);
                        mPagerAdapter = null;
                        initPageViewer();
                    } else {
                        mAttachedActivity.finish();
                        getUserAccountPage();
                    }
                }
            };
            mActivityHelper.alert(dialogTitle, dialogMessage, negative, negativeListener, positive, positiveListener);
			super.handleMessage(msg);
		}
	};

    /**
     * Shows the check-code input, image and refresh control together.
     */
    protected void setCheckCodeVisible() {
        mCheckCodeInput.setVisibility(View.VISIBLE);
        mCheckCodeImage.setVisibility(View.VISIBLE);
        mCheckCodeRefresh.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCheckCodeRefresh(Drawable checkCodeDrawable) {
        if (checkCodeDrawable != null && mCheckCodeImage != null) {
            mCheckCodeImage.setImageDrawable(checkCodeDrawable);
        }
        if(mCheckCodeImage != null) {
            setCheckCodeVisible();
        }
        if(mHasNullChecker != null) mHasNullChecker.validate();
        if(mCheckCodeInput != null) mCheckCodeInput.getText().clear();
    }

    @Override
    public void onSuccess(MtopMloginServiceLoginResponseData unifyLoginRes, final boolean isFromRegist) {
        // 未设置登录回调时，通过反射加载默认实现
        if (AppConfig.mLoginCaller == null) {
            try {
                Class<?> callerClass = Class.forName("com.taobao.login4android.login.TaobaoLoginCaller");
                AppConfig.mLoginCaller = (OnLoginCaller) callerClass.newInstance();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (AppConfig.mLoginCaller != null) {
            // The caller receives the response; when it reports completion, a SUCCESS local
            // broadcast is sent with from_register set to the registration flag captured here.
            AppConfig.mLoginCaller.filterLogin(unifyLoginRes, new NotifyFinishCaller() {
                @Override
                public void notifyPacelable(Parcelable pacel) {
                    Intent intent = new Intent("com.ali.user.sdk.login.SUCCESS");
                    intent.putExtra("from_register", isFromRegist);
                    LocalBroadcastManager.getInstance(DataProviderHolder.getApplicationContext()).sendBroadcast(intent);
                }
            });
        }
    }

    @Override
    public void onError(MtopMloginServiceLoginResponseData mtopResponse) {

    }

    @Override
    public void onResetCheckCode() {
        resetCheckCode();
    }

    /**
     * Registers the history helper's key, focus and click hooks for the user name, login button
     * and password field under PAGE_NAME.
     */
    @Override
    protected void initPageViews() {
        LoginHistoryHelper.initPage(PAGE_NAME);
        LoginHistoryHelper.onKeyDown(mUserName, PAGE_NAME, "l_user");
        LoginHistoryHelper.onFocusChange(mUserName, PAGE_NAME, "l_user");
        LoginHistoryHelper.onControlClick(PAGE_NAME, "l_user");
        LoginHistoryHelper.onFocusChange(mLoginButton, PAGE_NAME, "l_login");
        LoginHistoryHelper.onControlClick(PAGE_NAME, "l_login");
        LoginHistoryHelper.onKeyPwdDown(mPassWordEditText, PAGE_NAME, "l_pwd");
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by name at runtime. The find-password link here calls
        // toForgetPassword directly, not findPassword; the login branch records the click time
        // before starting the login.
        int viewId = v.getId();
        if(viewId == ViewIds.getViewId("registNewUser")) {
			TBS.a.a("Page_Login", CT.Button, "Button_Reg", mLoginBusiness.getTBSFrom());
            mLoginBusiness.toRegist(mAttachedActivity, null);
        }
        else if(viewId == ViewIds.getViewId("loginFindPwd")) {
        	TBS.a.a("Page_Login", CT.Button, "Button_getPwd", mLoginBusiness.getTBSFrom());
            mLoginBusiness.toForgetPassword(mAttachedActivity);
        } else if(viewId == ViewIds.getViewId("loginButton")) {
        	TBS.a.a("Page_Login", CT.Button, "Button_login", mLoginBusiness.getTBSFrom());
            mLoginBusiness.mClickStartTime = System.currentTimeMillis();
        	TBS.c.b("Event_LoginCost", null);
            closeInputMethod(mLoginButton);
            loginInCurrentEnv();
        }
    }

    /**
     * Without a tokenKey, this opens the generic forget-password page. Otherwise it asks the
     * service in the background for recovery URLs and builds a label-to-URL map plus an ordered
     * label list, with the phone option first when present and the reset option after it.
     */
    protected void findPassword() {
        final HistoryAccount historyAccount = listAccounts.get(mIndex);
        if (StringUtils.isEmpty(historyAccount.tokenKey)) {
            mLoginBusiness.toForgetPassword(mAttachedActivity);
        } else {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        MtopFoundPasswordResponseData responseData =
                            FindPasswordService.getInstance().foundPassword(historyAccount.userId, historyAccount.tokenKey);
                        // A null response is reported as a network error.
                        if (responseData == null) {
                            mActivityHelper.toast(DataProviderHolder.getApplicationContext().getString(
                                StringRes.network_error), Toast.LENGTH_SHORT);
                        } else {
                            final Map<String, String> url = new HashMap<String, String>();
                            final List<String> keyList = new ArrayList<String>();
                            if (!StringUtils.isEmpty(responseData.mobileLoginUrl)) { //手机登录
                                String mobileLogin = getResources().getString(
                                    StringRes.find_pwd_phone_hint, AccountUtils.hideAccount(responseData.secMobile));
                                url.put(mobileLogin, responseData.mobileLoginUrl);
                                keyList.add(mobileLogin);
                            }
                            if (!StringUtils.isEmpty(responseData.passwordFindUrl)) { //找回密码
                                String findPwd = getResources().getString(StringRes.alimember_alert_findpwd);
                                url.put(findPwd, responseData.passwordFindUrl);
                                keyList.add(findPwd);
                            }

                            BackgroundExecutor2.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // With both options, a cancel label is appended, giving
                                    // [phone, reset, cancel], so which 0 is phone login and which
                                    // 1 is password reset.
                                    if (keyList.size() > 1) {
                                        keyList.add(getResources().getString(StringRes.confirm_cancel));
                                        final String[] items = keyList.toArray(new String[keyList.size()]);
                                        mActivityHelper.alertList(items, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Cancel is recognized by comparing the label text,
                                                // not by position.
                                                if (StringUtils.equals(
                                                    getResources().getString(StringRes.confirm_cancel), items[which])) {
                                                    a_2.a lHitBuilder = new a_2.a("Page_Login3", "Page_Login3-Button-ForgetPwd-Cancel");
                                                    UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
                                                    mActivityHelper.dismissAlertDialog();
                                                } else {
                                                    Intent intent = new Intent(mAttachedActivity, WebViewActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.putExtra("UrlKey", url.get(items[which]));
                                                    intent.putExtra("UrlFromAccount", true);
                                                    final HistoryAccount historyAccount =
                                                        listAccounts.get(mIndex);
                                                    if (historyAccount != null) {
                                                        intent.putExtra("UrlLoginId",
                                                            historyAccount.userInputName);
                                                    }
                                                    // which == 0 means phone login only because this
                                                    // list is built only when both options exist and
                                                    // phone is always added first.
                                                    if (which == 0) { //手机登录 scene=1016
                                                        a_2.a lHitBuilder = new a_2.a("Page_Login3", "Page_Login3-Button-LoginByPhone");
                                                        UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
                                                        intent.putExtra("UrlScene", "1016");
                                                    } else { //找回密码 scene=1014
                                                        a_2.a lHitBuilder = new a_2.a("Page_Login3", "Page_Login3-Button-ResetPwd");
                                                        UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
                                                        intent.putExtra("UrlScene", "1014");

                                                    }
                                                    mAttachedActivity.startActivity(intent);
                                                }
                                            }
                                        }, true);
                                    } else if (keyList.size() == 1) {
                                        Intent intent = new Intent(mAttachedActivity, WebViewActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("UrlKey", url.get(keyList.get(0)));
                                        intent.putExtra("UrlScene", StringUtils.equals(getResources().getString(StringRes.alimember_alert_findpwd), keyList.get(0)) ? "1014" : "1016"); //找回密码 scene=1014, 手机登录 scene=1016
                                        intent.putExtra("UrlFromAccount", true);
                                        mAttachedActivity.startActivity(intent);
                                    } else {
                                        mActivityHelper.toast(DataProviderHolder.getApplicationContext().getString(
                                            StringRes.network_error), Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        }

                    } catch (RpcException rpcExp) {
                        // RpcException is passed to the shared error handler.
                        ErrorHandler.getInstance().rpcExceptionHandler(rpcExp);
                    }
                }
            });
        }

    }

    /**
     * Same login as the login button but without statistics, and it first dismisses any open alert
     * dialog.
     */
    protected void clickLogin() {
        mLoginBusiness.mClickStartTime = System.currentTimeMillis();
        closeInputMethod(mLoginButton);
        dismissAlertDialog();
        loginInCurrentEnv();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 257 with result 258, 259 or RESULT_CANCELED; other results go
        // straight to super.
        if (requestCode == 257 && (resultCode == 258 || resultCode == Activity.RESULT_CANCELED || resultCode == 259)) {    // 登录回调
            // A "quit" action or a cancel clears the token, scene and check code and empties the
            // password field, then returns without calling super.
            if ((data != null && "quit".equals(data.getStringExtra("action"))) || resultCode == Activity.RESULT_CANCELED) {
                // 清空控件，让其使用默认的情况即可
                cleanData();
                mPassWordEditText.setText("");
                return;
            } else {
                // For result 259 with data, the host activity's LoginParam is adopted if present,
                // the returned query string is attached, and the login is retried.
                if(data != null && resultCode == 259) {
                    String h5QueryString = data.getStringExtra("aliusersdk_h5querystring");
                    // The cast assumes the host activity is a UserAccountActivity.
                    if (mAttachedActivity != null && ((UserAccountActivity)mAttachedActivity).getLoginParam() != null) {
                        mLoginParam = ((UserAccountActivity)mAttachedActivity).getLoginParam();
                    }
                    mLoginParam.h5QueryString = h5QueryString;
                    loginInCurrentEnv();
                } else if(mLoginParam != null && mLoginParam.externParams != null && "continueLogin".equals(mLoginParam.externParams.get("_ap_action"))) {
                    mLoginParam.h5QueryString = data == null ? null : data.getStringExtra("aliusersdk_h5querystring");
                    loginInCurrentEnv();
                } else if (mAttachedActivity != null && ((UserAccountActivity)mAttachedActivity).getLoginParam() != null) {
                    mLoginParam = ((UserAccountActivity)mAttachedActivity).getLoginParam();
                    mLoginParam.h5QueryString = data == null ? null : data.getStringExtra("aliusersdk_h5querystring");
                    loginInCurrentEnv();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds the parameters from the selected account and the inputs, applies the
     * registration-flag rule, and submits.
     */
    protected void loginInCurrentEnv() {
        getLoginParams(mLoginParam);
        if(mLoginBusiness.isFromRegist && !TextUtils.equals(mLoginBusiness.registAccount, mLoginParam.loginAccount)) {
            mLoginBusiness.isFromRegist = false;
        }
        mLoginBusiness.login(mLoginParam);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cached so the inner classes and tasks can reach the activity; the cast requires a
        // BaseFragmentActivity host.
        mAttachedActivity = (BaseFragmentActivity) activity;
        // Created only once per attach so the registration values written in initParams are not
        // overwritten.
        if (mLoginBusiness == null) {
            mLoginBusiness = new LoginBusiness(mAttachedActivity, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity(), "Page_Login3");
        // Recreates LoginBusiness if it has been released, since onDestroy sets it to null.
        if (mLoginBusiness == null) {
            mLoginBusiness = new LoginBusiness(mAttachedActivity, this);
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the checker from both inputs before releasing it, so later text changes do not
        // reach a released checker.
        if(mHasNullChecker != null) {
            mPassWordEditText.removeTextChangedListener(mHasNullChecker);
            mCheckCodeInput.removeTextChangedListener(mHasNullChecker);
            if(mHasNullChecker != null) {
                mPassWordEditText.removeTextChangedListener(mHasNullChecker);
            }
            if(mHasNullChecker != null) mHasNullChecker.release();
            mHasNullChecker = null;
        }
        dismissProgress();
        // Releases LoginBusiness and clears the reference; onResume or onAttach creates a new one
        // if the fragment is used again.
        mLoginBusiness.release();
        mLoginBusiness = null;
        super.onDestroy();
    }

    /**
     * Opens the full login page with an empty LoginParam serialized as JSON; CLEAR_TOP with
     * SINGLE_TOP reuses an existing instance and clears the activities above it.
     */
    protected void getUserAccountPage() {
        Intent tIntent = new Intent(mAttachedActivity, UserLoginActivity.class);
        tIntent.putExtra("key_loginParam", JSON.toJSONString(new LoginParam()));
        tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(tIntent);
    }

    private void initParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The "key_loginParam" argument is LoginParam as JSON; an empty or missing value keeps
            // the default instance.
            String loginParams = (String) bundle.get("key_loginParam");
            if(!TextUtils.isEmpty(loginParams))
                mLoginParam = JSON.parseObject(loginParams, LoginParam.class);
            if(mLoginParam != null) mLoginBusiness.isFromRegist = mLoginParam.isFromRegister;
            // registAccount becomes "" when no param was parsed, so the isFromRegist check
            // compares against an empty account.
            mLoginBusiness.registAccount = mLoginParam == null ? "" : mLoginParam.loginAccount;
            mLoginBusiness.utFromRegist = bundle.getBoolean("ut_from_register");
        }
        if (mLoginParam == null) {
            mLoginParam = new LoginParam();
        }
        // Marked as coming from the account page whatever the arguments held; getLoginParams sets
        // this again on every attempt.
        mLoginParam.isFromAccount = true;
    }

    /**
     * Implemented by subclasses to name the login type this page performs.
     */
    public abstract LoginType getLoginType();

    private boolean isLoginFromRegister() {
        // True only when the param came from registration and still carries a non-empty token.
        return mLoginParam != null && mLoginParam.isFromRegister && !TextUtils.isEmpty(mLoginParam.token);
    }
}
