package org.android.agoo.control;

import android.content.Context;

import org.android.agoo.common.MsgDO;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the push server's report channel: there is no push server here; reported
 * message statuses are kept in memory (getReported).
 */
public class NotifManager {

    private static final List<MsgDO> REPORTED = new ArrayList<MsgDO>();

    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    public void reportNotifyMessage(MsgDO msg) {
        if (msg != null) {
            synchronized (REPORTED) {
                REPORTED.add(msg);
            }
        }
    }

    public static List<MsgDO> getReported() {
        synchronized (REPORTED) {
            return new ArrayList<MsgDO>(REPORTED);
        }
    }
}
