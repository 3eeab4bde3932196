package com.alibaba.poplayer.norm;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.poplayer.PopLayer;

import android.taobao.windvane.webview.IWVWebView;

/**
 * What the app supplies to the pop layer: its configuration (the set of config uuids, each item,
 * the black list) and when it changes, navigation, the web view of a layer, the picture view of
 * a tracked element and the server time.
 */
public interface IFaceAdapter {

    void initializeConfigContainer(Context context, PopLayer popLayer);

    void addConfigObserver(Context context, PopLayer popLayer);

    /** The uuids of the configured layers, joined by ','. */
    String getConfigSet(Context context, PopLayer popLayer);

    /** The JSON of one layer's config. */
    String getConfigItemByUuid(Context context, PopLayer popLayer, String uuid);

    /** The uuids of layers not to show, joined by ','. */
    String getConfigBuildBlackList(Context context, PopLayer popLayer);

    void registerNavPreprocessor(Context context, PopLayer popLayer);

    void navToUrl(Context context, PopLayer popLayer, String targetUrl);

    IWVWebView buildWebView(Activity activity, PopLayer popLayer, IConfigItem configItem);

    View buildAugmentedView(Context context, PopLayer popLayer, String imageUrl);

    long getCurrentTimeStamp(Context context, PopLayer popLayer);
}
