package android.taobao.windvane.security;

import android.content.Context;

/** The container's security settings, kept for the application once it is set up. */
public class SecurityManager {

    private static final SecurityManager INSTANCE = new SecurityManager();
    private Context context;

    public static SecurityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
        }
    }
}
