/*
 * Lets page JavaScript call Java methods on objects registered under a name. callMethod looks up
 * the object, finds a method of that name taking (Object, String) and checks that it carries
 * @WindVaneInterface. Instead of running the method on the calling thread, it posts the call to a
 * Handler on the main looper. handleMessage then invokes the method with the CallMethodContext as
 * its first argument and the JavaScript string as its second, so the target can reach the web
 * view, the bridge and the session id. The name-to-object map is guarded by locking on it; destroy
 * empties it.
 */
package android.taobao.windvane.webview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.hack.Hack;
import android.taobao.windvane.util.TaoLog;
import android.webkit.JavascriptInterface;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * windvane jsbridge，供js调用通过addJsObjectMap注册的对象上带@WindVaneInterface注解的方法
 * 调用在主线程中执行
 */
public class WindVaneJSBridge implements Handler.Callback{
	private final static String TAG = "HybridWindVane";
	private HybridWebView webview;
    /**
     * Maps a registered name to its target object; all access synchronizes on this map.
     */
    private HashMap<String,Object> jsobject; //接受jsbridge调用的对象
    /**
     * Message code for a pending call; any other code makes handleMessage return false.
     */
    private final int CALLMETHOD = 1;

    private Handler handler;

    /**
     * Passed to the target method as its Object argument, giving it the bridge, the web view and
     * the sid.
     */
    class CallMethodContext {
        Object classinstance;
        WindVaneJSBridge windvane;
        HybridWebView webview;
        Hack.HackedMethod hackmethod;
        String param;
        String sid;
    }

	public WindVaneJSBridge(HybridWebView webview) {
		this.webview = webview;
        jsobject = new HashMap<String, Object>();
        // Bound to the main looper, so handleMessage runs on the UI thread whatever thread
        // callMethod was called on.
        handler = new Handler(Looper.getMainLooper(), this);
	}

    public void addJsObjectMap(String jsobj, Object classinstance) {
        synchronized (jsobject) {
            // Registering the same name again replaces the earlier object.
            jsobject.put(jsobj, classinstance);
        }
    }

    public void destroy() {
        synchronized (jsobject) {
            // After this, every callMethod throws IllegalArgumentException until objects are
            // registered again.
            jsobject.clear();
        }
    }

    /**
     * JS调用Android
     * @param obj js对象
     * @param methodname js的方法名
     * @param param 参数
     * @param sid 会话id
     */
    @JavascriptInterface
    public void callMethod(String obj, String methodname, String param, String sid) {
        String msg = String.format("callMethod-obj:%s methos:%s param:%s sid:%s",obj,methodname,param,sid);
        TaoLog.d(TAG,msg);

        Object classinstance;
        // The lock covers only the lookup; reflection and posting happen outside it.
        synchronized (jsobject) {
            //异常检测
            if(!jsobject.containsKey(obj)) {
                throw new IllegalArgumentException(obj+" didn't found, you should call addJsObjectMap()");
            }

            //反射查找类和方法
            classinstance = jsobject.get(obj);
        }
        try {
            Hack.HackedClass<Object> hackclass = Hack.into(classinstance.getClass().getName());
            Hack.HackedMethod hackmethod = hackclass.method(methodname, Object.class, String.class);
            Method method = hackmethod.getMethod();

            //API开发规范之异常检测
            if (!method.isAnnotationPresent(WindVaneInterface.class)) {
                throw new IllegalArgumentException("Method " + method + " didn't has @WindVaneInterface annotation");
            }
            Class<?>[] pType = method.getParameterTypes();
            if (pType.length < 2) {
                throw new IllegalArgumentException("Method " + method + " has @WindVaneInterface annotation, it must has two parameter at least, first must be Object.class, second must be String.class");
            }
            if (pType[0] != Object.class || pType[1] != String.class) {
                throw new IllegalArgumentException("Method " + method + " has @WindVaneInterface annotation, it must has two parameter at least, first must be Object.class, second must be String.class");
            }

            //用handler转到主线程执行
            CallMethodContext callmethod = new CallMethodContext();
            callmethod.windvane = this;
            callmethod.webview = webview;
            callmethod.classinstance = classinstance;
            callmethod.hackmethod = hackmethod;
            callmethod.param = param;
            callmethod.sid =sid;
            Message msg2 = Message.obtain();
            msg2.what = CALLMETHOD;
            msg2.obj = callmethod;
            // callMethod returns as soon as the message is queued; the method itself runs later on
            // the main thread.
            handler.sendMessage(msg2);
        } catch (Hack.HackDeclaration.HackAssertionException e) {
            throw new IllegalArgumentException(obj+" didn't found, or "+methodname+"didn't found, pls check");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = true;
        switch (msg.what) {
            case CALLMETHOD:
                CallMethodContext callmethod = (CallMethodContext)msg.obj;

                Hack.HackedMethod hackmethod = callmethod.hackmethod;
                hackmethod.invoke(callmethod.classinstance,callmethod,callmethod.param);
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }
}
