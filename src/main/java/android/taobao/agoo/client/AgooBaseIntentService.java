/*
 * Turns each push-service answer broadcast into a call on the app's subclass. onHandleIntent runs
 * on the IntentService worker thread and keeps only intents whose action starts with
 * ACTION_PREFIX. It strips that prefix and picks the abstract callback whose suffix matches; a
 * suffix that matches none is dropped without any call. Each callback gets the application context
 * and the ret_code extra, and the private helpers pull the typed payload extras that the callback
 * needs: messages, subscription status and list, or the config map.
 */
package android.taobao.agoo.client;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.taobao.agoo.client.DO.Message;
import android.taobao.agoo.client.DO.Subscibe;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The app's push callbacks. AgooService answers each request with a broadcast
 * (android.taobao.agoo.intent.REGISTRATION, MESSAGE, ...); AgooBroadcastReceiver hands it to the
 * app's subclass of this service, which calls the matching method with the answer's ret_code.
 */
public abstract class AgooBaseIntentService extends IntentService {

    public static final String ACTION_PREFIX = "android.taobao.agoo.intent.";

    public AgooBaseIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or a missing or foreign action, ends the call here before any extra is
        // read, so no callback fires.
        if (intent == null || intent.getAction() == null || !intent.getAction().startsWith(ACTION_PREFIX)) {
            return;
        }
        Context context = getApplicationContext();
        // When the ret_code extra is absent, each callback receives null.
        String ret = intent.getStringExtra("ret_code");
        // Example: the action android.taobao.agoo.intent.MESSAGE leaves "MESSAGE" here, which
        // selects onMessage.
        String action = intent.getAction().substring(ACTION_PREFIX.length());
        if ("REGISTRATION".equals(action)) {
            onRegistered(context, ret);
        } else if ("UNREGISTRATION".equals(action)) {
            onUnregistered(context, ret);
        } else if ("MESSAGE".equals(action)) {
            onMessage(context, ret, messages(intent));
        } else if ("MESSAGE_CONTENT".equals(action)) {
            onMessageContent(context, ret, messages(intent));
        } else if ("GET_SUBSCIRBE".equals(action)) {
            onGetSubscribe(context, ret, status(intent), subscribes(intent));
        } else if ("UPDATE_SUBSCIRBE".equals(action)) {
            onUpdateSubscribe(context, ret, status(intent), subscribes(intent));
        } else if ("UPDATE_CONFIG".equals(action)) {
            onUpdateConfig(context, ret, config(intent));
        } else if ("BIND_USER".equals(action)) {
            onBind(context, ret);
        } else if ("UNBIND_USER".equals(action)) {
            onUnbind(context, ret);
        }
    }

    private static Message[] messages(Intent intent) {
        Serializable messages = intent.getSerializableExtra("messages");
        // A missing extra, or anything other than a Message array under "messages", gives the
        // callback null rather than a ClassCastException.
        return messages instanceof Message[] ? (Message[]) messages : null;
    }

    private static Subscibe.SUBSCRIBE_STATUS status(Intent intent) {
        return Subscibe.SUBSCRIBE_STATUS.getStatus(intent.getStringExtra("subcribe_status"));
    }

    private static List<Subscibe> subscribes(Intent intent) {
        // Null when the extra is absent.
        return intent.getParcelableArrayListExtra("subcribe_list");
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, String> config(Intent intent) {
        Serializable config = intent.getSerializableExtra("config");
        // The instanceof test checks only that the value is a HashMap; key and value types are not
        // checked, hence the unchecked cast.
        return config instanceof HashMap ? (HashMap<String, String>) config : null;
    }

    protected abstract void onRegistered(Context context, String retCode);

    protected abstract void onUnregistered(Context context, String retCode);

    protected abstract void onMessage(Context context, String retCode, Message[] messages);

    protected abstract void onMessageContent(Context context, String retCode, Message[] messages);

    protected abstract void onGetSubscribe(Context context, String retCode, Subscibe.SUBSCRIBE_STATUS status, List<Subscibe> subscribes);

    protected abstract void onUpdateSubscribe(Context context, String retCode, Subscibe.SUBSCRIBE_STATUS status, List<Subscibe> subscribes);

    protected abstract void onUpdateConfig(Context context, String retCode, HashMap<String, String> config);

    protected abstract void onBind(Context context, String retCode);

    protected abstract void onUnbind(Context context, String retCode);
}
