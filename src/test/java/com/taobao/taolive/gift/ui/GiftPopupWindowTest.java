/*
 * Each test builds GiftViewModel entries, shows them in a GiftPopupWindow over a set-up activity,
 * and reaches the popup through Robolectric's latest popup window. It then clicks grid positions
 * and reads the confirm button's label, enabled state or clickable state. Grid position n is the
 * n-th gift added to the list, counting from 0.
 */
package com.taobao.taolive.gift.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.taolive.gift.viewmodel.GiftViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** In the gift panel a free gift can be sent at once, a paid one only once the balance is known. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GiftPopupWindowTest {

    @Test
    public void freeGiftSendsAtOncePaidGiftWaitsForTheBalance() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        GiftViewModel free = gift("Heart", 0);
        // One free gift remaining lets this gift be sent without a balance.
        free.customGiftInfoModel.mCurrentFreeGiftCount = 1;
        GiftViewModel paid = gift("Rocket", 100);
        List<GiftViewModel> gifts = new ArrayList<GiftViewModel>();
        gifts.add(free);
        gifts.add(paid);

        new GiftPopupWindow(room, false).show(gifts);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View panel = popup.getContentView();
        GridView grid = (GridView) panel.findViewById(R.id.gv_content);
        TextView confirm = (TextView) panel.findViewById(R.id.btn_confirm);
        assertEquals(2, grid.getAdapter().getCount());
        // With no gift chosen, the button shows the top-up label.
        assertEquals("充值", confirm.getText().toString());

        // Choosing the paid gift at position 1 switches the label to send but leaves the button
        // disabled, since no balance has been supplied.
        grid.performItemClick(null, 1, 1);
        assertEquals("发送", confirm.getText().toString());
        assertFalse(confirm.isEnabled());

        // Choosing the free gift at position 0 enables send right away.
        grid.performItemClick(null, 0, 0);
        assertEquals("发送", confirm.getText().toString());
        assertTrue(confirm.isEnabled());
    }

    @Test
    public void aGiftTappedWhileOneIsOnItsWayLeavesSendOff() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        GiftViewModel free = gift("Heart", 0);
        // Two free gifts remain, so the count does not block a second send; only the pending first
        // send does.
        free.customGiftInfoModel.mCurrentFreeGiftCount = 2;
        List<GiftViewModel> gifts = new ArrayList<GiftViewModel>();
        gifts.add(free);

        new GiftPopupWindow(room, false).show(gifts);
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView grid = (GridView) panel.findViewById(R.id.gv_content);
        TextView confirm = (TextView) panel.findViewById(R.id.btn_confirm);
        grid.performItemClick(null, 0, 0);
        // This sends the first gift. Its completion would arrive through the main looper, which
        // the test never runs.
        confirm.performClick();
        // the looper is not run, so the first send is still on its way
        grid.performItemClick(null, 0, 0);
        assertFalse("a second send waits for the first", confirm.isClickable());
    }

    /**
     * taskId is the lowercased name, for example "heart" for "Heart"; price 0 marks a gift costing
     * nothing.
     */
    private static GiftViewModel gift(String name, long price) {
        GiftViewModel gift = new GiftViewModel();
        gift.taskId = name.toLowerCase();
        gift.name = name;
        gift.price = price;
        return gift;
    }
}
