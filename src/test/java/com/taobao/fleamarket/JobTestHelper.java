package com.taobao.fleamarket;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.android.remoteobject.clientapi.ClientApiHandler;
import com.taobao.android.remoteobject.top.TopHandler;
import com.taobao.fleamarket.activity.mycity.RequireCity;
import com.taobao.fleamarket.constant.FishApplicationInfo;
import com.taobao.fleamarket.datamanage.mission.MissionManager;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.login.TaobaoLoginCaller;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;
import server.gateway.Gateway;

/**
 * What the job tests share: the gateway that the app talks to, on a free port; a user signed in as the login caller
 * takes the account gateway's answer; the screens that a test opened, destroyed newest first as the app leaves them;
 * calls to the gateway as a user; and the waits on the main looper and the searches for shown texts.
 */
public final class JobTestHelper {
    public final Gateway gateway = new Gateway();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private String base;

    /** Starts the gateway on a free port and points the app (its gateway, open platform and client api addresses) at it; its address. */
    public String startGateway() throws Exception {
        base = gateway.start(0);
        System.setProperty(MtopSetting.GATEWAY_PROPERTY, base);
        TopHandler.getDefault().setEnv(TopHandler.TopEnv.Release); // the older forms too, as the start sets them from the setting
        ClientApiHandler.getDefault().setHost(base + "api");
        return base;
    }

    /** Signs the user in as the login caller takes the account gateway's answer: the session, and the network SDK's. */
    public static void signIn(String uid, String nick) {
        Application app = RuntimeEnvironment.getApplication();
        TaobaoLogin.getInstance().init(app, LoginConfig.newBuilder().setEnv(LoginConfig.Env.RELEASE).build());
        long now = System.currentTimeMillis() / 1000;
        new TaobaoLoginCaller().onLoginSuccess("sid-" + uid, "ecode-" + uid, nick, uid, "http://pic", "auto-token",
                "sso-token", new String[0], new String[]{"cookie=1"}, null, now + 3600, now);
    }

    /** Destroys the kept screens newest first (as the app leaves them, each removing its callbacks), signs out, stops the gateway. */
    public void finish() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        Login.logout(RuntimeEnvironment.getApplication());
        Mtop.instance(RuntimeEnvironment.getApplication()).logout();
        System.clearProperty(MtopSetting.GATEWAY_PROPERTY);
        gateway.stop();
        MissionManager.getInstance().reset(); // the missions that the app keeps in memory go with the user
    }

    /** Keeps the screen, to be destroyed when the test ends. */
    public <T extends Activity> ActivityController<T> keep(ActivityController<T> screen) {
        screens.add(screen);
        return screen;
    }

    /** Starts and keeps the activity that the intent names or, for a link, the one that declares its host; then idles. */
    public Activity start(Intent intent) throws Exception {
        assertNotNull("a screen is started", intent);
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
        Activity activity = keep(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup()).get();
        idle();
        return activity;
    }

    /** Starts and keeps the screen of that class that the activity started. */
    public <T extends Activity> T open(Activity from, Class<T> screen) {
        return keep(Robolectric.buildActivity(screen, started(from, screen)).setup()).get();
    }

    /** The intent of the screen of that class that the activity started, after idling. */
    public static Intent started(Activity from, Class<?> screen) {
        idle();
        Intent started;
        do {
            started = shadowOf(from).getNextStartedActivity();
        } while (started != null && !screen.getName().equals(started.getComponent().getClassName()));
        assertNotNull(screen.getSimpleName() + " opens", started);
        return started;
    }

    /** The gateway's whole answer to a call of the api ("name/version") with the data, made as the user uid (or none). */
    public JSONObject answer(String apiAndVersion, String data, String uid) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "gw/" + apiAndVersion + "/").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        if (uid != null) {
            conn.setRequestProperty("x-uid", uid);
        }
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
        }
        try (InputStream in = conn.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /** The data of the gateway's answer to a call made as the user uid (or none). */
    public JSONObject call(String apiAndVersion, String data, String uid) throws Exception {
        return answer(apiAndVersion, data, uid).getJSONObject("data");
    }

    /** Publishes the item (its JSON, as the publish page sends it) as the user uid; its id. */
    public String publish(String item, String uid) throws Exception {
        return call("com.taobao.idle.item.publish.picurl/4.0", item, uid).getString("itemId");
    }

    /** Uploads a 40x30 PNG picture to the gateway's folder; its address. */
    public String upload(String folder) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "upload/" + folder).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(png.toByteArray());
        }
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The device's place as the location setting keeps it: 杭州市西湖区. */
    public static void placeInHangzhou() {
        RuntimeEnvironment.getApplication().getSharedPreferences("amap_location", 0).edit()
                .putString("lat", "30.27").putString("lon", "120.13").putString("province", "浙江省")
                .putString("city", "杭州市").putString("district", "西湖区").commit();
    }

    /** Forgets the place that the start took from the setting, and the city required of it. */
    public static void forgetPlace() throws Exception {
        FishApplicationInfo info = ApplicationUtil.getFishApplicationInfo();
        info.setDivision(null);
        info.setLat(null);
        info.setLon(null);
        info.setaMapLocation(null);
        Field city = RequireCity.class.getDeclaredField("_instance");
        city.setAccessible(true);
        city.set(null, null);
    }

    /** Points what the app keeps of the first Application it saw (which outlives a test), it and its cache folder, at this test's. */
    public static void useThisApplication() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"application", "cacheDir"}) {
            Field kept = ApplicationUtil.class.getDeclaredField(name);
            kept.setAccessible(true);
            kept.set(null, name.equals("application") ? app : app.getCacheDir().getAbsolutePath());
        }
    }

    /** Drops the screens that the main screen's start opens for a signed-in user: the login mission's, once the guide missions are answered. */
    public static void dropStartScreens(Activity main) throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "USER_LOGIN".equals(sent.getAction())));
        idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds; fails if it never does. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /** Runs the main looper and its clock (100 ms a try) until the condition holds, for at most 200 tries; fails if it never does. */
    public static void runClockUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.call());
    }

    /** What the supplier gives once it gives something, idling briefly before each try, for at most 10 seconds. */
    public static <T> T await(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            idleBriefly();
            T got = what.get();
            if (got != null) {
                return got;
            }
        }
        throw new AssertionError("not shown within 10 s");
    }

    /** Lets the main looper run for a moment of its clock (frames, delays), and the network threads for as long. */
    public static void idleBriefly() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        Thread.sleep(25);
    }

    /** Runs the main looper through 2 seconds of its clock. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The view under root that shows the text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown view under root that shows the text, or null. */
    public static View shownWithText(View root, String text) {
        View found = root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString()) ? root : null;
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = shownWithText(((ViewGroup) root).getChildAt(i), text);
        }
        return found;
    }

    /** The texts of the shown text views under the view, into the list. */
    public static void texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
