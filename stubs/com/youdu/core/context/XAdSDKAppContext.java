// Stand-in for the video ad SDK: there is no ad service; no ad is shown and the listener is told
// that the ad failed.
package com.youdu.core.context;

import android.view.ViewGroup;

import com.youdu.core.XAdSDKAppContextInterface;
import com.youdu.widget.MraidVideoView;

public class XAdSDKAppContext {
    private final ViewGroup parent;
    private final String adJson;
    private XAdSDKAppContextInterface listener;

    public XAdSDKAppContext(ViewGroup parent, String adJson, MraidVideoView.XADFrameImageLoadListener frameLoader) {
        this.parent = parent;
        this.adJson = adJson;
    }

    public void setAdResultListener(XAdSDKAppContextInterface listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onAdFailed();
        }
    }

    public void updateAdInScrollView() {
    }

    public void destroy() {
        listener = null;
    }
}
