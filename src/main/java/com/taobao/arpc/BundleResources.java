/*
 * A Resources subclass that adds nothing but a constructor passing the given assets, metrics and
 * configuration to Resources.
 */
package com.taobao.arpc;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class BundleResources extends Resources{

    public BundleResources(AssetManager assets, DisplayMetrics metrics,
            Configuration config) {
        super(assets, metrics, config);
    }

}
