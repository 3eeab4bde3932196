/*
 * Checks how a trade status code drives a buyer row: the status text, the first button's text and
 * visibility, and the "more" view, which keeps the remaining buyer actions as its tag. show builds
 * a row, then chains transform2EasyState(code) with setData and the three show calls, which run in
 * that order on the shared views.
 */
package com.taobao.fleamarket.activity.person.tradestatue;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.activity.person.datamanager.Trade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** A row of the trade lists shows its status, its first action and the rest behind "more". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeStatusTest {
    /**
     * The views are fields, so they are fresh for each test. show adds first and more to a new
     * layout, and a view that already has a parent cannot be added again, so each test may call
     * show only once.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final TextView status = new TextView(app);
    private final TextView first = new TextView(app);
    private final View more = new View(app);

    /**
     * Only the buyer actions are set; the other Trade fields keep their defaults.
     */
    private static Trade trade(String... buyerActions) {
        Trade trade = new Trade();
        trade.tradeAction = new Trade.TradeAction();
        trade.tradeAction.buyerActions = Arrays.asList(buyerActions);
        return trade;
    }

    private void show(int code, Trade trade, boolean faceToFace) {
        RelativeLayout row = new RelativeLayout(app);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, used for both width and height.
        row.addView(first, new RelativeLayout.LayoutParams(-2, -2));
        row.addView(more);
        TradeStatus.transform2EasyState(code).setData(trade)
                .showItemStatueDes(status, faceToFace)
                .showFirstButtonStatue(first, AdapterType.BUY, faceToFace)
                .showSecondButtonStatue(more, AdapterType.BUY, faceToFace);
    }

    @Test
    public void waitingToPayOffersPayAndKeepsTheRestForMore() {
        // PAY, the first action, becomes the button's action; the other two stay on more's tag, in
        // their order.
        show(TradeStatus.buyer_to_pay.value, trade("PAY", "CLOSE_ORDER", "ITEM_DETAIL"), false);
        assertEquals("等待买家付款", status.getText().toString());
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("我要付款", first.getText().toString());
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(Arrays.asList("CLOSE_ORDER", "ITEM_DETAIL"), (List<?>) more.getTag());
    }

    @Test
    public void faceToFaceDealWaitsForTheMeetingAndOneActionHidesMore() {
        // A face-to-face deal changes the status text. A single action leaves nothing for more, so
        // more is GONE.
        show(TradeStatus.buyer_to_confirm.value, trade("BUYER_CONFIRM"), true);
        assertEquals("等待见面交易", status.getText().toString());
        assertEquals("确认收货", first.getText().toString());
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void closedTradeHidesItsFirstButton() {
        // A trade closed by the seller hides the first button even though it still has an action.
        show(TradeStatus.close_by_seller.value, trade("ITEM_DETAIL"), false);
        assertEquals("交易关闭", status.getText().toString());
        assertEquals(View.GONE, first.getVisibility());
    }
}
