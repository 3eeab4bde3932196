/*
 * Confirmation screen that links the user's account to a credit service through mSesameService.
 * onCreate fetches the user's name, ID number and agreement URL. Confirm stays disabled until that
 * fetch succeeds and the rule checkbox is checked, so mInfoLoaded and isCheck must both be true.
 * Tapping the rule text opens mUrl in a web page. Tapping confirm calls authRedirect; when
 * data.result and data.success are both true it opens the score page for the intent's UserId,
 * posts SESAME_CERTIFY and finishes, and otherwise it shows a failure dialog with the most
 * specific message available.
 */
package com.taobao.fleamarket.user.person.edit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.user.service.SesameService;
import com.taobao.fleamarket.user.service.SesameServiceImpl;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

@PageName("ZMAlipayAuth")
@XContentView(R.layout.sesame_confirm_layout)
public class SesameInfoCredit extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    @XView(R.id.rule_check)
    private CheckBox mCheckBox;

    @XView(R.id.info_confirm)
    private Button mConfirm;

    @XView(R.id.sesame_rule)
    private TextView mRule;

    @XView(R.id.name)
    private TextView mName;

    @XView(R.id.id_num)
    private TextView mIdNum;

    /**
     * Agreement link from the info fetch; it stays null until that fetch succeeds.
     */
    private String mUrl;

    /**
     * Mirrors the checkbox. It starts true, so a successful fetch before any toggle enables
     * confirm straight away.
     */
    private boolean isCheck = true;

    /**
     * Set only by a successful info fetch. onCheckedChanged needs it before re-enabling confirm.
     */
    private boolean mInfoLoaded = false;
    @XView(R.id.title_bar)
    private FishTitleBar mTitleBar;

    /**
     * Serves both the user info fetch and the authorization call.
     */
    @DataManager(SesameServiceImpl.class)
    private SesameService mSesameService;

    @Override
    public void parseSchemeIntent(Intent intent) {
    }

    /**
     * The UserId extra is read back after a successful authorization to build the score page URL.
     */
    public static Intent createIntent(String userId, Context context){
        Intent intent = new Intent(context, SesameInfoCredit.class);
        intent.putExtra("UserId", userId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XUtil.injectActivity(this);
        mTitleBar.setBarClickInterface(this);
        mCheckBox.setOnCheckedChangeListener(this);
        mRule.setOnClickListener(this);
        // The HTML font tag colors the agreement part of the label; the whole TextView is
        // clickable and opens mUrl.
        String s = "同意<font color=\"#57b6e2\">《芝麻信用服务协议》及相关授权条款</font>";
        mRule.setText(Html.fromHtml(s));

        Intent intent = getIntent();
        if (intent != null) {
            // 获取个人信息
            mSesameService.getPhoneAndId(new CallBack<SesameService.UserInfo>(this) {
                @Override
                public void callBack(SesameService.UserInfo responseParameter) {
                    // Only a successful response fills the details and enables confirm while the box
                    // is checked. Otherwise confirm stays disabled and mUrl stays null.
                    if (responseParameter != null && responseParameter.data != null && responseParameter.data.success) {
                        mName.setText(responseParameter.data.name);
                        mIdNum.setText(responseParameter.data.certNo);
                        mUrl = responseParameter.data.agreement;
                        mInfoLoaded = true;
                        mConfirm.setEnabled(isCheck);
                    }
                }
            });

            mConfirm.setOnClickListener(this);
            // Confirm starts disabled; only the info callback or a checkbox change can enable it.
            mConfirm.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sesame_rule: {
                // Opens the agreement page at the URL stored by the info fetch.
                WebHybridLauncher.startWithTitle(this, mUrl, "芝麻信用服务协议");
                break;
            }
            case R.id.info_confirm: {
                // 闲鱼和芝麻绑定
                mSesameService.authRedirect(new CallBack<SesameService.redirectInfo>(this) {
                    @Override
                    public void callBack(SesameService.redirectInfo responseParameter) {
                        if (responseParameter != null && responseParameter.data != null) {
                            if (responseParameter.data.result) {
                                if (responseParameter.data.success) {
                                    String userId = getIntent().getStringExtra("UserId");
                                    WebHybridLauncher.startWithTitle(SesameInfoCredit.this,
                                            EnvUtil.ENV_PROPERTIES.sesameUrl(userId), "我的芝麻分");
                                    // Posted before finish so other screens can refresh their
                                    // certification state.
                                    NotificationCenter.defaultCenter().post("SESAME_CERTIFY");
                                    finish();
                                } else {
                                    showAlert(responseParameter.data.errorMsg);
                                }
                            } else {
                                showAlert(responseParameter.data.errorMsg);
                            }
                        } else if (responseParameter != null && !StringUtil.isEmptyOrNullStr(responseParameter.getMsg())) {
                            showAlert(responseParameter.getMsg());
                        } else {
                            showAlert("授权失败，请重新尝试！");
                        }
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Checking the box enables confirm only once the user info has loaded; unchecking
        // always disables it.
        isCheck = b;
        if (isCheck == false) mConfirm.setEnabled(false);
        else mConfirm.setEnabled(mInfoLoaded);
    }

    /**
     * Builds the dialog in code: a fixed failure title at 16sp over errorMsg at 14sp, both
     * centered with 10dp padding. A null errorMsg leaves the second line empty. Touching outside
     * the dialog dismisses it.
     */
    private void showAlert(String errorMsg) {
        LinearLayout containerView = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerView.setLayoutParams(layoutParams);
        containerView.setOrientation(LinearLayout.VERTICAL);

        TextView contentView = new FishTextView(this);
        contentView.setText("授权失败");
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setTextColor(0xff333333);
        int contentPadding = DensityUtil.dip2px(this, 10);
        contentView.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);

        TextView tip = new FishTextView(this);
        tip.setText(errorMsg);
        tip.setGravity(Gravity.CENTER_HORIZONTAL);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tip.setTextColor(0xff333333);
        tip.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);

        containerView.addView(contentView);
        containerView.addView(tip);

        AlertDialog dialog = new AlertDialog.Builder(this).setView(containerView).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
