package com.taobao.avplayer.protocol;

import com.taobao.avplayer.model.DWResponse;

/**
 * Reads the interactive video's description out of the gateway's answer.
 */
public final class InteractiveObjectParser {

    private InteractiveObjectParser() {
    }

    public static DWInteractiveVideoObject parse(DWResponse response) {
        if (response == null || response.data == null || response.data.isEmpty()) {
            return null;
        }
        return new DWInteractiveVideoObject(response.data);
    }
}
