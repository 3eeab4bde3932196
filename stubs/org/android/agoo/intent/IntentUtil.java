package org.android.agoo.intent;

import android.content.Context;
import android.content.Intent;

/** Builds the intents of push commands: action "<package>.intent.action.COMMAND", extra "command". */
public final class IntentUtil {

    private IntentUtil() {
    }

    public static String getAgooCommand(Context context) {
        return context.getPackageName() + ".intent.action.COMMAND";
    }

    public static Intent createComandIntent(Context context, String command) {
        Intent intent = new Intent(getAgooCommand(context));
        intent.setPackage(context.getPackageName());
        intent.putExtra("command", command);
        return intent;
    }
}
