/*
 * Shows a phone-number registration screen that fetches country codes and a check-code image,
 * pre-verifies the number with the server, and then opens the SMS step. onCreate runs initFields
 * and then getCountryCode; once the layout is bound, setupViews wires the views, listeners and
 * check-code callback. The @Background methods call UserRegisterService and hand each result to a
 * @UiThread method that updates the views. The token and checkCode fields are shared across these
 * steps: each successful server response replaces the token, and the next request sends the latest
 * one. checkcodeStatus keeps the text watcher from asking for a new check-code URL while a request
 * is running or after one has succeeded.
 */
package com.ali.user.mobile.register.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.user.mobile.account.DrawableLoader;
import com.ali.user.mobile.account.RpcErrorToaster;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.log.LoggerUtil;
import com.ali.user.mobile.login.rds.RdsWrapper;
import com.ali.user.mobile.register.RegisterHelper;
import com.ali.user.mobile.register.TaoUrlSpan;
import com.ali.user.mobile.register.adapter.RegionInfo;
import com.ali.user.mobile.register.param.RegistParam;
import com.ali.user.mobile.register.service.UserRegisterService;
import com.ali.user.mobile.register.service.impl.UserRegisterServiceImpl;
import com.ali.user.mobile.resource.ids.ResourceIds;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.ui.widget.AUAbsTableView;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUCheckboxWithLinkText;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegMixRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegPreVerifyRes;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@EActivity(resName = "ali_user_register")
public class AliUserRegisterActivity extends BaseActivity implements TextWatcher {
    private final static String TAG = AliUserRegisterActivity.class.getSimpleName();

    /**
     * Mobile number of eleven digits starting with 1, optionally prefixed with 86.
     */
    public static String mPattern = "^(86){0,1}1\\d{10}$";

    @ViewById(resName = "register_title")
    protected AUTitleBar titleBar;

    @ViewById(resName = "aliuser_register")
    protected View registerView;

    @ViewById(resName = "choiceRegionTableView")
    protected AUAbsTableView regionTableView;

    @ViewById(resName = "phoneInputBox")
    protected AUInputBox phoneInput;
    protected EditText phoneEdit;

    @ViewById(resName = "bindConfirm")
    protected Button confirmButton;

    @ViewById(resName = "register_CheckboxWithLinkText")
    protected AUCheckboxWithLinkText protocolCheckbox;

    @ViewById(resName = "registerCheckCodeGetter")
    protected AUCheckCodeGetter checkCodeGetter;

    @ViewById(resName = "taobao_protocol")
    protected TextView protocolText;

    protected EditText checkCodeEdit;

    protected EditTextHasNullChecker nullChecker;

    protected UserRegisterService registerService;

    /**
     * Filled together with letterStrings through RegisterHelper.fillData, and passed to the region
     * chooser as the "letter" and "letter_str" extras.
     */
    private HashMap<String, Integer> letterIndex = new HashMap<String, Integer>();

    private ArrayList<String> letterStrings = new ArrayList<String>();

    /**
     * Stays null until a country-code response with status 200 arrives in afterCountryCode.
     */
    private ArrayList<RegionInfo> regions;

    /**
     * Replaced by each successful response (country codes, check-code URL, pre-verify), sent with
     * verifyMobileAndCheckCode and passed on to the SMS screen.
     */
    private String token;

    private RegionInfo selectedRegion;

    private RegistParam registParam;

    /**
     * URL of the current check-code image; null or empty means no check code is in use, and
     * hasCheckCode and getCheckCodeImage both treat those two cases the same way.
     */
    private String checkCode;

    private String protocolUrl;

    private AUCheckCodeGetter.CheckCodeGetCallback checkCodeCallback;

    enum GetCheckcodeStatus {
        SUCCESS, FAILURE, DOING
    }

    /**
     * Starts at FAILURE, so the first qualifying text change fetches a check-code URL;
     * getCheckCodeUrlThread moves it to DOING and then to SUCCESS, or back to FAILURE so a later
     * change can retry.
     */
    private GetCheckcodeStatus checkcodeStatus = GetCheckcodeStatus.FAILURE;
    private String pendingText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        finishOnLogin = true;
        super.onCreate(savedInstanceState);
        AppMonitor.a_2.a("Page_EmailReg", "EnterEmailReg");
        initFields();

