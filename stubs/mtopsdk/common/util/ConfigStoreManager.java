package mtopsdk.common.util;

import android.content.Context;

/** Keeps small settings in SharedPreferences: one store per name, keys prefixed. */
public class ConfigStoreManager {

    private static final ConfigStoreManager INSTANCE = new ConfigStoreManager();

    public static ConfigStoreManager getInstance() {
        return INSTANCE;
    }

    public String getConfigItem(Context context, String store, String prefix, String key) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(store, Context.MODE_PRIVATE).getString(prefix + key, null);
    }

    public boolean saveConfigItem(Context context, String store, String prefix, String key, String value) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences(store, Context.MODE_PRIVATE).edit().putString(prefix + key, value).commit();
    }
}
