/*
 * Shows a user's profile (avatar, gender, birthday, city, signature) and lets it be edited, along
 * with rows for account certification and credit authorization. onCreate takes either a ready
 * UserInfoBean or a nick/id from the intent. Without a bean, initData fetches one and then calls
 * initView; with a bean, initView runs at once. Each edit changes mUserInfoBean in memory and
 * sends only that field's name through userInfoService.update. saveChangedValue hands the edited
 * bean and an avatar-changed flag back to the caller. A notification observer registered after
 * setup refreshes the credit row and is detached in onDestroy.
 */
package com.taobao.fleamarket.activity.person;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.person.datamanager.SesameService;
import com.taobao.fleamarket.activity.person.datamanager.SesameServiceImpl;
import com.taobao.fleamarket.user.person.edit.ChinaDivisionDialog;
import com.taobao.fleamarket.user.person.edit.DataPickerDialog;
import com.taobao.fleamarket.user.person.edit.PersonDescActivity;
import com.taobao.fleamarket.user.person.edit.PositiveResultCallBack;
import com.taobao.fleamarket.user.person.edit.SesameInfoCredit;
import com.taobao.fleamarket.activity.photo.PhotoDialogFragment;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.bean.UserInfoBean;
import com.taobao.fleamarket.datamanage.IUploadService;
import com.taobao.fleamarket.datamanage.UserInfoService;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.UploadServiceImpl;
import com.taobao.fleamarket.datamanage.userinfo.IUserInfoService;
import com.taobao.fleamarket.datamanage.userinfo.impl.UserInfoServiceImpl;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.post.publish.v3.AlipayVerify;
import com.taobao.fleamarket.post.service.IPostService;
import com.taobao.fleamarket.post.service.PostServiceImpl;
import com.taobao.fleamarket.statistic.FishStatistic;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.ChinaDivisionUtil;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.webview.WebHybridLauncher;

import java.util.ArrayList;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 *
 * 个人信息编辑页面
 */
@NeedLogin()
public class PersonInfoEditActivity extends BaseActivity implements OnClickListener, CommonPageStateView.ActionExecutor {


    /**
     * Result-bundle keys read by the caller: EDIT_KEY carries the edited bean and PHOTO_CHANGE_KEY
     * carries whether the avatar upload succeeded.
     */
    public static final String EDIT_KEY = "edit";
    /**
     * Private extra keys that both static starters write and onCreate reads back.
     */
    private static final String USER_NICK = "USER_NICK";
    private static final String USER_ID = "USER_ID";
    public static final String PHOTO_CHANGE_KEY = "photoKey";
    private FishAvatarImageView avatarImageView;
    private TextView tvName, tvGender, tvBirthday, tvCity, tvSignature;
    /**
     * Null until the intent supplies it or initData loads it; initView and every edit handler
     * dereference it, so they may only run after it is set.
     */
    private UserInfoBean mUserInfoBean;

    private String userNick;
    private String userId;

    private CommonPageStateView mPageStateView;

    private final int REQ_CODE = 100;
    /**
     * onActivityResult skips signature handling when the request code equals this value.
     */
    private final int REQ_NAME = 104;

    /**
     * These service fields are never assigned in this class; each annotation names the
     * implementation class meant to back the field.
     */
    @DataManager(UploadServiceImpl.class)
    private IUploadService iUploadService;

    @DataManager(UserInfoServiceImpl.class)
    private IUserInfoService userInfoService;

    @DataManager(PostServiceImpl.class)
    private IPostService postService;

    @DataManager(SesameServiceImpl.class)
    private SesameService mSesameService;

    private View mSesameLayout;
    private TextView mSesameButton;
    private ImageView mSesameImg;
    /**
     * Handle returned by registerNotify, kept so onDestroy can detach the observer.
     */
    private Observer mSesameObserver;

    /**
     * Looked up from the bean's city location id in initEditView and used to seed the division
     * picker; it may be null when the lookup finds nothing.
     */
    private Division currentDivision;

    /**
     * Becomes true only after the avatar field update succeeds, and false when it fails;
     * saveChangedValue reports it under PHOTO_CHANGE_KEY.
     */
    private Boolean mIsAvaChanged = false;

