/*
 * Resolves a module address or ModuleInfo to a real URL through a shared WapModule and then opens
 * an Activity on that URL. gotoModule records the caller's Context and the target Activity class
 * in fields, then passes this object as the listener to WapModule.getRealUrl. When callback runs,
 * it reads those fields to either start the Activity with the URL and post data or show an error
 * toast. The fields hold one pending request, so a new gotoModule call replaces the target of any
 * request whose callback has not yet run.
 */
package android.taobao.windvane;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.activity.SimpleHybridActivity;
import android.taobao.windvane.module.ModuleInfo;
import android.taobao.windvane.module.WapModule;
import android.taobao.windvane.module.WapModuleListener;
import android.taobao.windvane.util.TaoLog;
import android.widget.Toast;

/**
 * WAP组件
 * 
 *
 */
public class WapPlugin implements WapModuleListener {

    /**
     * Lazily created single instance returned by getInstance.
     */
    private static WapPlugin wapPlugin;
    private Context context;
    /**
     * Activity class to start on success; each gotoModule call sets it.
     */
    private Class<?> cls;
    /**
     * Built once from the application Context on first use and reused by later calls.
     */
    private WapModule wapModule;

    public static WapPlugin getInstance() {
        if (wapPlugin == null) {
            wapPlugin = new WapPlugin();
        }

        return wapPlugin;
    }

    private WapPlugin() {
    }

    /**
     * 组件逻辑。使用默认的Activity进行跳转
     * 
     * @param context
     * @param mUrl
     *            组件地址
     */
    public void gotoModule(Context context, String mUrl) {
        gotoModule(context, mUrl, SimpleHybridActivity.class);
    }

    /**
     * 组件逻辑。使用指定的Activity进行跳转
     * 
     * @param context
     * @param mUrl
     *            组件地址
     * @param cls
     *            指定的Activity
     */
    public void gotoModule(Context context, String mUrl, Class<?> cls) {
        this.cls = cls;
        this.context = context;
        if (wapModule == null) {
            wapModule = new WapModule((Application) context.getApplicationContext());
        }
        // The result comes back through callback on this object, which uses the context and cls
        // set just above.
        wapModule.getRealUrl(mUrl, this);
    }

    /**
     * 组件逻辑。使用默认的Activity进行跳转
     * 
     * @param context
     * @param info
     *            模块对象
     */
    public void gotoModule(Context context, ModuleInfo info) {
        gotoModule(context, info, SimpleHybridActivity.class);
    }

    /**
     * 组件逻辑。使用指定的Activity进行跳转
     * 
     * @param context
     * @param info
     *            模块对象
     * @param cls
     *            指定的Activity
     */
    public void gotoModule(Context context, ModuleInfo info, Class<?> cls) {
        this.cls = cls;
        this.context = context;
        if (wapModule == null) {
            wapModule = new WapModule((Application) context.getApplicationContext());
        }
        wapModule.getRealUrl(info, this);
    }

    /**
     * 跳转
     * 
     * @param url
     * @param data
     */
    private void jumpTo(String url, byte[] data) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, cls);
        mIntent.putExtra("URL", url);
        mIntent.putExtra("DATA", data);
        // The extras "URL" and "DATA" are the keys SimpleHybridActivity reads in onCreate.
        context.startActivity(mIntent);
    }

    @Override
    public void callback(String moduleName, String url, byte[] data, int resCode, String errorDiscription) {
        // A resCode of 1 with a null url does nothing, and codes other than 0 and 1 only clear the
        // context.
        if (resCode == 1) {
            if (url != null) {
                if (TaoLog.getLogStatus()) {
                    TaoLog.d("WapPlugin", "gotoModule module success. moduleName=" + moduleName + ";url="
                            + url);
                }
                jumpTo(url, data);
            }
        }

        if (resCode == 0) {
            if (TaoLog.getLogStatus()) {
                TaoLog.w("WapPlugin", "gotoModule module not exist.moduleName=" + moduleName + ";url="
                        + url + ";resCode=" + resCode + ";resCode=" + resCode);
            }
            Toast.makeText(context, "对不起，解析组件时，发生错误:" + errorDiscription, Toast.LENGTH_SHORT).show();
        }
        // Cleared after every callback so the Context is not held. jumpTo and the toast therefore
        // depend on gotoModule having set it for the current request.
        context = null;
    }

}
