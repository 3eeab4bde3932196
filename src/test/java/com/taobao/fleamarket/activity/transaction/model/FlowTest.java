package com.taobao.fleamarket.activity.transaction.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.fleamarket.activity.person.datamanager.Trade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.EnumSet;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlowTest {

    private static Trade trade(int status, String... buyerActions) {
        Trade trade = new Trade();
        trade.status = status;
        trade.tradeAction = new Trade.TradeAction();
        trade.tradeAction.buyerActions = Arrays.asList(buyerActions);
        return trade;
    }

    /** A paid order the seller has not sent: the buyer sees node 1 done, and only the server's actions. */
    @Test
    public void buyerFlowStopsAtTheTradeStatusAndKeepsOnlyTheServerActions() {
        Flow flow = Flow.getFlow(trade(2, "REFUND"), Role.Buyer);

        assertTrue(flow instanceof PurchaseFlow);
        assertEquals(Role.Buyer, flow.getRole());
        assertEquals(1, flow.getCurrentNodeIndex());
        assertTrue(flow.getNodeAt(1).isFinished());
        assertFalse(flow.getNodeAt(2).isFinished());
        assertEquals("已付款", flow.getNodeAt(1).getState());
        assertEquals(EnumSet.of(Operation.REFUND), flow.getCurrentNode().getAvailableOperations());
    }

    /** The role travels in the intent by its name and is read back with valueOf. */
    @Test
    public void closedOrderIsOneNodeAndTheRoleSurvivesTheIntent() {
        Flow flow = Flow.getFlow(trade(5), Role.Seller);

        assertTrue(flow instanceof OrderClosed);
        assertEquals(1, flow.getNodeCount());
        assertEquals(Role.Seller, Role.valueOf(flow.getRole().getName()));
    }

    /** Each operation names the operator's method that a button click runs. */
    @Test
    public void everyOperationNamesTheMethodItRuns() throws Exception {
        for (Operation operation : Operation.values()) {
            OperateInterface annotation = Operation.class.getField(operation.name()).getAnnotation(OperateInterface.class);
            assertFalse(operation.name(), annotation.value().isEmpty());
        }
    }
}
