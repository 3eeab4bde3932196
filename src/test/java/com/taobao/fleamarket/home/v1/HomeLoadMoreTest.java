/*
 * Tests the v1 home feed's load-more footer. It inflates home_v1_main, binds a HomeViewController
 * to it and gives a HomeDataLoader that controller. It then passes two empty answers to
 * onSuccessData, the first with nextPage "true" and the second, for page 2, with "false", and
 * checks the footer's visibility after each.
 */
package com.taobao.fleamarket.home.v1;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.card.CardBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The home feed's load-more footer stays while the answer says another page follows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeLoadMoreTest {

    @Test
    public void theFooterGoesWithTheLastPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.home_v1_main, null);
        HomeViewController controller = new HomeViewController(activity);
        controller.bindViews(new HomeFragment(), root);
        HomeDataLoader loader = new HomeDataLoader(activity);
        // onSuccessData changes the views through this controller, so it is set before any answer.
        loader.viewController = controller;
        // Position 0 of the wrapping HeaderViewListAdapter is taken as the footer.
        View footer = ((HeaderViewListAdapter) controller.listView.getAdapter()).getView(0, null, controller.listView);

        HomeResponseParameter page = new HomeResponseParameter();
        page.dataVariety = new ArrayList<CardBean>();
        Map<String, Object> data = new HashMap<String, Object>();
        // nextPage is passed as the string "true", not as a Boolean.
        data.put("nextPage", "true");
        loader.onSuccessData(page, data);
        assertEquals(View.VISIBLE, footer.getVisibility());

        // Sets page number 2 before the second answer, so that answer stands for a later page.
        controller.requestParameter.pageNumber = 2;
        data.put("nextPage", "false");
        loader.onSuccessData(page, data);
        assertEquals(View.GONE, footer.getVisibility());
    }
}
