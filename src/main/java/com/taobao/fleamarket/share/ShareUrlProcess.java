/*
 * Reads the ut_sk query parameter of an incoming intent's hierarchical URI and, when it has at
 * least three dot-separated parts, commits a TBS event with the full URI. Exceptions are
 * swallowed, and the method returns false on every path.
 */
package com.taobao.fleamarket.share;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.statistic.TBS;

public class ShareUrlProcess {
    public boolean process(Intent intent) {
        try {
            if (intent != null && intent.getData() != null) {
                Uri mUri = intent.getData();
                if (mUri != null) {
                    // 如果是HierarchicalUri 标准的Uri
                    if (mUri.isHierarchical()) {
                        String ut_sk = mUri.getQueryParameter("ut_sk");
                        if (!TextUtils.isEmpty(ut_sk)) {
                            String shareUrl = mUri.toString();
                            if (TextUtils.isEmpty(shareUrl)) {
                                shareUrl = mUri.toString();
                            }
                            // With ut_sk "a.b.c.d", the event gets "c" and from is "d"; with
                            // "a.b.c", from stays null; with fewer parts nothing is logged.
                            String[] utParams = ut_sk.split("\\.");
                            if (utParams.length > 2) {
                                String from = null;
                                if (utParams.length > 3) {
                                    from = utParams[3];
                                }

                                TBS.Ext.commitEvent(5004, from, utParams[2], shareUrl);
                            }
                        }
                    }
                }
            }
        }catch (Exception ignore){}

        return false;
    }
}
