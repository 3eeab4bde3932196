// Stand-in for the Weibo SDK's profile opener: asks the Weibo app to show a user's page.
package com.sina.weibo.sdk.openapi.legacy;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class a {
    public static void a(Context context, String uid) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("sinaweibo://userinfo?uid=" + uid));
        if (!(context instanceof android.app.Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Log.w("WeiboProfile", "Weibo app not reachable", e);
        }
    }
}
