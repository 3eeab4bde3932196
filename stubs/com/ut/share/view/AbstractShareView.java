// Stand-in for the share SDK: base of the app's share menus; tells the listener which target was picked.
package com.ut.share.view;

import com.ut.share.data.ShareAppInfo;

public abstract class AbstractShareView implements ShareView {
    public interface OnShareListener {
        void onShare(ShareAppInfo info);
    }

    protected OnShareListener mShareListener;

    public void setShareListener(OnShareListener listener) {
        mShareListener = listener;
    }
}
