/*
 * Decides whether a pop-up layer config may be shown, and applies each item's display options to
 * the web view container. The base manager is bound to DefaultPoplayerConfigItem through the class
 * token. isValidConfigItem runs four checks in a fixed order, stops at the first failure and logs
 * which check blocked it. onCustomizePopLayerByConfig then sets the close button and, when
 * hardware acceleration is off, switches the web view to software rendering.
 */
package com.alibaba.poplayer.impl;

import android.app.Activity;
import android.taobao.windvane.packageapp.WVPackageAppRuntime;
import android.view.View;

import com.alibaba.poplayer.AConfigManager;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.norm.IConfigItem;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.utils.WebViewCompat;
import com.alibaba.poplayer.view.PenetrateWebViewContainer;

public class DefaultConfigManager extends AConfigManager<DefaultPoplayerConfigItem> {

    public DefaultConfigManager() {
        super(DefaultPoplayerConfigItem.class);
    }

    @Override
    protected void onCustomizePopLayerByConfig(
            Activity activity, IConfigItem configItem, PenetrateWebViewContainer wvContainer) {
        // Items of any other IConfigItem type are left untouched, so the container keeps its
        // current settings.
        if (configItem instanceof DefaultPoplayerConfigItem) {
            DefaultPoplayerConfigItem defaultConfig = (DefaultPoplayerConfigItem) configItem;
            wvContainer.showCloseButton(defaultConfig.showCloseBtn);

            // 未启用硬件加速时使用软件渲染
            if (!defaultConfig.enableHardwareAcceleration) {
                WebViewCompat.setLayerType(wvContainer.getWebView(), View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    @Override
    protected boolean isValidConfigItem(
            PopLayer.Event event, DefaultPoplayerConfigItem configItem, Activity currentActivity, PopLayer popLayer) {
        boolean result = false;

        // The order matters only for the log line: the first failing check names the reason, and a
        // true result needs all four checks to pass.
        if (configItem.mustPackageApp && !WVPackageAppRuntime.canSupportPackageApp(configItem.getUrl())) {
            // 如果配置有mustPackageApp = true, 且当前的WebView不支持离线包, 则不显示浮层
            PopLayerLog.Logi("DefaultConfigManager.isValidConfigItem.return.mustPackageApp");
        } else if (!checkMustAppearIn(configItem, currentActivity)) {
            //如果不在指定的Activity中,则不显示浮层
            PopLayerLog.Logi("DefaultConfigManager.isValidConfigItem.return.checkMustAppearInFail");
        } else if (!checkParamContains(configItem, event, popLayer)) {
            PopLayerLog.Logi("DefaultConfigManager.isValidConfigItem.return.urlContainsCheckFail");
        } else if (upToLimitPopupCount(configItem, popLayer)) {
            PopLayerLog.Logi("DefaultConfigManager.isValidConfigItem.return.upToLimitPopupCount");
        } else {
            result = true;
            PopLayerLog.Logi("DefaultConfigManager.isValidConfigItem.return.final");
        }

        return result;
    }

    /**
     * 是否在指定的Activity中出现, 因此需要在该Activity中出现时, 才会显示该浮层
     */
    private boolean checkMustAppearIn(DefaultPoplayerConfigItem config, Activity activity) {
        // A null or empty mustAppearIn allows every activity; otherwise it must equal the
        // activity's fully qualified class name exactly, e.g. "com.example.HomeActivity", with no
        // subclass or prefix match.
        String mustAppearInActivity = config.mustAppearIn;
        return null == mustAppearInActivity || "".equals(mustAppearInActivity) || mustAppearInActivity.equals(activity.getClass().getName());
    }

    /**
     * 如果有必须包含的paramContains字段, 则含有该字段, 才会显示
     */
    private boolean checkParamContains(DefaultPoplayerConfigItem config, PopLayer.Event event, PopLayer popLayer) {
        boolean result = true;
        String paramContains = config.paramContains;
        // Null and empty paramContains both mean no restriction; a null event param fails any
        // non-empty requirement.
        if (null != paramContains) {
            if (!"".equals(paramContains)) {
                String currentParam = event.param;
                // Plain substring test: paramContains "id=7" passes for param "a=1&id=7" and also
                // for "id=70".
                if (currentParam == null || !currentParam.contains(paramContains)) {
                    PopLayerLog.Logi("DefaultConfigManager.checkUrlContains.miss.currentParam{%s}.notContains.paramContain{%s}", currentParam, paramContains);
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * 出现 times 次之后就不再弹。
     * 如果 times 为 0 ，则代表不限制出现次数。
     */
    private boolean upToLimitPopupCount(DefaultPoplayerConfigItem config, PopLayer popLayer) {
        boolean result = true;
        //判断出现频率,以uuid为标志
        if (config.times == 0) {
            result = false;
        } else {
            // Counts are keyed by uuid, so items sharing a uuid share one count; a uuid never seen
            // counts as 0.
            final int localCount = popLayer.getPopCountsOfUuid(config.uuid, 0 /***默认0次**/);
            PopLayerLog.Logi("DefaultConfigManager.upToLimitPopupCount?localCount=%s&configTimes=%s", localCount, config.times);
            // Example: times = 3 with 2 earlier pops gives false (may show); with 3 earlier pops
            // it gives true (blocked).
            result = localCount < config.times ? false : true;
        }
        return result;
    }
}
