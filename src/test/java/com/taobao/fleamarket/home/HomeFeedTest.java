package com.taobao.fleamarket.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.activity.mycity.MyCityFragment;
import com.taobao.fleamarket.activity.mycity.RequireCity;
import com.taobao.fleamarket.constant.FishApplicationInfo;
import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.home.view.BannerItemView;
import com.taobao.fleamarket.home.view.CardItemView;
import com.taobao.fleamarket.menu.MainNavigateTabViewPager;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.util.ApplicationUtil;

import com.taobao.login4android.Login;
import com.taobao.login4android.login.TaobaoLoginCaller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;
import server.gateway.Gateway;

/**
 * The home screen shows what the server configures (seed.json): its banner, the five entries with
 * their links, the ponds near the user and the cards between the items; 同城 opens my city, a theme card the theme's items.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    private final Gateway gateway = new Gateway();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        System.setProperty(MtopSetting.GATEWAY_PROPERTY, gateway.start(0));
    }

    @After
    public void tearDown() throws Exception {
        // the screens go as the app leaves them, each removing its callbacks
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty(MtopSetting.GATEWAY_PROPERTY);
        gateway.stop();
        // the place that the start took from the setting
        FishApplicationInfo info = ApplicationUtil.getFishApplicationInfo();
        info.setDivision(null);
        info.setLat(null);
        info.setLon(null);
        info.setaMapLocation(null);
        Field city = RequireCity.class.getDeclaredField("_instance");
        city.setAccessible(true);
        city.set(null, null);
    }

    @Test
    public void homeShowsTheServersContentAndItsLinksOpenTheirScreens() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("amap_location", 0).edit()
                .putString("lat", "30.27").putString("lon", "120.13").putString("province", "浙江省")
                .putString("city", "杭州市").putString("district", "西湖区").commit();
        MainActivity main = keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(main).getNextStartedActivity(); // the advert screen of the first start
        View home = ((MainNavigateTabViewPager) main.findViewById(R.id.id_pager)).getCurrentPrimaryItem().getView();
        ViewGroup entries = (ViewGroup) home.findViewById(R.id.top_category_group);
        waitFor(() -> entries.getChildAt(2).hasOnClickListeners());
        assertNotNull("the banner", find(home, BannerItemView.class));
        assertTrue("the 同城 entry", texts(entries.getChildAt(2)).contains("[同城]"));

        entries.getChildAt(2).performClick();
        Intent city = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCityFragment.class.getName(), main.getPackageManager()
                .resolveActivity(city, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);

        // once the place is known, the ponds near it in the row under the entries (the seeded pond); a tap opens it
        ListView list = (ListView) home.findViewById(R.id.list_view);
        waitFor(() -> list.getChildAt(1) != null && texts(list.getChildAt(1)).contains("[西湖骑行塘]"));
        list.getChildAt(1).findViewById(R.id.home_pond_root).performClick();
        assertEquals(PondActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the cards stand between the feed's items once both answers came
        List<CardItemView> cards = new ArrayList<>();
        waitFor(() -> cards(list, cards).size() == 4);
        assertTrue(texts(cards.get(2)).contains("[周末一起骑车]"));

        cards.get(1).performClick(); // the theme card
        Intent topic = shadowOf(main).getNextStartedActivity();
        Activity theme = keep(Robolectric.buildActivity(Class.forName(topic.getComponent().getClassName()).asSubclass(Activity.class), topic).setup()).get();
        ListView items = find(theme.getWindow().getDecorView(), ListView.class);
        waitFor(() -> items.getAdapter().getCount() > 4);
        Adapter shown = items.getAdapter();
        assertTrue(texts(shown.getView(1, null, items)).contains("二手笔记本电脑"));
        assertTrue(texts(shown.getView(2, null, items)).contains("九成新自行车"));
    }

    /** A signed-in user likes a feed row from its more-actions popup (the row tells whether the user liked it). */
    @Test
    public void aFeedRowsLikeIsKept() throws Exception {
        TaobaoLogin.getInstance().init(RuntimeEnvironment.getApplication(), LoginConfig.newBuilder().setEnv(LoginConfig.Env.RELEASE).build());
        long now = System.currentTimeMillis() / 1000;
        new TaobaoLoginCaller().onLoginSuccess("sid-1", "ecode-1", "fish", "7", "http://pic", "auto-token",
                "sso-token", new String[0], new String[]{"cookie=1"}, null, now + 3600, now);
        try {
            MainActivity main = keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
            View home = ((MainNavigateTabViewPager) main.findViewById(R.id.id_pager)).getCurrentPrimaryItem().getView();
            ListView list = (ListView) home.findViewById(R.id.list_view);
            View[] more = new View[1];
            waitFor(() -> (more[0] = list.findViewById(R.id.more_action)) != null);
            BaseItemInfo item = (BaseItemInfo) more[0].getTag();
            assertEquals("false", item.subscribed);

            more[0].performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.like).performClick();
            waitFor(() -> "true".equals(item.subscribed));
        } finally {
            Login.logout(RuntimeEnvironment.getApplication());
            Mtop.instance(RuntimeEnvironment.getApplication()).logout();
        }
    }

    /** The list's cards, as its adapter gives them, into cards. */
    private static List<CardItemView> cards(ListView list, List<CardItemView> cards) {
        cards.clear();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row instanceof CardItemView) {
                cards.add((CardItemView) row);
            }
        }
        return cards;
    }

    private <T extends Activity> ActivityController<T> keep(ActivityController<T> screen) {
        screens.add(screen);
        return screen;
    }

    /** The texts shown under the view, each in brackets. */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder(v instanceof TextView ? "[" + ((TextView) v).getText() + "]" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The first view of the class under root (the shown one, for a list). */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && (root.isShown() || type != ListView.class)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper (its clock too) until the condition holds, for at most 5 seconds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }
}