        // Starts the country-code load before any view is bound; its result is handled on the UI
        // thread after onCreate returns, when the layout and the check-code callback already
        // exist.
        this.getCountryCode();
    }

    @Override
    protected void onResume() {
        TBS.e.a("Page_Reg");
        super.onResume();
    }

    @Override
    protected void onPause() {
        TBS.e.b("Page_Reg");
        super.onPause();
    }

    /**
     * Needs initFields to have run first, because setupListeners uses nullChecker. The first
     * app-id branch makes back finish the screen and shows the styled protocol text. The second
     * sets the agreement link on the checkbox and checks the box by default.
     */
    @AfterViews
    protected void setupViews() {
        if (AppIdDef.currentAppId().equals("TAOBAO")) {
            titleBar.setBackButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AliUserRegisterActivity.this.finish();
                }

            });
            setupProtocolText();
        } else if (AppIdDef.currentAppId().equals("ALIPAY_MOBILEAPP")) {
            protocolUrl = "https://mgw.pay.example/agreement.htm";
            protocolCheckbox.setLinkText(getResources().getString(ResourceIds.StringResources.alipay_protocol));
            protocolCheckbox.setTextViewUri(protocolUrl);
            protocolCheckbox.getLinkTextView().setVisibility(View.VISIBLE);
            protocolCheckbox.getCheckBox().setChecked(true);
            RegisterHelper.setPucLink(this, protocolCheckbox, protocolUrl);
        }
        // The inner EditTexts must be read before setupListeners, which attaches the watcher to
        // checkCodeEdit and registers the fields with nullChecker.
        phoneEdit = phoneInput.getEtContent();
        checkCodeEdit = checkCodeGetter.getCheckCodeInput().getEtContent();
        setClickListeners();
        setupListeners();
        // Prefills the phone number when the launching intent carried a RegistParam.
        if (registParam != null) {
            phoneInput.setText(registParam.registAccount);
        }

        // On refresh, reloads the image when a check-code URL is already held; otherwise asks the
        // server for a new URL, which also replaces the token.
        checkCodeCallback = new AUCheckCodeGetter.CheckCodeGetCallback() {
            @Override
            public void onRefresh() {
                if (hasCheckCode()) {
                    getCheckCodeImage(checkCode);
                } else {
                    getCheckCodeUrlThread();
                }
            }
        };
        checkCodeGetter.setCheckCallback(checkCodeCallback);
        initObserver();
        // checkCode is normally still empty here, so this does nothing until a URL arrives. The
        // getter stays hidden until changeButtonStatus(true) shows it.
        this.getCheckCodeImage(checkCode);
        checkCodeGetter.setVisibility(View.GONE);
    }

    private boolean hasCheckCode() {
        if (this.checkCode != null && this.checkCode.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private void setupProtocolText() {
        String tip = this.getResources().getString(ResourceIds.StringResources.taobao_pro);
        SpannableString ss = new SpannableString(tip);
        // The span offsets are fixed: 0–7 and 19–35 are gray, 7–13 and 14–19 are link spans in the
        // highlight colour, and 13–14 is gray at 12sp. The final span sets 14sp over 0–35, so the
        // resource string needs at least 35 characters or setSpan throws.
        ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(ResourceIds.ColorResources.colorLightGray)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TaoUrlSpan("http://www.shop.example/go/chn/member/agreement.php"), 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(ResourceIds.ColorResources.colorTaobao)), 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(ResourceIds.ColorResources.colorLightGray)), 13, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(12, true), 13, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TaoUrlSpan("http://ab.pay.example/agreement/contract.htm"), 14, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(ResourceIds.ColorResources.colorTaobao)), 14, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(ResourceIds.ColorResources.colorLightGray)), 19, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(14, true), 0, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setText(ss);
        // Without LinkMovementMethod, the URL spans are drawn but do not respond to taps.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setVisibility(View.VISIBLE);
    }

    /**
     * init observers.
     */
    private void initObserver() {
        // The phone field is registered both as an edit view and as a plain view, alongside the
        // confirm button and the root register view.
        RdsWrapper.initPage(this, "", "register", "first");
        List<EditText> editViews = new ArrayList<EditText>();
        editViews.add(phoneInput.getEtContent());

        List<View> views = new ArrayList<View>();
        views.add(phoneInput.getEtContent());
        views.add(confirmButton);

        List<View> registerViews = new ArrayList<View>();
        registerViews.add(registerView);

        RdsWrapper.initObserveViews(editViews, null, views, registerViews);
    }

    private void setupListeners() {

        // Both fields share this activity as their TextWatcher, so afterTextChanged may receive
        // text from either one.
        phoneInput.addTextChangedListener(this);
        checkCodeEdit.addTextChangedListener(this);

        // Under the first app id the checkbox is hidden. Otherwise nullChecker is both its change
        // listener and a checked item, which ties the checkbox state into the checks nullChecker
        // runs.
        if (AppIdDef.currentAppId().equals("TAOBAO")) {
            protocolCheckbox.setVisibility(View.GONE);
        } else {
            protocolCheckbox.setVisibility(View.VISIBLE);
            protocolCheckbox.getCheckBox().setOnCheckedChangeListener(nullChecker);
            nullChecker.addNeedCheckCheckBox(protocolCheckbox.getCheckBox());
        }

    }

    private void openRegionChooser() {
        Intent tRegion = new Intent(this, AliUserRegisterChoiceRegionActivity_.class);
        // When getCountryCode runs asynchronously, the data arrives only through a later UI-thread
        // post. This click then opens nothing, and a later tap opens the chooser once the data is
        // in.
        if (!hasRegionData()) {
            this.getCountryCode();
        }
        if (hasRegionData()) {
            tRegion.putParcelableArrayListExtra("region", regions);
            tRegion.putExtra("letter", letterIndex);
            tRegion.putStringArrayListExtra("letter_str", letterStrings);
            // Request code 1 is the value onActivityResult checks for.
            startActivityForResult(tRegion, 1);
        }
    }

    private boolean hasRegionData() {
        // The letter list must be non-empty, so an empty country-code list from the server also
        // counts as having no data.
        return (regions != null && letterIndex != null && !letterStrings.isEmpty());
    }

    private void setClickListeners() {
        regionTableView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openRegionChooser();
            }

        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TBS.e.e("Button_next");
                if (canProceed()) {
                    // The progress dialog shown here is dismissed either in afterDoPreSms or in
                    // doPreSms's exception handler.
                    showProgress("");
                    doPreSms();
                }
            }
        });

    }

    private boolean canProceed() {
        return true;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the region chooser's result (request code 1) is handled. The row label is updated
        // only when a region came back, so cancelling keeps the previous choice.
        if (requestCode == 1 && data != null) {
            selectedRegion = data.getParcelableExtra("region");
            if (selectedRegion != null) {
                regionTableView.setRightText(selectedRegion.mRegionName + " " + selectedRegion.mRegionNumber);
            }
        }
    }

    private void showMemo(String memo, String buttonText) {
        alert("", memo, buttonText, null, "", null);
    }

    /**
     * The SMS screen gets the typed number and the token from the latest successful response.
     */
    private void openSmsActivity() {
        Intent tIntent = new Intent(this, AliUserRegisterSMSActivity_.class);
        tIntent.putExtra("mobileForSms", phoneInput.getInputedText());
        tIntent.putExtra("token", token);
        startActivity(tIntent);
    }

    /**
     * Runs on the caller's thread; a background method calls it, and the result reaches the views
     * through afterCountryCode.
     */
    private void loadCountryCode() {
        RegMixRes countryRes = registerService.countryCodeRes();
        afterCountryCode(countryRes);
    }

    /**
     * On an RpcException the progress and getter animation are stopped and the error is passed to
     * RpcErrorToaster. A successful call stops them in afterCountryCode.
     */
    @Background
    void getCountryCode() {
        try {
            showLoading();
            loadCountryCode();
        } catch (RpcException e) {
            stopAnimation();
            RpcErrorToaster.getInstance().rpcExceptionHandler(e);
        }
    }

    void showLoading() {
        showProgress("");
    }

    @UiThread
    void stopAnimation() {
        dismissProgress();
        checkCodeGetter.stopAnimation();
    }

    @UiThread
    void afterCountryCode(RegMixRes codeRes) {
        dismissProgress();
        checkCodeGetter.stopAnimation();
        if (codeRes != null) {
            if (codeRes.countryCodeResList != null) {
                if (codeRes.resultStatus == 200) {
                    token = codeRes.token;
                    regions = RegisterHelper.fillData(codeRes.countryCodeResList, letterIndex, letterStrings);
                    checkCode = codeRes.checkCode;
                    // A non-empty check-code URL goes through the refresh callback, and since
                    // hasCheckCode is now true, that loads the image. With no URL the getter is
                    // hidden.
                    if (!TextUtils.isEmpty(checkCode) && (checkCodeCallback != null)) {
                        checkCodeCallback.onRefresh();
                    } else {
                        checkCodeGetter.setVisibility(View.GONE);
                    }
                } else {
                    toast(codeRes.memo, 3000);
                }
            }
        }
    }

    @Background
    void doPreSms() {
        try {
            RegPreVerifyRes tRes;
            // If no region has been chosen, the domain defaults to "CN".
            if (selectedRegion != null) {
                tRes = registerService.verifyMobileAndCheckCode(token, phoneInput.getInputedText(), selectedRegion.mDomain, checkCodeEdit.getText().toString());
            } else {
                tRes = registerService.verifyMobileAndCheckCode(token, phoneInput.getInputedText(), "CN", checkCodeEdit.getText().toString());
            }
            afterDoPreSms(tRes);
        } catch (RpcException e) {
            dismissProgress();
            RpcErrorToaster.getInstance().rpcExceptionHandler(e);
        }
    }

    @UiThread
    protected void afterDoPreSms(RegPreVerifyRes tRes) {
        dismissProgress();
        // Reloads the same check-code URL after every attempt. When the load succeeds,
        // afterSetImage clears the typed code.
        this.getCheckCodeImage(checkCode);
        if (tRes != null) {
            if (tRes.resultStatus == 200) {
                token = tRes.token;
                alert(getResources().getString(ResourceIds.StringResources.confirm_phone_title), getResources().getString(ResourceIds.StringResources.confirm_phone_msg) + phoneInput.getInputedText(), getResources().getString(ResourceIds.StringResources.confirm_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSmsActivity();
                    }

                }, getResources().getString(ResourceIds.StringResources.confirm_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

            } else if (tRes.resultStatus == 3001) {
                showMemo(tRes.memo, getResources().getString(ResourceIds.StringResources.comfirm));
            } else if (tRes.resultStatus == 3002) {
                toast(tRes.memo, 3000);
            } else if (tRes.resultStatus == 3003 || tRes.resultStatus == 3004) {
                showMemo(tRes.memo, getResources().getString(ResourceIds.StringResources.iknow));
            } else {
                toast(tRes.memo, 3000);
            }
        }
    }

    @Background
    protected void getCheckCodeImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            Drawable drawable = DrawableLoader.getDrawableFromUrl(url);
            this.afterSetImage(drawable);
        }
    }

    @UiThread
    protected void afterSetImage(Drawable drawable) {
        if (drawable != null) {
            checkCodeGetter.setCheckCodeImg(drawable);
            checkCodeEdit.setText("");
        } else {
            toast(this.getResources().getString(ResourceIds.StringResources.network_error), 3000);
        }
        checkCodeGetter.stopAnimation();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() >= 5 && GetCheckcodeStatus.FAILURE.equals(checkcodeStatus)) {
            getCheckCodeUrlThread();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @UiThread
    protected void changeButtonStatus(boolean hasCheckcode) {
        if (hasCheckcode) {
            checkCodeGetter.setVisibility(View.VISIBLE);
            nullChecker.addNeedEnabledButton(confirmButton);
            nullChecker.addNeedCheckView(phoneEdit);
            nullChecker.addNeedCheckView(checkCodeEdit);
        } else {
            checkCodeGetter.setVisibility(View.GONE);
            nullChecker.addNeedEnabledButton(confirmButton);
            nullChecker.addNeedCheckView(phoneEdit);
        }
    }

    /**
     * Also called from onNewIntent. It replaces nullChecker and the service, resets
     * checkcodeStatus to FAILURE, and rereads registParam from the current intent.
     */
    private void initFields() {
        nullChecker = new EditTextHasNullChecker();
        checkcodeStatus = GetCheckcodeStatus.FAILURE;
        Intent intent = getIntent();
        if (intent != null) {
            registParam = (RegistParam) intent.getParcelableExtra("registParam");
        }

        registerService = new UserRegisterServiceImpl();
    }

    @Background
    protected void getCheckCodeUrlThread() {
        try {
            checkcodeStatus = GetCheckcodeStatus.DOING;
            RegPreVerifyRes regPreVerifyRes = registerService.getCheckCodeUrl();
            if (regPreVerifyRes != null) {
                checkCode = regPreVerifyRes.checkCode;
                token = regPreVerifyRes.token;
                this.getCheckCodeImage(checkCode);
                checkcodeStatus = GetCheckcodeStatus.SUCCESS;
                // Passes whether the new URL is non-empty, which decides whether the check-code
                // field is shown and checked.
                changeButtonStatus(!TextUtils.isEmpty(checkCode));
            } else {
                checkcodeStatus = GetCheckcodeStatus.FAILURE;
                LoggerUtil.e(TAG, "getCheckCodeUrl() reponse is null");
            }
        } catch (RpcException e) {
            checkcodeStatus = GetCheckcodeStatus.FAILURE;
            RpcErrorToaster.getInstance().rpcExceptionHandler(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initFields();
        if (phoneInput != null) {
            phoneInput.setText("");
        }
    }
}
