/*
 * Asks the post service whether the user's payment account is enabled and, if it is not, shows a
 * blocking dialog that asks the user to complete real-name verification or to bind an account.
 * checkAliPay runs the request; its callback calls showDialog with the account name returned. If
 * that name is empty, toHelp shows a plain message dialog; otherwise toVerify shows a custom
 * layout with a go button, which opens the verification guide page, and a close button.
 * mDialogType chooses the wording for publishing or for credit authorization.
 * mFinishActivityWhenOnClose decides whether closing also finishes the host activity.
 */
package com.taobao.fleamarket.post.publish.v3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.taobao.android.gemini.Variable;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.post.service.IPostService;
import com.taobao.fleamarket.post.service.PostServiceImpl;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.WebHybridLauncher;

public class AlipayVerify {

    public enum DialogType {
        POST,
        SESAME
    }

    private Activity mActivity;

    /**
     * When true, the close button in toVerify and the confirm button in toHelp also finish the
     * host activity and clear mActivity.
     */
    private boolean mFinishActivityWhenOnClose = false;
    private DialogType mDialogType;
    /**
     * Named switch with a default; its value is read each time the go button is clicked, to get
     * the page to open.
     */
    private static Variable<String> alipayCertificateGuideUrl = Variable.defineSwitch("alipayCertificateGuide",
            "http://h5.m.taobao.com/2shou/alipay/certification.html");
    private IPostService postService;

    public AlipayVerify(Activity mActivity, DialogType type, boolean finishActivityWhenOnClose) {
        this.mActivity = mActivity;
        this.mDialogType = type;
        this.mFinishActivityWhenOnClose = finishActivityWhenOnClose;
        postService = DataManagerProxy.createProxy(IPostService.class, PostServiceImpl.class);
    }

    public void checkAliPay() {
        // A dialog appears only when the response and its data are non-null, the account is not
        // enabled and a redirect URL is present; in every other case the callback does nothing.
        postService.checkAlipay(new CallBack(mActivity) {
            @Override
            public void callBack(ResponseParameter parameter) {
                IPostService.CheckAlipayResponse responseParameter = (IPostService.CheckAlipayResponse) parameter;
                if (responseParameter != null && responseParameter.data != null) {
                    if (!responseParameter.data.getAlipayEnable()) {
                        if (responseParameter.data.getRedirectUrl() != null) {
                            showDialog(responseParameter.data.getAlipayName());
                        }
                    }
                }
            }
        });
    }

    /**
     * Skipped when the activity is null or already finishing, so no dialog is attached to a window
     * that is going away.
     */
    public void showDialog(String alipayName) {
        if (mActivity != null && !mActivity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            if(StringUtil.isEmptyOrNullStr(alipayName))
                toHelp(builder);
            else toVerify(alipayName, builder);
        }
    }

    private void toVerify(String alipayName, AlertDialog.Builder builder) {
        // The dialog is shown before setContentView, since its window content is replaced only
        // after show(); with cancelling disabled, only the close button dismisses it.
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.post_alipay_verfy_view);
        TextView tv = (TextView) window.findViewById(R.id.certify_tip);
        if (DialogType.POST.equals(mDialogType)) {
            tv.setText("必须通过实名认证才能发布!");
        } else {
            tv.setText("必须通过实名认证才能授权芝麻信用!");
        }
        if (!StringUtil.isEmptyOrNullStr(alipayName))
            ((TextView) window.findViewById(R.id.alipay_accounts)).setText(alipayName);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.alipay_verfy_close:
                        // mActivity is set to null after finishing, so later clicks on close or go
                        // leave the activity alone.
                        if (mFinishActivityWhenOnClose && mActivity != null && !mActivity.isFinishing()) {
                            mActivity.finish();
                            mActivity = null;
                        }
                        alertDialog.cancel();
                        break;
                    case R.id.alipay_verfy_go:
                        if (mActivity != null) {
                            try {
                                // Any Throwable from the launcher is ignored, and the dialog stays
                                // open.
                                WebHybridLauncher.startWithTitle(mActivity, alipayCertificateGuideUrl.getValue(), "支付宝实名认证");
                            } catch (Throwable e) {
                            }
                        }
                        break;
                }
            }
        };
        window.findViewById(R.id.alipay_verfy_go).setOnClickListener(onClickListener);
        window.findViewById(R.id.alipay_verfy_close).setOnClickListener(onClickListener);
    }

    private void toHelp(AlertDialog.Builder builder) {
        if (DialogType.POST.equals(mDialogType)) {
            builder.setMessage("您还未绑定支付宝账号, 绑定后就可以发布宝贝了");
        } else {
            builder.setMessage("您还未绑定支付宝账号, 绑定后就可以查看芝麻分了");
        }
        // The single button dismisses the dialog; with the flag set it also finishes the host
        // activity and clears mActivity.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mFinishActivityWhenOnClose && mActivity != null && !mActivity.isFinishing()) {
                    mActivity.finish();
                    mActivity = null;
                }
            }
        }).show();
    }
}
