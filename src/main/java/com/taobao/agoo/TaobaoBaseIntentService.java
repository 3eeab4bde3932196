/*
 * Dispatches each delivered intent by its action to one of five handlers that a subclass
 * implements. IntentService runs onHandleIntent on its own worker thread, one intent at a time, so
 * the handlers run off the main thread and never concurrently with each other. Registration
 * results arrive as the "registration_id" extra and errors as the "error" extra.
 */
package com.taobao.agoo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Receives what the push channel delivers and hands it to the app's handlers: a message (extras
 * "id", "body", "task_id"), a command on a shown notification (extra "command"), and the results
 * of registering.
 */
public abstract class TaobaoBaseIntentService extends IntentService {

    public static final String ACTION_MESSAGE = "com.taobao.agoo.intent.action.MESSAGE";
    public static final String ACTION_COMMAND = "com.taobao.agoo.intent.action.COMMAND";
    public static final String ACTION_REGISTERED = "com.taobao.agoo.intent.action.REGISTERED";
    public static final String ACTION_UNREGISTERED = "com.taobao.agoo.intent.action.UNREGISTERED";
    public static final String ACTION_ERROR = "com.taobao.agoo.intent.action.ERROR";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_ERROR = "error";

    public TaobaoBaseIntentService() {
        // IntentService uses this name for its worker thread.
        super("TaobaoBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is dropped without calling any handler.
        if (intent == null) {
            return;
        }
        // Every handler receives the application context, not the service itself.
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (ACTION_COMMAND.equals(action)) {
            onUserCommand(context, intent);
        } else if (ACTION_REGISTERED.equals(action)) {
            // getStringExtra returns null when the extra is missing, so the handlers can be passed
            // a null id.
            onRegistered(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
        } else if (ACTION_UNREGISTERED.equals(action)) {
            onUnregistered(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
        } else if (ACTION_ERROR.equals(action)) {
            onError(context, intent.getStringExtra(EXTRA_ERROR));
        } else {
            // Any action not matched above goes to onMessage, including ACTION_MESSAGE and a null
            // action; ACTION_MESSAGE has no branch of its own.
            onMessage(context, intent);
        }
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onUserCommand(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);
}
