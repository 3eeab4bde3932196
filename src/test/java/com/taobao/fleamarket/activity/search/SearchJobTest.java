package com.taobao.fleamarket.activity.search;

import static com.taobao.fleamarket.JobTestHelper.idle;
import static com.taobao.fleamarket.JobTestHelper.shownWithText;
import static com.taobao.fleamarket.JobTestHelper.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.activity.jump.IntentRouter;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.detail.bean.ItemParams;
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
 * From the home search box the user searches a keyword; the results show the item that holds it, not the other, and
 * open its detail; the search box then offers the word from its history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    private final JobTestHelper job = new JobTestHelper();

    private String telescope;

    @Before
    public void setUp() throws Exception {
        job.startGateway();
        JobTestHelper.useThisApplication(); // the search history is kept in its cache folder, each test's own
        telescope = publish("Brass telescope 黄铜望远镜", 1000);
        publish("Walnut bookshelf 胡桃木书架", 1000);
    }

    @After
    public void tearDown() {
        job.finish();
    }

    @Test
    public void homeSearchBoxFindsTheItemOfTheKeyword() throws Exception {
        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        shadowOf(main).getNextStartedActivity(); // the advert screen of the first start
        main.findViewById(R.id.search_bar).performClick();
        Activity entry = job.start(shadowOf(main).getNextStartedActivity());

        ((EditText) entry.findViewById(R.id.search_term)).setText("telescope");
        assertEquals("the typed word's suggestion", Arrays.asList("Brass telescope 黄铜望远镜"), shownOnceFilled(entry, R.id.history_list));
        entry.findViewById(R.id.search_button).performClick();
        Activity result = job.start(shadowOf(entry).getNextStartedActivity());

        List<String> shown = shownOnceFilled(result, R.id.search_result_list_view);
        assertTrue(shown.toString(), shown.contains("Brass telescope 黄铜望远镜"));
        assertFalse(shown.toString(), shown.contains("Walnut bookshelf 胡桃木书架"));

        // the result opens its item's detail
        View cell = ((ListView) result.findViewById(R.id.search_result_list_view)).getChildAt(0).findViewById(R.id.img_1);
        cell.performClick();
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(telescope, ((ItemParams) detail.getSerializableExtra("ItemParams")).getItemId());

        // the search box again lists the word searched, and 清除搜索记录 clears it
        main.findViewById(R.id.search_bar).performClick();
        Activity again = job.start(shadowOf(main).getNextStartedActivity());
        assertEquals(Arrays.asList("telescope"), shownOnceFilled(again, R.id.history_list));
        ListView history = (ListView) again.findViewById(R.id.history_list);
        history.setSelection(0);
        idle();
        View clear = shownWithText(history, "清除搜索记录");
        assertTrue("清除搜索记录 is there to tap", clear != null && clear.getHeight() > 0);
        clear.performClick();
        assertEquals(history.getFooterViewsCount(), history.getAdapter().getCount());
    }

    /** Results sorted by price come in price order; the start price slider dragged alone leaves out what costs less. */
    @Test
    public void resultsSortByPriceAndTheStartSliderAloneFiltersByPrice() throws Exception {
        List<String> lamps = Arrays.asList("Lamp shade 灯罩", "Desk lamp 台灯", "Floor lamp 落地灯");
        publish(lamps.get(1), 9900);
        publish(lamps.get(2), 30000);
        publish(lamps.get(0), 500);
        Activity result = searchFromHome("lamp");
        shownOnceFilled(result, R.id.search_result_list_view);

        tap(result, "默认排序");
        tap(result, "价格从低到高");
        idle();
        List<String> shown = shownOnceFilled(result, R.id.search_result_list_view);
        shown.retainAll(lamps);
        assertEquals(lamps, shown);

        // the filter's start slider dragged to the second third of the bar, where prices start at ¥100
        result.findViewById(R.id.price_filter).performClick();
        idle();
        View slider = result.findViewById(R.id.start_slide);
        View rule = result.findViewById(R.id.rule);
        float to = rule.getWidth() / 3f + rule.getWidth() / 120f - slider.getWidth() / 2f + 15 * slider.getResources().getDisplayMetrics().density;
        float y = slider.getHeight() / 2f + slider.getTop();
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 1 + to - slider.getX(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 1 + to - slider.getX(), y, 0));
        assertEquals("¥100", ((TextView) result.findViewById(R.id.start_price)).getText().toString());
        result.findViewById(R.id.price_filter_ok).performClick();
        idle();
        shown = shownOnceFilled(result, R.id.search_result_list_view);
        shown.retainAll(lamps);
        assertEquals(Arrays.asList("Floor lamp 落地灯"), shown);
    }

    /** The home's category page shows the categories with what is on sale in each; a category searches its items. */
    @Test
    public void categoryPageSearchesTheItemsOfTheCategory() throws Exception {
        ItemPostDO post = new ItemPostDO();
        post.setTitle("Road bike 公路车");
        post.setCategoryId(50104L); // 自行车 Bicycles
        job.publish(JSON.toJSONString(post), "77");
        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        shadowOf(main).getNextStartedActivity(); // the advert screen of the first start
        main.findViewById(R.id.action_bar_right).performClick();
        Activity categories = job.start(shadowOf(main).getNextStartedActivity());
        GridView grid = (GridView) categories.findViewById(R.id.main_category_grid);
        JobTestHelper.waitFor(() -> grid.getChildCount() > 4);
        List<String> shown = new ArrayList<String>();
        texts(grid, shown);
        assertEquals("手机 Phones", shown.get(0));
        View bicycles = shownWithText(grid, "自行车 Bicycles");
        grid.performItemClick(bicycles, grid.getPositionForView(bicycles), 0);
        Activity result = job.start(shadowOf(categories).getNextStartedActivity());
        shown = shownOnceFilled(result, R.id.search_result_list_view);
        assertTrue(shown.toString(), shown.contains("Road bike 公路车"));
        assertFalse(shown.toString(), shown.contains("九成新自行车 Bicycle, almost new")); // the seed's bicycle names no category
    }

    /** A keyword's results start with its items' categories; a category's chip searches the keyword in it alone. */
    @Test
    public void resultsStartWithTheirCategoriesWhichNarrowTheSearch() throws Exception {
        for (String[] lamp : new String[][]{{"Oak lamp 橡木灯", "50103"}, {"Bike lamp 车灯", "50104"}}) {
            ItemPostDO post = new ItemPostDO();
            post.setTitle(lamp[0]);
            post.setCategoryId(Long.valueOf(lamp[1])); // 家具 Furniture, 自行车 Bicycles
            job.publish(JSON.toJSONString(post), "77");
        }
        Activity result = searchFromHome("lamp");
        List<String> shown = shownOnceFilled(result, R.id.search_result_list_view);
        assertEquals(shown.toString(), Arrays.asList("自行车 Bicycles", "家具 Furniture"), shown.subList(0, 2));

        ListView list = (ListView) result.findViewById(R.id.search_result_list_view);
        list.setSelection(0);
        idle();
        shownWithText(list, "自行车 Bicycles").performClick();
        shown = shownOnceFilled(job.start(shadowOf(result).getNextStartedActivity()), R.id.search_result_list_view);
        assertTrue(shown.toString(), shown.contains("Bike lamp 车灯"));
        assertFalse(shown.toString(), shown.contains("Oak lamp 橡木灯"));
    }

    /** An item kept with no city (published with no place) shows no "null" for its place in the results. */
    @Test
    public void anItemWithNoCityShowsNoNullPlace() throws Exception {
        publish("Walnut lamp 胡桃木台灯", 15000);
        List<String> shown = shownOnceFilled(searchFromHome("walnut lamp"), R.id.search_result_list_view);
        assertTrue(shown.toString(), shown.contains("Walnut lamp 胡桃木台灯"));
        assertFalse(shown.toString(), shown.toString().contains("null"));
    }

    /** A search link shows its keyword's results, a keyword holding "push" or a percent sign too. */
    @Test
    public void aSearchLinkShowsTheResultsOfItsKeyword() throws Exception {
        publish("Folding pushchair 折叠婴儿车", 20000);
        publish("Sweater 100%羊毛 毛衣", 8000);
        String[][] links = {{"pushchair", "Folding pushchair 折叠婴儿车"}, {"100%25%E7%BE%8A%E6%AF%9B", "Sweater 100%羊毛 毛衣"}};
        for (String[] link : links) {
            Activity result = job.start(new Intent(IntentRouter.ACTION, Uri.parse("fleamarket://search_items?keyword=" + link[0])));
            assertEquals(Uri.decode(link[0]), ((TextView) result.findViewById(R.id.search_term)).getText().toString());
            List<String> shown = shownOnceFilled(result, R.id.search_result_list_view);
            assertTrue(shown.toString(), shown.contains(link[1]));
        }
    }

    /** The results of a keyword searched from the home screen's search bar. */
    private Activity searchFromHome(String keyword) throws Exception {
        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        shadowOf(main).getNextStartedActivity(); // the advert screen of the first start
        main.findViewById(R.id.search_bar).performClick();
        Activity entry = job.start(shadowOf(main).getNextStartedActivity());
        ((EditText) entry.findViewById(R.id.search_term)).setText(keyword);
        entry.findViewById(R.id.search_button).performClick();
        Activity result = job.start(shadowOf(entry).getNextStartedActivity());
        return result;
    }

    /** Taps the shown text. */
    private static void tap(Activity activity, String text) {
        View found = shownWithText(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " is shown", found);
        found.performClick();
    }

    /** The texts of a list's rows once the gateway's answer filled it (the list's own footer aside). */
    private static List<String> shownOnceFilled(Activity activity, int listId) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(listId);
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() <= list.getFooterViewsCount()); i++) {
            Thread.sleep(25);
            idle();
        }
        idle();
        List<String> shown = new ArrayList<String>();
        for (int row = 0; row < list.getAdapter().getCount() - list.getFooterViewsCount(); row++) {
            list.setSelection(row); // each row in turn, scrolled to the top
            idle();
            texts(list.getChildAt(0), shown);
        }
        shown.removeAll(Arrays.asList(""));
        return shown;
    }

    private String publish(String title, long fen) throws Exception {
        ItemPostDO post = new ItemPostDO();
        post.setTitle(title);
        post.setReservePrice(fen);
        return job.publish(JSON.toJSONString(post), "77");
    }
}
