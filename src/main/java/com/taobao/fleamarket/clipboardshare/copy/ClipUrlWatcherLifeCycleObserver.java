/*
 * Does its work when a screen starts. It reads the clipboard text and checks it for a password;
 * unless that password was already handled or a dialog is up, it opens a dialog in its loading
 * state and asks the server about it. The answer, turned into a ShareCopyItem, fills the dialog.
 * The left button only closes it; the right one also records the item and jumps to its url.
 * mDialog is the only dialog tracked, and onDestroyed closes it only for the screen that owns it.
 */
package com.taobao.fleamarket.clipboardshare.copy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.clipboardshare.bean.TaoPasswordDetailInfo;
import com.taobao.fleamarket.clipboardshare.view.TaoPasswordDialog;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.util.JustEasyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows the app's screens: when one comes to the front and the clipboard holds a share
 * password, it asks the server what the password leads to and shows it in a TaoPasswordDialog,
 * whose right button opens it. A screen going away closes its dialog.
 */
public class ClipUrlWatcherLifeCycleObserver {

    private TaoPasswordDialog mDialog;
    /**
     * Once a dialog was opened for a password, the same clipboard text on later starts is skipped,
     * even if that dialog failed or was closed.
     */
    private String mLastPassword;

    public void onCreated(Activity activity) {
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onStarted(final Activity activity) {
        String text = ShareCopyItemChecker.getClickBoardText(ClipUrlWatcherControl.instance().getClipboard());
        TaoPasswordLocalFormatCheckResult result = ShareCopyItemChecker.checkTaoPassword(text);
        // Skips a missing password, the one already handled, or a dialog still showing; in the
        // last case mLastPassword is left as it was, so a new password is tried again on a later
        // start.
        if (result == null || result.password == null || result.password.equals(mLastPassword)
                || (mDialog != null && mDialog.isShowing())) {
            return;
        }
        // Set before the request goes out, so a start during the request treats this password as
        // handled.
        mLastPassword = result.password;
        final TaoPasswordDialog dialog = new TaoPasswordDialog(activity);
        mDialog = dialog;
        // Stays in the loading state until the callback calls setData.
        dialog.showLoading();
        dialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("passwordContent", result.password);
        JustEasyUtils.execute(PasswordChecker.SHARE_PASSWORD_CHECK_API, "1.0", params, new DetailResponse(),
                new CallBack<DetailResponse>(activity) {
                    @Override
                    public void callBack(DetailResponse response) {
                        // A null response or detail goes to paserData as null; item can be null,
                        // and then the right button only closes the dialog.
                        final ShareCopyItem item = PasswordChecker.paserData(response == null ? null : response.detail);
                        // Only when an item exists and the code is present and not "200" does the
                        // server's message go into errCode.
                        if (item != null && response.getCode() != null && !"200".equals(response.getCode())) {
                            item.errCode = response.getMsg();
                        }
                        // Uses the dialog captured at start, not mDialog, which a later start or
                        // onDestroyed may have replaced or cleared.
                        dialog.setData(item);
                        dialog.setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (item != null) {
                                    ShareCopyItemChecker.putHistory(item);
                                    JumpUtil.jump(activity, item.buildJumpUrl());
                                }
                            }
                        });
                    }
                });
    }

    public void onStopped(Activity activity) {
    }

    public void onDestroyed(Activity activity) {
        // The context check leaves another screen's dialog open.
        if (mDialog != null && mDialog.getContext() == activity) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /** The server's answer about a password. */
    public static class DetailResponse extends ResponseParameter {
        TaoPasswordDetailInfo detail;

        @Override
        public boolean process(Object data) {
            detail = (TaoPasswordDetailInfo) data;
            return true;
        }

        @Override
        public Class<?> clazzType() {
            return TaoPasswordDetailInfo.class;
        }
    }
}
