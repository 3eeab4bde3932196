package com.taobao.avplayer.interactive;

import com.taobao.avplayer.component.DWComponent;

/**
 * A component and where it goes: layout "relative" (beside the video, align 4 below it) or
 * absolute (on the window).
 */
public class DWComponentInfo {
    public DWComponent component;
    public String layout;
    public int align;
}
