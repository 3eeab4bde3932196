/*
 * Exposes a Weex module action, closeAction, that dismisses the dialog hosting the current
 * instance; it does nothing unless that instance is a WeexDialogInstance with a non-null dialog.
 */
package com.taobao.taolive.ui.weex;

import com.taobao.avplayer.IDWObject;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

public class TBLiveInstanceModule extends WXModule implements IDWObject {

    public TBLiveInstanceModule() {

    }

    @WXModuleAnno
    public void closeAction() {
        if (mWXSDKInstance instanceof WeexDialogInstance) {
            WeexDialogInstance dialogInstance = (WeexDialogInstance) mWXSDKInstance;
            if (dialogInstance.dialog != null) {
                dialogInstance.dialog.dismiss();
            }
        }
    }
}
