package com.taobao.fleamarket.activity.mycity;

import static com.taobao.fleamarket.JobTestHelper.forgetPlace;
import static com.taobao.fleamarket.JobTestHelper.idle;
import static com.taobao.fleamarket.JobTestHelper.placeInHangzhou;
import static com.taobao.fleamarket.JobTestHelper.texts;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.activity.mycity.view.MyCityKeyWordView;
import com.taobao.fleamarket.activity.mycity.view.MyCityPullToRefreshListView;
import com.taobao.fleamarket.activity.mycity.view.MyCityTitleBar;
import com.taobao.fleamarket.activity.search.SearchResultActivity;
import com.taobao.fleamarket.menu.MainNavigateTabViewPager;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.post.bean.ItemPostDO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 同城 on the home screen opens my city, listing the items and the ponds of the user's city; a pond and a hot keyword
 * open; choosing another city lists that city's. The pinned filter bar shows only while the list is past its header.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCityJobTest {
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        job.startGateway();
        publish("West Lake kite 西湖风筝", "杭州");
        publish("Bund postcard 外滩明信片", "上海");
    }

    @After
    public void tearDown() throws Exception {
        job.finish();
        forgetPlace();
    }

    @Test
    public void myCityListsTheItemsOfTheUsersCityAndOfTheCityChosen() throws Exception {
        placeInHangzhou();
        Activity city = openMyCity();

        waitFor(() -> rows(city).contains("West Lake kite 西湖风筝"));
        List<String> shown = rows(city);
        assertTrue(shown.toString(), shown.contains("West Lake kite 西湖风筝"));
        assertFalse(shown.toString(), shown.contains("Bund postcard 外滩明信片"));

        // a hot keyword cell opens the search of its keyword in the city
        ((MyCityPullToRefreshListView) city.findViewById(R.id.mycity_listview)).getRefreshableView().setSelection(0);
        idle();
        // the city's ponds (the seeded one) in their row; a tap opens the pond
        View[] pond = new View[1];
        waitFor(() -> (pond[0] = JobTestHelper.shownWithText(city.findViewById(R.id.mycity_fishpond), "西湖骑行塘")) != null);
        assertTrue("the pond is seen", pond[0].getHeight() > 0);
        ((View) pond[0].getParent()).performClick();
        assertEquals(PondActivity.class.getName(), shadowOf(city).getNextStartedActivity().getComponent().getClassName());
        MyCityKeyWordView keywords = (MyCityKeyWordView) city.findViewById(R.id.mycity_keyword);
        // the keywords come with the city's own answer, which may come after the items'
        for (int i = 0; i < 200 && keywords.getChildAt(0).getTag() == null; i++) {
            Thread.sleep(25);
            idle();
        }
        keywords.getChildAt(0).performClick();
        Activity search = job.start(shadowOf(city).getNextStartedActivity());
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
        ((View) city.findViewById(R.id.city_name).getParent()).performClick(); // a tap on the city's name
        Intent choose = shadowOf(city).getNextStartedActivity();
        Activity chooser = job.start(choose);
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

        waitFor(() -> rows(city).contains("Bund postcard 外滩明信片")); // the new city's rows, not the old ones still shown
        shown = rows(city);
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

    @Test
    public void thePinnedFilterBarIsHiddenWhenTheListIsBackAtItsTop() throws Exception {
        placeInHangzhou();
        Activity city = openMyCity();
        waitFor(() -> rows(city).contains("West Lake kite 西湖风筝"));
        ListView list = ((MyCityPullToRefreshListView) city.findViewById(R.id.mycity_listview)).getRefreshableView();
        View pinned = city.findViewById(R.id.city_search_filter);
        // the scrolling filter bar just under the title bar: the pinned one takes over
        list.setSelectionFromTop(1, MyCityTitleBar.computeTitleBarHeight(city));
        idle();
        assertEquals(View.VISIBLE, pinned.getVisibility());
        // on past the bar, then back to the top, where the header fills the list
        list.setSelection(list.getHeaderViewsCount());
        idle();
        list.setSelection(0);
        idle();
        assertEquals(View.INVISIBLE, pinned.getVisibility());
    }

    @Test
    public void theCategoriesOfTheCityTurnPageByPage() throws Exception {
        for (int i = 0; i < 25; i++) { // 25 categories: four pages of eight
            ItemPostDO post = new ItemPostDO();
            post.setTitle("Kite " + i);
            post.setReservePrice(1000L);
            post.setCity("杭州");
            post.setCategoryId(60000L + i);
            post.setCategoryName("Kites " + i);
            job.publish(JSON.toJSONString(post), "77");
        }
        placeInHangzhou();
        Activity city = openMyCity();
        ViewPager categories = (ViewPager) city.findViewById(R.id.mycity_category);
        waitFor(() -> categories.getAdapter().getCount() >= 4);
        for (int page = 1; page < categories.getAdapter().getCount(); page++) {
            categories.setCurrentItem(page, false);
            idle();
        }
        assertEquals(categories.getAdapter().getCount() - 1, categories.getCurrentItem());
    }

    /** My city, opened by 同城 on the home screen. */
    private Activity openMyCity() throws Exception {
        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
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
        return job.start(shadowOf(main).getNextStartedActivity());
    }

    /** The texts of the list's item rows, scrolled to the first row. */
    private static List<String> rows(Activity activity) {
        ListView list = ((MyCityPullToRefreshListView) activity.findViewById(R.id.mycity_listview)).getRefreshableView();
        int headers = list.getHeaderViewsCount();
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

    private void publish(String title, String city) throws Exception {
        ItemPostDO post = new ItemPostDO();
        post.setTitle(title);
        post.setReservePrice(1000L);
        post.setCity(city);
        job.publish(JSON.toJSONString(post), "77");
    }
}
