/*
 * Holds one pop-up layer config as public fields and exposes them through the IConfigItem getters,
 * keeping the raw JSON text only for toString. The start and end times are converted to epoch
 * milliseconds on every call, and each accepts either the date pattern or a plain number.
 */
package com.alibaba.poplayer.impl;

import com.alibaba.poplayer.norm.IConfigItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DefaultPoplayerConfigItem implements IConfigItem {
    /**
     * Shared by both timestamp getters; times are read in the device's default time zone, because
     * Locale only sets symbols and not the zone.
     */
    private static final SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private String json;

    /**
     * 访问该浮层的URL地址,通常为HTML5地址，可以支持离线包URL.(如果 mustPackageApp 为true,则仅支持离线包)
     */
    public String url;

    /**
     * 浮层接受自定义的模宽
     */
    public double modalThreshold;
    /**
     * 用于唯一标识该浮层
     */
    public String uuid;

    /**
     * 用于打开PopLayer的URI
     */
    public String uri;

    /**
     * 用于配置表展示调试信息
     */
    public String debugInfo;

    /**
     * 是否忽略[startTime, endTime]有效期时间
     * 默认是不忽略有效期.
     */
    public boolean appear;

    /**
     * 用于拦截Activity的某些事件，需要在出现这个的Activity中才显示
     */
    public String mustAppearIn;

    /**
     * 用于拦截页面的某些事件, 需要页面中包含paramContains的字符串, 才弹出弹窗
     */
    public String paramContains;

    /**
     * 最多显示几次，0 为不限次数
     */
    public int times;

    /**
     * 浮层出现的开始时间, 格式为 yyyy-MM-dd HH:mm:ss
     */
    public String startTime;

    /**
     * 浮层出现的结束时间, 格式为 yyyy-MM-dd HH:mm:ss
     */
    public String endTime;

    /**
     * 是否显示关闭按钮
     */
    public boolean showCloseBtn;

    /**
     * 是否启用硬件加速
     */
    public boolean enableHardwareAcceleration;

    /**
     * 是否启用离线管理
     */
    public boolean mustPackageApp;


    @Override
    public void setJsonString(String jsonString) {
        this.json = jsonString;
    }

    @Override
    public String toString() {
        // Returns null until setJsonString has been called.
        return this.json;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public double getModalThreshold() {
        return this.modalThreshold;
    }

    @Override
    public String getUuid() {
        return this.uuid;
    }

    @Override
    public String getUri() {
        return this.uri;
    }

    @Override
    public String getDebugInfo() {
        return this.debugInfo;
    }

    @Override
    public boolean ignoreTime() {
        // ignoreTime reports the appear flag, so appear = true means the [startTime, endTime]
        // window is skipped.
        return this.appear;
    }

    @Override
    public long getStartTimeStamp() {
        long result;
        try {
            // Text in the yyyy-MM-dd HH:mm:ss pattern parses directly; a numeric string that does
            // not fit the pattern falls through to Long.parseLong and is read as milliseconds.
            result = sFormat.parse(startTime).getTime();
        } catch (ParseException ignore) {
            // Text that fits neither form throws NumberFormatException out of this getter, since
            // nothing here catches it.
            result = Long.parseLong(startTime);
        }
        return result;
    }

    @Override
    public long getEndTimeStamp() {
        long result;
        try {
            result = sFormat.parse(endTime).getTime();
        } catch (ParseException ignore) {
            // Same fallback as getStartTimeStamp, applied to endTime.
            result = Long.parseLong(endTime);
        }
        return result;
    }
}
