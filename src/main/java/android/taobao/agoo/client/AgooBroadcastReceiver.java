package android.taobao.agoo.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives AgooService's answers (android.taobao.agoo.intent.*, category: this app's package) and
 * hands each to the app's push callbacks, the AgooBaseIntentService subclass named
 * &lt;package&gt;.AgooIntentService.
 */
public class AgooBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setClassName(context, context.getPackageName() + ".AgooIntentService");
        context.startService(service);
    }
}
