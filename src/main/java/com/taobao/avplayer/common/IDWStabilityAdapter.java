package com.taobao.avplayer.common;

import android.content.Context;

import com.taobao.avplayer.model.DWError;

/**
 * The host's stability monitor: the player reports each play's success or failure.
 */
public interface IDWStabilityAdapter {

    void commit(Context context, String module, String point, boolean success, DWError error);
}