    /**
     * Casts the context to Activity, so the caller must be an Activity; the request code is 0, and
     * saveChangedValue later sets result code 1.
     */
    public static void startActivityForResult(Context context, String userNick, String userId) {
        Intent intent = new Intent(context, PersonInfoEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(USER_NICK, userNick);
        bundle.putString(USER_ID, userId);
        intent.putExtras(bundle);
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Works from any Context; no result is expected back.
     */
    public static void startActivity(Context context, String userNick, String userId) {
        Intent intent = new Intent(context, PersonInfoEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(USER_NICK, userNick);
        bundle.putString(USER_ID, userId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView below, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // A serialized bean under "userInfoBean" lets the page skip the network load entirely.
            mUserInfoBean = (UserInfoBean) IntentUtils.getSerializable(intent, "userInfoBean");
            try {
                userNick = intent.getExtras().getString(USER_NICK);
                userId = intent.getExtras().getString(USER_ID);
            } catch (Throwable throwable) {

            }

            // An empty or missing nick falls back to the logged-in user, and the id is overwritten
            // too, so a caller that passes only an id ends up editing the logged-in user.
            if (StringUtil.isEmptyOrNullStr(userNick)) {
                try {
                    userId = UserLoginInfo.getInstance().getUserId();
                    userNick = UserLoginInfo.getInstance().getNick();
                } catch (Exception e) {

                }
            }

        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.person_setting);
        FishTitleBar titleBar = (FishTitleBar) findViewById(R.id.title_bar);
        titleBar.setBarClickInterface(this);
        mPageStateView = (CommonPageStateView) findViewById(R.id.user_loading);
        mPageStateView.setActionExecutor(this);

        // Finishes only when nothing identifies a user; for example, a start with no extras leaves
        // all three fields null.
        if (mUserInfoBean == null && userNick == null && userId == null) {
            finish();
        } else {
            if (mUserInfoBean == null) {
                initData();
            } else {
                initView();
            }
            // Registration happens only on the non-finishing path, which is why onDestroy
            // null-checks the observer.
            registerNotify();
        }
    }


    /**
     * Precondition: mUserInfoBean is non-null. It hides the loading view, binds the edit rows, and
     * starts the asynchronous certification check. setSesameView puts the credit row into its
     * unauthorized look until checkCredit or a notification changes it.
     */
    private void initView() {
        mPageStateView.setVisibility(View.GONE);
        avatarImageView = (FishAvatarImageView) findViewById(R.id.iv_pic);
        avatarImageView.setUserId(mUserInfoBean.getUserId());
        findViewById(R.id.rl_pic).setOnClickListener(this);
        findViewById(R.id.deliverlayout).setOnClickListener(this);
        mSesameButton = (TextView) findViewById(R.id.btn_credit);
        mSesameImg = (ImageView) findViewById(R.id.credit_image);
        View view = findViewById(R.id.person_info_setting);
        initEditView(view);
        checkAlipay(view);
        checkWeibo();
        setSesameView();
    }

    @Override
    public void onActionRefresh() {
        initData();
    }

    /**
     * Shows the loading state and requests the profile by id or nick. On success the result data
     * is cast to UserInfoBean and initView runs, unless the activity is already finishing. On
     * failure the error state is shown, and its refresh action leads back here.
     */
    private void initData() {
        mPageStateView.setVisibility(View.VISIBLE);
        mPageStateView.setPageLoading();
        UserInfoService.getInstance().getIdleUserPageInfoByUserIdOrNick(userId, userNick).done(new
                                                                                                       DoneCallback<MtopBaseReturn>() {
            @Override
            public void onDone(MtopBaseReturn result) {
                if (!isFinishing()) {
                    mPageStateView.setPageCorrect();
                    mUserInfoBean = (UserInfoBean) result.getData();
                    initView();
                }
            }
        }).fail(new FailCallback<ResponseParameter>() {
            @Override
            public void onFail(ResponseParameter result) {
                mPageStateView.setPageError();
            }
        });
    }


    @Override
    public void parseSchemeIntent(Intent intent) {
        // A scheme launch always edits the logged-in user, whatever the scheme carried.
        userNick = UserLoginInfo.getInstance().getNick();
        userId = UserLoginInfo.getInstance().getUserId();
    }

    private void initEditView(View view) {

        tvName = (TextView) view.findViewById(R.id.tv_name);

        tvGender = (TextView) view.findViewById(R.id.tv_gender);
        // Gender code "0" shows the first label; any other value, including null, shows the
        // second. setGenderValue writes the same mapping back.
        tvGender.setText("0".equals(mUserInfoBean.getGender()) ? "男" : "女");

        tvBirthday = (TextView) view.findViewById(R.id.tv_birthday);
        tvBirthday.setText(mUserInfoBean.getBirthday() == null ? "" : mUserInfoBean.getBirthday());

        tvCity = (TextView) view.findViewById(R.id.tv_city);
        // The bean's city holds a location id, not display text; when the lookup returns null the
        // city text is left empty.
        currentDivision = ChinaDivisionUtil.builder(getBaseContext()).queryLocationId(mUserInfoBean.getCity());
        if (currentDivision != null) {
            tvCity.setText(currentDivision.province + " " + currentDivision.city);
        }
        tvSignature = (TextView) view.findViewById(R.id.tv_desc);
        tvSignature.setText(mUserInfoBean.getSignature());

        // rl_pic also gets this listener in initView; both routes reach the same onClick case.
        view.findViewById(R.id.rl_pic).setOnClickListener(this);
        view.findViewById(R.id.rl_gender).setOnClickListener(this);
        view.findViewById(R.id.rl_birthday).setOnClickListener(this);
        view.findViewById(R.id.rl_china).setOnClickListener(this);
        view.findViewById(R.id.rl_desc).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so that it is already in place when the activity
        // finishes.
        saveChangedValue();
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick() {
        saveChangedValue();
        super.onBarLeftClick();
    }

    /**
     * Returns silently when the input service is unavailable or no focused view has a window
     * token.
     */
    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View viewFocused = getCurrentFocus();
        if (viewFocused == null || viewFocused.getWindowToken() == null) {
            return;
        }
        imm.hideSoftInputFromWindow(viewFocused.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    public void onClick(View v) {
        // Routes each row's click by view id; ids without a case are ignored.
        switch (v.getId()) {
            case R.id.rl_pic:
                PhotoDialogFragment dialogFragment = new PhotoDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("action", "avatar");
                dialogFragment.setArguments(bundle);
                // The photo dialog passes its result intent to this callback when it is dismissed;
                // PhotoDialogCallBack decides whether anything was chosen.
                dialogFragment.setDismissCallBack(new PhotoDialogFragment.DialogDismissCallBack() {
                    @Override
                    public void callBack(Intent data) {
                        PhotoDialogCallBack(data);
                    }
                });
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                dialogFragment.show(ft, "pd");
                break;
            case R.id.rl_gender:
                genderDialog();
                break;

            case R.id.rl_birthday:
                // The picker is seeded with the current birthday; the chosen value arrives in
                // mBirthdayResultCallBack.
                new DataPickerDialog().DataPickerPopUp(PersonInfoEditActivity.this, mUserInfoBean.getBirthday()).setResultCallBack(mBirthdayResultCallBack);
                break;

            case R.id.rl_china:
                new ChinaDivisionDialog().ChinaDivisionDialogPopUp(PersonInfoEditActivity.this, currentDivision).setResultCallBack(mDivisionResultCallBack);
                break;

            case R.id.rl_desc:
                // The signature is edited in a separate activity; its result comes back through
                // onActivityResult.
                PersonDescActivity.startActivityForResult(this, mUserInfoBean);
                break;


            case R.id.deliverlayout:
                TBSUtil.ctrlClicked(this,"ReciveAddress");
                FishStatistic.getInstance().enterPage(FishStatistic.getInstance().getPageName("Page_PersonalReciveAddress"));
                String url = "http://address.example/deliver/wap_deliver_address_list.htm";
                WebHybridLauncher.startWithTitle(this, url, "收货地址");
                break;
            default:
                break;

        }
    }

    /**
     * Sends an update only when the picked date differs from the shown text, so re-picking the
     * same date makes no request; the update names only the "birthday" field.
     */
    PositiveResultCallBack mBirthdayResultCallBack = new PositiveResultCallBack<String>() {
        @Override
        public void result(String result) {
            if (!result.equals(tvBirthday.getText().toString())) {
                tvBirthday.setText(result);
                mUserInfoBean.setBirthday(result);
                userInfoService.update(mUserInfoBean, "birthday", defaultBaseUiCallBack);
            }
        }
    };

    /**
     *
     获取用户支付宝认证信息
     */
    private void checkAlipay(final View view) {
        // Results arriving after the activity starts finishing are ignored. If certification is
        // enabled, the row is styled as certified and checkCredit runs, so the credit row is only
        // activated after this check passes. Otherwise the credit row is locked by alipayCertify,
        // and the certify button opens a verify dialog prefilled with the returned account name.
        postService.checkAlipay(new CallBack(this) {
            @Override
            public void callBack(ResponseParameter responseParameter) {
                if (!isFinishing()) {
                    IPostService.CheckAlipayResponse response = (IPostService.CheckAlipayResponse) responseParameter;
                    if (response != null && response.data != null) {
                        if (response.data.getAlipayEnable()) {
                            TextView tv = ((TextView) view.findViewById(R.id.btn_alipay));
                            tv.setText("已认证");
                            tv.setTextColor(getResources().getColor(R.color.text_button_yellow_click));
                            tv.setBackgroundColor(getResources().getColor(R.color.tab_text_color_sed_click));
                            ((ImageView) findViewById(R.id.name_image)).setImageDrawable(getResources().getDrawable(R.drawable.name_confirm));
                            checkCredit();
                        } else {
                            ((TextView) view.findViewById(R.id.btn_alipay)).setText("未认证");
                            alipayCertify();

                            final String alipayName = response.data.getAlipayName();
                            response.data.getRedirectUrl();
                            view.findViewById(R.id.btn_alipay).setOnClickListener(
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            TBSUtil.ctrlClicked(PersonInfoEditActivity.this, true, "AlipayCertification");
                                            AlipayVerify verify = new AlipayVerify(PersonInfoEditActivity.this, AlipayVerify.DialogType.POST, false);
                                            verify.showDialog(alipayName);
                                        }
                                    });
                        }
                    } else {
                        // A null response or null data is treated the same as not certified: the
                        // credit row stays locked.
                        alipayCertify();
                    }
                }
            }
        });
    }

    /**
     * Only getWeiboCertify() == 1 changes the row's look. The click handler is attached in every
     * case and always opens the bean's certify URL.
     */
    private void checkWeibo() {
        ImageView imageView = (ImageView) findViewById(R.id.weibo_image);
        TextView button = (TextView) findViewById(R.id.btn_weibo);

        //已经认证
        if (mUserInfoBean.getWeiboCertify() == 1) {
            imageView.setImageDrawable(getResources().getDrawable(
                    R.drawable.sina_confirm));
            button.setText("取消认证");
            button.setTextColor(getResources().getColor(
                    R.color.text_button_yellow_click));
            button.setBackgroundColor(getResources().getColor(R.color.tab_text_color_sed_click));
        }
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TBSUtil.ctrlClicked(PersonInfoEditActivity.this, true, "WeiboCertification");
                WebHybridLauncher.startWithTitle(PersonInfoEditActivity.this,
                        mUserInfoBean.getWeiboCertifyUrl(), "微博绑定");
            }
        });
    }

