package anet.channel.heartbeat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import anet.channel.SessionCenter;

/**
 * Broadcast receiver of system alarm
 * we can use it to receive alarm from the system when do something periodically
 */
public class BaseReceiver extends BroadcastReceiver {
    private static final String TAG = "BaseReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this action with command 1 triggers a ping; a missing extra reads as -1 and is
        // ignored.
        if ("anetwork.channel.intent.action.COMMAND".equals(intent.getAction())) {
            int commandInt = intent.getIntExtra("command", -1);
            switch (commandInt) {
            case 1:
                SessionCenter.getInstance().onPing();
                break;
            default:
                break;
            }
        }

    }
}
