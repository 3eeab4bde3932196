package com.taobao.taolive.ui.weex;

import android.app.Dialog;

import com.taobao.weex.WXSDKInstance;

/**
 * A weex page shown in a dialog; closing the page dismisses the dialog.
 */
public class WeexDialogInstance extends WXSDKInstance {
    public Dialog dialog;

    public WeexDialogInstance(Dialog dialog) {
        this.dialog = dialog;
    }
}