    /**
     * The picker returns display text under "division" and an id under "location_id". The text is
     * compared with tvCity, which initEditView filled as province + space + city, and the bean
     * stores only the id.
     */
    PositiveResultCallBack mDivisionResultCallBack = new PositiveResultCallBack<Intent>() {
        @Override
        public void result(Intent result) {
            String division = result.getStringExtra("division");
            if (!division.equals(tvCity.getText().toString())) {
                TBSUtil.ctrlClicked(PersonInfoEditActivity.this, true, "Mycity",
                        new String[]{"cityname＝" + division});
                tvCity.setText(division);
                mUserInfoBean.setCity(result.getStringExtra("location_id"));
                userInfoService.update(mUserInfoBean, "city", defaultBaseUiCallBack);
            }
        }
    };

    /**
     * Shared by the single-field updates: a success shows a saved toast, and a failure shows the
     * message carried by the returned bean.
     */
    private BaseUiCallBack<UserInfoBean> defaultBaseUiCallBack = new BaseUiCallBack<UserInfoBean>() {

        @Override
        public void onSuccess(UserInfoBean baseInfo) {
            Toast.showText(PersonInfoEditActivity.this, "保存成功");
        }


        @Override
        public void onFailed(UserInfoBean baseInfo) {
            Toast.showText(PersonInfoEditActivity.this, baseInfo.getMsg());
        }
    };

