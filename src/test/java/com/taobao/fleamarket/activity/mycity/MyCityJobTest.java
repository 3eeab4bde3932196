package com.taobao.fleamarket.activity.mycity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.activity.mycity.view.MyCityKeyWordView;
import com.taobao.fleamarket.activity.mycity.view.MyCityPullToRefreshListView;
import com.taobao.fleamarket.activity.search.SearchResultActivity;
import com.taobao.fleamarket.constant.FishApplicationInfo;
import com.taobao.fleamarket.menu.MainNavigateTabViewPager;
import com.taobao.fleamarket.post.bean.ItemPostDO;
import com.taobao.fleamarket.util.ApplicationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mtopsdk.mtop.intf.MtopSetting;
import server.gateway.Gateway;

/** 同城 on the home screen opens my city, listing the items of the user's city; a hot keyword opens its search; choosing another city lists that city's. */
@RunWith(RobolectricTestRunner.class)
public class MyCityJobTest {
    private final Gateway gateway = new Gateway();
    private String base;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        base = gateway.start(0);
        System.setProperty(MtopSetting.GATEWAY_PROPERTY, base);
        publish("West Lake kite 西湖风筝", "杭州");
        publish("Bund postcard 外滩明信片", "上海");
    }

    @After
    public void tearDown() throws Exception {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty(MtopSetting.GATEWAY_PROPERTY);
        gateway.stop();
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
    public void myCityListsTheItemsOfTheUsersCityAndOfTheCityChosen() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("amap_location", 0).edit()
                .putString("lat", "30.27").putString("lon", "120.13").putString("province", "浙江省")
                .putString("city", "杭州市").putString("district", "西湖区").commit();
        MainActivity main = keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        shadowOf(main).getNextStartedActivity(); // the advert screen of the first start
        View home = ((MainNavigateTabViewPager) main.findViewById(R.id.id_pager)).getCurrentPrimaryItem().getView();
        ViewGroup entries = (ViewGroup) home.findViewById(R.id.top_category_group);
        for (int i = 0; i < 200 && !entries.getChildAt(2).hasOnClickListeners(); i++) {
            Thread.sleep(25);
            idle();
        }
        List<String> entry = new ArrayList<String>();
        texts(entries.getChildAt(2), entry);
        assertTrue(entry.toString(), entry.contains("同城"));
        entries.getChildAt(2).performClick();
        Activity city = start(shadowOf(main).getNextStartedActivity());

        List<String> shown = rowsOnceFilled(city);
        assertTrue(shown.toString(), shown.contains("West Lake kite 西湖风筝"));
        assertFalse(shown.toString(), shown.contains("Bund postcard 外滩明信片"));

        // a hot keyword cell opens the search of its keyword in the city
        ((MyCityPullToRefreshListView) city.findViewById(R.id.mycity_listview)).getRefreshableView().setSelection(0);
        idle();
        MyCityKeyWordView keywords = (MyCityKeyWordView) city.findViewById(R.id.mycity_keyword);
        // the keywords come with the city's own answer, which may come after the items'
        for (int i = 0; i < 200 && keywords.getChildAt(0).getTag() == null; i++) {
            Thread.sleep(25);
            idle();
        }
        keywords.getChildAt(0).performClick();
        Activity search = start(shadowOf(city).getNextStartedActivity());
        assertTrue(search instanceof SearchResultActivity);
        ListView found = (ListView) search.findViewById(R.id.search_result_list_view);
        for (int i = 0; i < 200 && found.getAdapter().getCount() <= found.getFooterViewsCount(); i++) {
            Thread.sleep(25);
            idle();
        }
        found.setSelection(0);
        idle();
        List<String> results = new ArrayList<String>();
        texts(found.getChildAt(0), results);
        assertTrue(results.toString(), results.contains("West Lake kite 西湖风筝"));

        // another city, from the hot cities of the city chooser
        city.findViewById(R.id.change_city).performClick();
        Intent choose = shadowOf(city).getNextStartedActivity();
        Activity chooser = start(choose);
        ListView cities = (ListView) chooser.findViewById(R.id.cities_listview);
        View shanghai = null;
        for (int i = 0; i < cities.getChildCount() && shanghai == null; i++) {
            List<String> text = new ArrayList<String>();
            texts(cities.getChildAt(i), text);
            shanghai = text.contains("上海") ? cities.getChildAt(i) : null;
        }
        assertNotNull("上海 is offered", shanghai);
        shanghai.performClick();
        assertTrue(chooser.isFinishing());
        shadowOf(city).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        idle();

        shown = rowsOnceFilled(city);
        // the title too shows the city's own answer
        TextView cityName = (TextView) city.findViewById(R.id.city_name);
        for (int i = 0; i < 200 && !"上海".equals(cityName.getText().toString()); i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals("上海", cityName.getText().toString());
        assertTrue(shown.toString(), shown.contains("Bund postcard 外滩明信片"));
        assertFalse(shown.toString(), shown.contains("West Lake kite 西湖风筝"));
    }

    /** The texts of the list's item rows once the gateway's answer filled it, scrolled to the first row. */
    private static List<String> rowsOnceFilled(Activity activity) throws InterruptedException {
        ListView list = ((MyCityPullToRefreshListView) activity.findViewById(R.id.mycity_listview)).getRefreshableView();
        int headers = list.getHeaderViewsCount();
        for (int i = 0; i < 200 && list.getAdapter().getCount() <= headers + list.getFooterViewsCount(); i++) {
            Thread.sleep(25);
            idle();
        }
        list.setSelection(headers);
        idle();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getFirstVisiblePosition() + i;
            if (position >= headers && position < list.getAdapter().getCount() - list.getFooterViewsCount()) {
                texts(list.getChildAt(i), shown);
            }
        }
        shown.removeAll(Arrays.asList(""));
        return shown;
    }

    private Activity start(Intent intent) {
        assertNotNull("a screen is started", intent);
        try {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : RuntimeEnvironment.getApplication()
                    .getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            Activity activity = keep(Robolectric.buildActivity(type, intent).setup()).get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private <T extends Activity> ActivityController<T> keep(ActivityController<T> screen) {
        screens.add(screen);
        return screen;
    }

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private void publish(String title, String city) throws Exception {
        ItemPostDO post = new ItemPostDO();
        post.setTitle(title);
        post.setReservePrice(1000L);
        post.setCity(city);
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "gw/com.taobao.idle.item.publish.picurl/4.0/").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("x-uid", "77");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(JSON.toJSONString(post), "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(200, conn.getResponseCode());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
