package com.taobao.fleamarket.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The program's start, not a test (it asserts nothing, and `mvn test` leaves it out):
 *
 *     mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Starts the gateway's replacement (and the chat relay) on this machine, then the Application from
 * the manifest and its launcher activity in Robolectric, and follows each activity that the code
 * starts; it plays the host's part for the services that the app starts and for the sticky connectivity
 * broadcast. For each screen it prints the visible texts and the tabs and draws the root view to
 * target/start-N-Name.png. The first start sees fresh data; the launcher is then started again in
 * the same run, as a second launch of the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private static final String LAUNCHER = "com.taobao.fleamarket.activity.InitActivity";
    /** Screens followed per start, at most. */
    private static final int MAX_SCREENS = 6;
    /** Real seconds a screen gets to leave (or to settle, when it stays; longer while what it shows changes). */
    private static final int SETTLE_SECONDS = Integer.getInteger("start.settle", 20);

    private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<String, ServiceController<? extends Service>>();

    /** The receivers that heard the network state. */
    private static final Set<BroadcastReceiver> NETWORK_HEARD = new HashSet<BroadcastReceiver>();

    private final File out = new File(System.getProperty("basedir", "."), "target");
    private int shot;

    @Test
    public void start() {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19); // the host's storage has free space (downloads check it)
        for (int launch = 1; launch <= 2; launch++) {
            System.out.println();
            System.out.println("=== start " + launch + (launch == 1 ? " (fresh data)" : " (again, same data)") + " ===");
            follow(launcherIntent());
        }
    }

    /**
     * The gateway's replacement and the chat relay, at the ports the app's environment gives; a port
     * in use is taken as one already running. Before the Application is created, so that what it
     * asks at once finds the gateway.
     */
    @BeforeClass
    public static void startServers() {
        server.gateway.Gateway gateway = new server.gateway.Gateway();
        try {
            System.out.println("gateway at " + gateway.start(server.gateway.Gateway.DEFAULT_PORT));
        } catch (BindException e) {
            System.out.println("gateway: port " + server.gateway.Gateway.DEFAULT_PORT + " in use, using the one running");
        } catch (Exception e) {
            System.out.println("gateway: " + e);
        }
        try {
            server.relay.Relay relay = new server.relay.Relay(server.relay.Relay.DEFAULT_VHOST);
            System.out.println("chat relay at tcp://127.0.0.1:" + relay.start(server.relay.Relay.DEFAULT_PORT));
            gateway.setRelay(relay); // chat messages sent through the gateway go on to it, as Gateway.main joins them
        } catch (BindException e) {
            System.out.println("chat relay: port " + server.relay.Relay.DEFAULT_PORT + " in use, using the one running");
        } catch (Exception e) {
            System.out.println("chat relay: " + e);
        }
    }

    private static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        String name = found.isEmpty() ? LAUNCHER : found.get(0).activityInfo.name;
        if (found.isEmpty()) {
            System.out.println("(the manifest names no launcher; starting " + LAUNCHER + ")");
        }
        return intent.setComponent(new ComponentName(app.getPackageName(), name)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Starts the activity of the intent, lets it run, shows it, and goes on to the activity that it starts. */
    private void follow(Intent intent) {
        List<Activity> started = new ArrayList<Activity>();
        for (int i = 0; i < MAX_SCREENS && intent != null; i++) {
            Activity activity = launch(intent);
            if (activity == null) {
                break;
            }
            started.add(activity);
            intent = settle(activity);
            show(activity);
            if (intent != null) {
                System.out.println("-> starts " + describe(intent));
            }
        }
        // A screen that closed itself (an ad, a guide) leaves the one below it in front.
        if (!started.isEmpty() && started.get(started.size() - 1).isFinishing()) {
            for (int i = started.size() - 2; i >= 0; i--) {
                if (!started.get(i).isFinishing()) {
                    System.out.println("-> back to " + started.get(i).getClass().getName());
                    settle(started.get(i));
                    show(started.get(i));
                    break;
                }
            }
        }
    }

    private static Activity launch(Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            name = info != null ? info.activityInfo.name : null;
        }
        if (name == null) {
            System.out.println("(no activity in the build answers " + describe(intent) + ")");
            return null;
        }
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent);
        } catch (Throwable e) {
            System.out.println("(" + name + " is not in the build: " + e + ")");
            return null;
        }
        try {
            controller.setup();
        } catch (Throwable e) {
            printError(name + " failed while starting", e);
        }
        return controller.get();
    }

    /** The host's part for the services that the app started: each is created once, then given each start command. */
    private static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : info != null ? info.serviceInfo.name : null;
            try {
                ServiceController<? extends Service> service = SERVICES.get(name);
                if (service == null && name != null) {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                    SERVICES.put(name, service);
                }
                if (service != null) {
                    service.withIntent(intent).startCommand(0, SERVICES.size());
                }
            } catch (Throwable e) {
                printError("service " + name + " failed", e);
            }
        }
    }

    /**
     * The host's part for the network: on a device the connectivity broadcast is sticky, so a receiver hears the
     * network state once it has registered, in a later turn of its thread (Robolectric would hand a sticky
     * broadcast on inside registerReceiver, before the registering code has finished). The chat channel
     * connects on it.
     */
    private static void hearNetwork() {
        for (final ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION) && NETWORK_HEARD.add(receiver.broadcastReceiver)) {
                new Handler(Looper.getMainLooper()).post(() ->
                        receiver.broadcastReceiver.onReceive(receiver.context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
            }
        }
    }

    /** Runs the main looper (splash delays, posted work) until the activity starts another one, or the time is up. */
    private static Intent settle(Activity activity) {
        long start = System.nanoTime();
        long end = start + TimeUnit.SECONDS.toNanos(SETTLE_SECONDS);
        // A screen that stays gets more time (up to three times as much) while what it shows still changes,
        // e.g. while its lists load from the gateway.
        long last = end + TimeUnit.SECONDS.toNanos(2L * SETTLE_SECONDS);
        List<String> shown = null;
        long changed = start;
        while (System.nanoTime() < end || (System.nanoTime() < last && System.nanoTime() - changed < TimeUnit.SECONDS.toNanos(3))) {
            try {
                // the looper's clock goes about as fast as the real one, so that the app's timeouts wait for the gateway's answers
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } catch (Throwable e) {
                printError(activity.getClass().getSimpleName() + " failed while running", e);
            }
            runServices();
            hearNetwork();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
            List<String> now = new ArrayList<String>();
            try {
                collect(activity.getWindow().getDecorView(), now, new ArrayList<String>());
            } catch (Throwable ignored) {
                // a view that fails to answer leaves the comparison to the next round
            }
            if (!now.equals(shown)) {
                shown = now;
                changed = System.nanoTime();
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    /** Prints what the screen shows (texts of visible views, the tabs, a dialog or toast on top) and draws it to a PNG. */
    private void show(Activity activity) {
        String name = activity.getClass().getSimpleName();
        System.out.println();
        System.out.println("--- screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        try {
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<String>();
            List<String> tabs = new ArrayList<String>();
            collect(root, texts, tabs);
            System.out.println("texts: " + (texts.isEmpty() ? "(none)" : String.join(" | ", texts)));
            if (!tabs.isEmpty()) {
                System.out.println("tabs (" + tabs.size() + "): " + String.join(" | ", tabs));
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                List<String> dialogTexts = new ArrayList<String>();
                collect(dialog.getWindow().getDecorView(), dialogTexts, new ArrayList<String>());
                System.out.println("dialog: " + String.join(" | ", dialogTexts));
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            File png = new File(out, "start-" + (++shot) + "-" + name + ".png");
            draw(root, png);
            System.out.println("picture: " + png.getPath());
        } catch (Throwable e) {
            printError("could not show " + name, e);
        }
    }

    /** Texts of the visible TextViews, in drawing order; a view group whose class names a tab bar gives one tab per child. */
    private static void collect(View view, List<String> texts, List<String> tabs) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            String cls = group.getClass().getSimpleName();
            boolean tabBar = (cls.contains("Tab") && (cls.contains("Indicator") || cls.contains("Widget") || cls.contains("Layout")))
                    && group.getChildCount() > 1;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (tabBar && child.getVisibility() == View.VISIBLE) {
                    List<String> tabTexts = new ArrayList<String>();
                    collect(child, tabTexts, new ArrayList<String>());
                    tabs.add((tabTexts.isEmpty() ? "(icon)" : String.join(" ", tabTexts)) + (child.isSelected() ? " [selected]" : ""));
                }
                collect(child, texts, tabs);
            }
        }
    }

    private static void draw(View root, File png) throws Exception {
        int width = root.getWidth();
        int height = root.getHeight();
        if (width <= 0 || height <= 0) {
            DisplayMetrics dm = root.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, dm.widthPixels, dm.heightPixels);
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        png.getParentFile().mkdirs();
        OutputStream os = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } finally {
            os.close();
        }
    }

    /** The exception and where it came from (the first frames of it and of its causes); the start goes on. */
    private static void printError(String what, Throwable e) {
        System.out.println("(" + what + ":)");
        for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
            System.out.println((t == e ? "  " : "  caused by ") + t);
            StackTraceElement[] frames = t.getStackTrace();
            for (int i = 0; i < Math.min(8, frames.length); i++) {
                System.out.println("      at " + frames[i]);
            }
        }
    }

    private static String describe(Intent intent) {
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.toString();
    }
}