    /**
     * Resets the credit row to its unauthorized look; it sets no click listener, so callers attach
     * one.
     */
    private void setSesameView() {
        mSesameButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.resale_button));
        mSesameButton.setText("授权");
        mSesameImg.setImageDrawable(getResources().getDrawable(R.drawable.credit_un_confirm));
    }

    /**
     * Used while certification is missing: the credit button only shows a toast saying
     * certification is needed first.
     */
    private void alipayCertify() {
        setSesameView();
        mSesameButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TBSUtil.ctrlClicked(PersonInfoEditActivity.this, true, "ZMNeedAlipayAuth");
                Toast.showText(PersonInfoEditActivity.this, "需要先进行支付宝认证");
            }
        });
    }

    /**
     * The auth flag is captured as final so the click listener later picks the score page or the
     * authorization screen. If the response or its data is null, nothing changes and any earlier
     * listener stays. Both branches then set the result and close the page.
     */
    private void checkCredit() {
        mSesameService.checkAuth(mUserInfoBean.getUserId(), new CallBack<SesameService.AuthInfo>(this) {
            @Override
            public void callBack(SesameService.AuthInfo responseParameter) {
                TextView button = (TextView) findViewById(R.id.btn_credit);
                ImageView imageView = (ImageView) findViewById(R.id.credit_image);
                if (responseParameter != null && responseParameter.data != null) {
                    final boolean auth = responseParameter.data.auth;
                    if (auth) {
                        button.setText("我的芝麻分");
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.credit_confirm));
                    } else {
                        button.setText("授权");
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.credit_un_confirm));
                    }
                    button.setTextColor(getResources().getColor(R.color.title_right_text_color));
                    button.setBackgroundDrawable(getResources().getDrawable(R.drawable.resale_button));

                    button.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (auth) {
                                WebHybridLauncher.startWithTitle(PersonInfoEditActivity.this,
                                        EnvUtil.ENV_PROPERTIES.sesameUrl(mUserInfoBean.getUserId()), "我的芝麻分");
                                TBSUtil.ctrlClicked(PersonInfoEditActivity.this, true, "ZMAuthedGoResult");
                            } else {
                                TBSUtil.ctrlClicked(PersonInfoEditActivity.this, true, "ZMXYCertification");
                                PersonInfoEditActivity.this.startActivity(SesameInfoCredit.createIntent(mUserInfoBean.getUserId(), PersonInfoEditActivity.this));
                            }
                            // The page closes after either sesame action. The result is set
                            // first, as on the other closing paths.
                            saveChangedValue();
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Does nothing unless the dialog returned a "photoPath". It uploads that file, and on response
     * code "200" stores the returned URL on the bean before updating the "avatar" field. The
     * progress dialog is dismissed as soon as the upload responds, without waiting for the field
     * update.
     */
    private void PhotoDialogCallBack(Intent data) {

        if (data.getStringExtra("photoPath") != null) {

            String imageUrl = data.getStringExtra("photoPath");

            getProgressDialog().setTitle("上传头像...");
            getProgressDialog().show();
            iUploadService.uploadPicture(new IUploadService.UploadCallBack(PersonInfoEditActivity.this) {

                @Override
                public void uploadProgress(int bytesWritten, long totalBytesWritten, long totalBytesExpectedToWrite) {
                }

                @Override
                public void callBack(ResponseParameter responseParameter) {
                    IUploadService.UploadResponse uploadResponse = (IUploadService.UploadResponse) responseParameter;
                    if ("200".equalsIgnoreCase(responseParameter.getCode())) {
                        // The bean is changed before the update call, so it holds the new avatar
                        // URL even if the field update then fails.
                        mUserInfoBean.setAvatar(uploadResponse.data.getUrl());
                        userInfoService.update(mUserInfoBean, "avatar", new BaseUiCallBack<UserInfoBean>() {

                            @Override
                            public void onSuccess(UserInfoBean baseInfo) {
                                mIsAvaChanged = true;
                                // The work hops to a background queue and straight back to the
                                // main queue, so the avatar view is touched only on the main
                                // thread.
                                DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
                                    @Override
                                    public void run() {
                                        DispatchUtil.getMainQueue().async(new Runnable() {
                                            @Override
                                            public void run() {
                                                ApplicationUtil.getFishApplicationInfo().setOwnAvarerSuffx(null);
                                                avatarImageView.setUserId(mUserInfoBean.getUserId());
                                            }
                                        });
                                    }
                                });
                            }


                            @Override
                            public void onFailed(UserInfoBean baseInfo) {
                                mIsAvaChanged = false;
                                Toast.showText(PersonInfoEditActivity.this, baseInfo.getMsg());
                            }
                        });

                    } else {
                        Toast.showText(PersonInfoEditActivity.this, responseParameter.getMsg());
                    }
                    getProgressDialog().dismiss();
                }
            }, imageUrl, false);

        }
    }


    /**
     * Only the signature result is applied, and only when both codes match PersonDescActivity's
     * constants and the bean and view exist; every result still reaches super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && data.getExtras() != null) {

            if (REQ_NAME != requestCode) {

                //更新个人介绍
                if (PersonDescActivity.SIG_RESULT == resultCode
                        && PersonDescActivity.SIG_REQUEST == requestCode && mUserInfoBean != null && tvSignature != null) {
                    if (data == null || data.getExtras() == null) {
                        return;
                    }
                    Bundle bundle = data.getExtras();
                    mUserInfoBean.setSignature(bundle.getString("sig"));
                    tvSignature.setText(bundle.getString("sig"));

                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a three-entry list. Positions 0 and 1 set the gender, and position 2 (the cancel
     * entry) only dismisses the dialog; touching outside also dismisses it.
     */
    public void genderDialog() {

        LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_list, null);

        ListView list = (ListView) layout.findViewById(R.id.pop_list_view);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.pop_item, R.id.pop_item_desc, getData());
        list.setAdapter(adapter);

        final AlertDialog mAlertDialog = new android.app.AlertDialog.Builder(this).setView(layout).create();
        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    setGenderValue("男");
                } else if (position == 1) {
                    setGenderValue("女");
                }
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();
    }

    /**
     * Order matters: onItemClick maps positions 0 and 1 to the first two entries.
     */
    private ArrayList<String> getData() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("男");
        arrayList.add("女");
        arrayList.add("取消");
        return arrayList;
    }

    /**
     * Compares with the shown label so that picking the current gender makes no request. The label
     * is stored as a code: the first label gives "0", anything else gives "1".
     */
    private void setGenderValue(String gender) {
        if (!gender.equals(tvGender.getText().toString())) {
            tvGender.setText(gender);
            mUserInfoBean.setGender("男".equals(gender) ? "0" : "1");
            userInfoService.update(mUserInfoBean, "gender", defaultBaseUiCallBack);
        }
    }

    /**
     * Packs the current bean and avatar flag as result code 1; it can run several times, and the
     * last call before finishing wins.
     */
    private void saveChangedValue() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EDIT_KEY, mUserInfoBean);
        bundle.putBoolean(PHOTO_CHANGE_KEY, mIsAvaChanged);
        intent.putExtras(bundle);
        setResult(1, intent);
    }

    @Override
    public void onDestroy() {
        // The observer is null when onCreate finished early without registering it.
        if (mSesameObserver != null) {
            mSesameObserver.removeSelf();
        }
        super.onDestroy();
    }

    /**
     * A "SESAME_CERTIFY" notification switches the credit row to the authorized look, and its
     * button then opens the score page. mSesameButton is only set in initView, so a notification
     * arriving before that throws; the catch logs the error instead of crashing.
     */
    public void registerNotify() {
        mSesameObserver = NotificationCenter.defaultCenter().addObserver("SESAME_CERTIFY", new NotificationReceiver() {
            @Override
            public void receive(Notification notification) {
                try {
                    mSesameButton.setText("我的芝麻分");
                    mSesameImg.setImageDrawable(getResources().getDrawable(R.drawable.credit_confirm));
                    mSesameButton.setTextColor(getResources().getColor(R.color.title_right_text_color));
                    mSesameButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.resale_button));

                    mSesameButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            WebHybridLauncher.startWithTitle(PersonInfoEditActivity.this,
                                    EnvUtil.ENV_PROPERTIES.sesameUrl(mUserInfoBean.getUserId()), "我的芝麻分");
                        }
                    });
                } catch (Throwable e) {
                    TBSUtil.errorLog("PersonInfoEditActivity.registerNotify", e);
                }
            }
        });
    }
}
