package com.taobao.fleamarket.activity.transaction;

import static com.taobao.fleamarket.JobTestHelper.shownWithText;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static com.taobao.fleamarket.JobTestHelper.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.pay.PayTask;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.appraisal.AppraisalActivity;
import com.taobao.fleamarket.activity.appraisal.AppraisalListActivity;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.logistics.LogisticsCompanyActivity;
import com.taobao.fleamarket.activity.person.BoughtItemsActivity;
import com.taobao.fleamarket.activity.person.OffShelfItemActivity;
import com.taobao.fleamarket.activity.photo.ChoosePhotosActivity;
import com.taobao.fleamarket.activity.person.SoldItemsActivity;
import com.taobao.fleamarket.activity.person.TradesInfoPriceActivity;
import com.taobao.fleamarket.activity.person.TradesInfoShipActivity;
import com.taobao.fleamarket.activity.rate.WriteRateActivity;
import com.taobao.fleamarket.activity.transaction.model.Role;
import com.taobao.fleamarket.datamanage.IGetConfigService;
import com.taobao.fleamarket.detail.activity.BuildOrderActivity;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.detail.bean.ItemParams;
import com.taobao.fleamarket.message.activity.ChatActivity;
import com.taobao.fleamarket.post.bean.ItemPostDO;
import com.taobao.fleamarket.post.resale.ResaleActivity;
import com.taobao.fleamarket.util.AlipayUtils;
import com.taobao.fleamarket.webview.WebHybridActivity;
import com.taobao.login4android.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Buying an item, and the trade's course: paid, shipped by the seller, received and rated by the buyer. */
@RunWith(RobolectricTestRunner.class)
public class TradeJobTest {
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        job.startGateway();
        signIn("7", "fish");
        AlipayUtils.saveAlipayConfig(1); // the server's config picks the payment SDK over its web page
    }

    @After
    public void tearDown() {
        job.finish();
        PayTask.setPaidForTest(false);
    }

    /**
     * A signed-in buyer with an address buys an item without postage: from its detail through the chat with the seller
     * to the order screen, where the order is made; payment answers unpaid, so the order shows unpaid, and it is listed
     * under 我买到的 (and resale) for the buyer and 我卖出的 for the seller.
     */
    @Test
    public void buyerOrdersAnItemWithoutPostageAndFindsItUnpaid() throws Exception {
        // item 2 of the seed is Lina's (1002) picture books, 45 yuan, no postage
        addAddress();
        ItemDetailActivity detail = wantItemTwo();
        ChatActivity chat = job.keep(Robolectric.buildActivity(ChatActivity.class, next(detail, ChatActivity.class)).setup()).get();
        // the chat's panel shows the item (no orders yet), its price with the postage, and offers it
        TextView price = (TextView) chat.findViewById(R.id.tv_price);
        waitFor(() -> "¥ 45.00".contentEquals(price.getText()));
        assertEquals("含运费0.0元", ((TextView) chat.findViewById(R.id.tv_logistics_price)).getText().toString());
        TextView buy = (TextView) chat.findViewById(R.id.btn_buy);
        assertEquals("立即购买", buy.getText().toString());
        buy.performClick();

        BuildOrderActivity order = job.keep(Robolectric.buildActivity(BuildOrderActivity.class, next(chat, BuildOrderActivity.class)).setup()).get();
        TextView address = (TextView) order.findViewById(R.id.buyerAddressInfo);
        waitFor(() -> address.getText().toString().startsWith("王小二"));
        assertEquals("王小二13800000000\n浙江省杭州市西湖区文三路1号", address.getText().toString());
        assertEquals("快递 ￥0.00", ((TextView) order.findViewById(R.id.post_price)).getText().toString());
        assertEquals("￥45.00", ((TextView) order.findViewById(R.id.confirm_price)).getText().toString());
        sized(order, R.id.addressRow, R.id.post_price, R.id.confirm_buy);
        order.findViewById(R.id.confirm_buy).performClick();

        // the payment answers unpaid: the order's screen opens on the unpaid order, which the buyer may pay or close
        waitFor(order::isFinishing);
        OrderDetailActivity trade = job.keep(Robolectric.buildActivity(OrderDetailActivity.class, next(order, OrderDetailActivity.class)).setup()).get();
        waitFor(() -> withText(trade.findViewById(R.id.operation), "我要付款") != null);
        sized(trade, R.id.order_state, R.id.order_info, R.id.left_button, R.id.right_button); // the rows scroll over the buttons' bar
        assertEquals("关闭交易", ((TextView) trade.findViewById(R.id.left_button)).getText().toString());
        assertNotNull(withText(trade.findViewById(R.id.item_info), "¥45   运费 ¥0   实付 ¥45"));

        // 我买到的 lists it, waiting for payment; the seller's 我卖出的 too
        BoughtItemsActivity bought = job.keep(Robolectric.buildActivity(BoughtItemsActivity.class).setup()).get();
        assertNotNull(withText(row(bought, "儿童绘本一套 Children's picture books"), "等待买家付款"));
        // resale offers it: no resale of it is on sale yet
        ResaleActivity resale = job.keep(Robolectric.buildActivity(ResaleActivity.class).setup()).get();
        assertNotNull(withText(row(resale, "儿童绘本一套 Children's picture books"), "一键转卖"));
        // 一键转卖 hands the publish page the item, its title after the resale prefix
        withText(row(resale, "儿童绘本一套 Children's picture books"), "一键转卖").performClick();
        assertEquals("【转卖】儿童绘本一套 Children's picture books",
                ((ItemPostDO) shadowOf(resale).getResultIntent().getSerializableExtra("ITEM_POST_DO")).getTitle());
        Login.logout(RuntimeEnvironment.getApplication());
        signIn("1002", "Lina");
        SoldItemsActivity seller = job.keep(Robolectric.buildActivity(SoldItemsActivity.class).setup()).get();
        assertNotNull(row(seller, "儿童绘本一套 Children's picture books"));
    }

    /** A seller without trades finds 我卖出的 saying so in words. */
    @Test
    public void soldListWithoutTradesSaysSo() throws Exception {
        SoldItemsActivity sold = job.keep(Robolectric.buildActivity(SoldItemsActivity.class).setup()).get();
        waitFor(() -> shownWithText(sold.getWindow().getDecorView(), "这里空空如也，什么都没有哦～") != null);
    }

    /**
     * The buyer pays an order (payment set to answer paid) and reminds the seller to send it, the seller ships it by a
     * logistics company and reminds the buyer, the buyer sees it shipped, confirms its receipt and rates it with a photo, and
     * the rate detail shows the rate and its photo; resale lists the bought item.
     */
    @Test
    public void paidOrderIsShippedReceivedAndRated() throws Exception {
        // the buyer ordered item 1 of the seed, 小鱼's (1001) bicycle, as the order screen sends it
        String order = job.call("com.taobao.idle.trade.createOrder/1.0", "{\"itemId\":1,\"addressId\":" + addAddress() + ",\"excway\":0}", "7")
                .getString("bizOrderId");
        PayTask.setPaidForTest(true);
        BoughtItemsActivity bought = job.keep(Robolectric.buildActivity(BoughtItemsActivity.class).setup()).get();
        row(bought, "九成新自行车 Bicycle, almost new").performClick();
        OrderDetailActivity trade = job.keep(Robolectric.buildActivity(OrderDetailActivity.class, next(bought, OrderDetailActivity.class)).setup()).get();
        tap(trade, "我要付款");
        tap(trade, "提醒发货");
        waitFor(() -> "提醒发货成功".equals(ShadowToast.getTextOfLatestToast()));

        // the seller ships it from 我卖出的 by 中通快递
        Login.logout(RuntimeEnvironment.getApplication());
        signIn("1001", "小鱼");
        SoldItemsActivity sold = job.keep(Robolectric.buildActivity(SoldItemsActivity.class).setup()).get();
        row(sold, "九成新自行车 Bicycle, almost new").performClick();
        OrderDetailActivity sale = job.keep(Robolectric.buildActivity(OrderDetailActivity.class, next(sold, OrderDetailActivity.class)).setup()).get();
        ViewGroup attentions = (ViewGroup) sale.findViewById(R.id.attentions); // the buyer's reminder
        waitFor(() -> attentions.getChildCount() == 1 && ((TextView) attentions.getChildAt(0)).getText().toString().endsWith("提醒你尽快发货"));
        sized(sale, R.id.attentions, R.id.share_info); // the foot of the page scrolls into view
        tap(sale, "我要发货");
        ListView ways = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pop_list_view);
        waitFor(() -> withText(ways, "线上交易") != null); // the dialog laid out as the user sees it
        ways.performItemClick(null, 0, 0); // 线上交易
        TradesInfoShipActivity ship = job.keep(Robolectric.buildActivity(TradesInfoShipActivity.class,
                next(sale, TradesInfoShipActivity.class)).setup()).get();
        sized(ship, R.id.re_logistics_company, R.id.tv_logistics_id, R.id.ship_change);
        ship.findViewById(R.id.re_logistics_company).performClick();
        Intent pick = next(ship, LogisticsCompanyActivity.class);
        LogisticsCompanyActivity companies = job.keep(Robolectric.buildActivity(LogisticsCompanyActivity.class, pick).setup()).get();
        ListView names = (ListView) ((ViewGroup) companies.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> names.getCount() > 1);
        assertEquals("中通快递", names.getItemAtPosition(1));
        names.performItemClick(null, 1, 1);
        shadowOf(ship).receiveResult(pick, shadowOf(companies).getResultCode(), shadowOf(companies).getResultIntent());
        ((TextView) ship.findViewById(R.id.tv_logistics_id)).setText("751234567890");
        ship.findViewById(R.id.ship_change).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(ship::isFinishing);
        waitFor(() -> withText(sale.findViewById(R.id.operation), "修改物流") != null);
        tap(sale, "提醒收货");
        waitFor(() -> "提醒收货成功".equals(ShadowToast.getTextOfLatestToast()));

        // the buyer's trade shows it shipped, with its logistics; the buyer confirms receipt and rates it
        Login.logout(RuntimeEnvironment.getApplication());
        signIn("7", "fish");
        OrderDetailActivity got = job.keep(Robolectric.buildActivity(OrderDetailActivity.class,
                OrderDetailActivity.createIntent(RuntimeEnvironment.getApplication(), order, Role.Buyer)).setup()).get();
        waitFor(() -> withText(got.findViewById(R.id.logistics_info), "卖家已发货：中通快递 751234567890") != null);
        tap(got, "确认收货");
        waitFor(() -> withText(got.findViewById(R.id.operation), "评价") != null);
        tap(got, "评价");
        WriteRateActivity rate = job.keep(Robolectric.buildActivity(WriteRateActivity.class, next(got, WriteRateActivity.class)).setup()).get();
        // with a photo of it, from the picture cell's photo picker
        ((ViewGroup) rate.findViewById(R.id.images)).getChildAt(0).performClick();
        Intent photos = next(rate, ChoosePhotosActivity.class);
        File photo = new File(rate.getCacheDir(), "bike.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(rate).receiveResult(photos, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images_path", new ArrayList<>(List.of(photo.getPath()))));
        sized(rate, R.id.favour_status, R.id.rate_text_input, R.id.publish_rate);
        rate.findViewById(R.id.favour_status).performClick();
        ((TextView) rate.findViewById(R.id.rate_text_input)).setText("车子很好，卖家很爽快");
        // published once the photo is up (while it uploads, the page asks to wait)
        waitFor(() -> {
            ShadowToast.reset();
            rate.findViewById(R.id.publish_rate).performClick();
            return ShadowToast.shownToastCount() == 0;
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(rate::isFinishing);
        // the rate detail page shows the rate given, and what it shows has a height beside the list
        AppraisalActivity given = job.keep(Robolectric.buildActivity(AppraisalActivity.class, next(rate, AppraisalActivity.class)).setup()).get();
        TextView feedback = (TextView) given.findViewById(R.id.tv_content);
        waitFor(() -> "车子很好，卖家很爽快".contentEquals(feedback.getText()));
        assertTrue(given.findViewById(R.id.iv_review_favour).isShown());
        for (int id : new int[]{R.id.list_view, R.id.ln_btn_appraisal, R.id.tv_warning, R.id.no_result_view, R.id.tv_no_append_rate}) {
            assertTrue(given.getResources().getResourceEntryName(id), !given.findViewById(id).isShown() || given.findViewById(id).getHeight() > 0);
        }
        ImageView photoShown = (ImageView) given.findViewById(R.id.iv_rate_1);
        waitFor(() -> photoShown.isShown() && photoShown.getDrawable() instanceof BitmapDrawable);
        // the seller's rate list (from their page) shows it
        AppraisalListActivity rates = job.keep(Robolectric.buildActivity(AppraisalListActivity.class,
                AppraisalListActivity.createIntent(RuntimeEnvironment.getApplication(), "1001")).setup()).get();
        assertNotNull(row(rates, "车子很好，卖家很爽快"));
        sized(rates, R.id.ct_model);
        JSONObject rated = job.call("com.taobao.idle.trade.full.info/2.0", "{\"tid\":\"" + order + "\"}", "7").getJSONObject("trade");
        assertEquals(4, rated.getIntValue("status"));
        assertEquals(4, rated.getIntValue("buyerRateStatus"));

        // resale lists the bought item
        ResaleActivity resale = job.keep(Robolectric.buildActivity(ResaleActivity.class).setup()).get();
        assertNotNull(row(resale, "九成新自行车 Bicycle, almost new"));
    }

    /**
     * The seller changes the price and postage of an unpaid order from 我卖出的: its screen shows the new amounts, the order
     * keeps them for the buyer to pay, and the buyer may not change them.
     */
    @Test
    public void sellerChangesThePriceOfAnUnpaidOrder() throws Exception {
        String order = job.call("com.taobao.idle.trade.createOrder/1.0", "{\"itemId\":2,\"addressId\":" + addAddress() + "}", "7").getString("bizOrderId");
        Login.logout(RuntimeEnvironment.getApplication());
        signIn("1002", "Lina"); // the books' seller
        SoldItemsActivity sold = job.keep(Robolectric.buildActivity(SoldItemsActivity.class).setup()).get();
        row(sold, "儿童绘本一套 Children's picture books").performClick();
        OrderDetailActivity sale = job.keep(Robolectric.buildActivity(OrderDetailActivity.class, next(sold, OrderDetailActivity.class)).setup()).get();
        tap(sale, "修改价格");
        TradesInfoPriceActivity price = job.keep(Robolectric.buildActivity(TradesInfoPriceActivity.class,
                next(sale, TradesInfoPriceActivity.class)).setup()).get();
        TextView itemPrice = (TextView) price.findViewById(R.id.et_price);
        assertTrue(itemPrice.isShown());
        assertEquals("45", itemPrice.getText().toString());
        itemPrice.setText("40");
        ((TextView) price.findViewById(R.id.et_fare_price)).setText("2");
        assertEquals("￥42(含运费:￥2)", ((TextView) price.findViewById(R.id.et_total_price)).getText().toString());
        price.findViewById(R.id.button).performClick(); // 确定
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // the dialog's 确定
        waitFor(price::isFinishing);
        assertNotNull(withText(sale.findViewById(R.id.item_info), "¥40   运费 ¥2   实付 ¥42"));
        assertEquals("42", job.call("mtop.order.doPay/2.0", "{\"orderId\":" + order + ",\"payType\":0}", "7").getString("price"));
        assertTrue(job.answer("trade.price.modify/1", "{\"oid\":" + order + ",\"price\":100,\"post_fee\":0}", "7")
                .getJSONArray("ret").getString(0).startsWith("FAIL"));
    }

    /** A price change while the screen of an order that failed to load is open: that screen stays on its error page. */
    @Test
    public void aPriceChangeLeavesAnOrderScreenThatFailedToLoad() throws Exception {
        String order = job.call("com.taobao.idle.trade.createOrder/1.0", "{\"itemId\":2,\"addressId\":" + addAddress() + "}", "7").getString("bizOrderId");
        Login.logout(RuntimeEnvironment.getApplication());
        signIn("1002", "Lina"); // the books' seller
        OrderDetailActivity failed = job.keep(Robolectric.buildActivity(OrderDetailActivity.class,
                OrderDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "999", Role.Seller)).setup()).get();
        String error = failed.getString(R.string.common_error_tip);
        waitFor(() -> shownWithText(failed.getWindow().getDecorView(), error) != null);
        OrderDetailActivity sale = job.keep(Robolectric.buildActivity(OrderDetailActivity.class,
                OrderDetailActivity.createIntent(RuntimeEnvironment.getApplication(), order, Role.Seller)).setup()).get();
        tap(sale, "修改价格");
        TradesInfoPriceActivity price = job.keep(Robolectric.buildActivity(TradesInfoPriceActivity.class,
                next(sale, TradesInfoPriceActivity.class)).setup()).get();
        ((TextView) price.findViewById(R.id.et_price)).setText("40");
        price.findViewById(R.id.button).performClick(); // 确定
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // the dialog's 确定
        waitFor(price::isFinishing);
        assertNotNull(shownWithText(failed.getWindow().getDecorView(), error));
    }

    /** A price with three decimals cannot be sent in fen: it is refused with a toast and the screen stays open. */
    @Test
    public void priceWithThreeDecimalsIsRefused() throws Exception {
        job.call("com.taobao.idle.trade.createOrder/1.0", "{\"itemId\":2,\"addressId\":" + addAddress() + "}", "7");
        Login.logout(RuntimeEnvironment.getApplication());
        signIn("1002", "Lina");
        SoldItemsActivity sold = job.keep(Robolectric.buildActivity(SoldItemsActivity.class).setup()).get();
        row(sold, "儿童绘本一套 Children's picture books").performClick();
        OrderDetailActivity sale = job.keep(Robolectric.buildActivity(OrderDetailActivity.class, next(sold, OrderDetailActivity.class)).setup()).get();
        tap(sale, "修改价格");
        TradesInfoPriceActivity price = job.keep(Robolectric.buildActivity(TradesInfoPriceActivity.class,
                next(sale, TradesInfoPriceActivity.class)).setup()).get();
        ((TextView) price.findViewById(R.id.et_price)).setText("40.125");
        price.findViewById(R.id.button).performClick(); // 确定
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // the dialog's 确定
        waitFor(() -> "对不起，您输入的价格有误，请重新输入！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!price.isFinishing());
    }

    /** The buyer closes an order before paying it, the seller one before sending it: each order's screen shows who closed it. */
    @Test
    public void ordersAreClosedBeforeTheyAreSent() throws Exception {
        String address = addAddress();
        String bicycle = job.call("com.taobao.idle.trade.createOrder/1.0", "{\"itemId\":1,\"addressId\":" + address + "}", "7").getString("bizOrderId");
        String books = job.call("com.taobao.idle.trade.createOrder/1.0", "{\"itemId\":2,\"addressId\":" + address + "}", "7").getString("bizOrderId");
        close(bicycle, Role.Buyer, "买家关闭了这笔交易");
        Login.logout(RuntimeEnvironment.getApplication());
        signIn("1002", "Lina"); // the books' seller
        close(books, Role.Seller, "卖家关闭了这笔交易");
    }

    /** Closes the order from its screen as the side given, with the first reason offered; once it shows the text. */
    private void close(String order, Role side, String closed) throws Exception {
        OrderDetailActivity screen = job.keep(Robolectric.buildActivity(OrderDetailActivity.class,
                OrderDetailActivity.createIntent(RuntimeEnvironment.getApplication(), order, side)).setup()).get();
        tap(screen, "关闭交易");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView reasons = (ListView) dialog.findViewById(R.id.pop_list_view);
        waitFor(() -> reasons.getChildCount() > 0);
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> withText(screen.getWindow().getDecorView(), closed) != null);
    }

    /**
     * The buyer confirms the receipt of a sent order from its row in 我买到的: the row offers 评价 at once, which opens
     * the rate page, and 更多 offers 宝贝快照, which opens the item bought.
     */
    @Test
    public void buyerConfirmsReceiptFromTheBoughtList() throws Exception {
        JSONObject order = job.call("com.taobao.idle.trade.createOrder/1.0", "{\"itemId\":1,\"addressId\":" + addAddress() + "}", "7");
        job.call("com.taobao.idle.alipay.trade.notify/1.0", "{\"tradeNo\":\"" + order.getString("payOrderId") + "\"}", null);
        job.call("com.taobao.idle.logistics.new.dummy.send/2.0", "{\"tid\":\"" + order.getString("bizOrderId") + "\"}", "1001");
        PayTask.setPaidForTest(true);
        BoughtItemsActivity bought = job.keep(Robolectric.buildActivity(BoughtItemsActivity.class).setup()).get();
        withText(row(bought, "九成新自行车 Bicycle, almost new"), "确认收货").performClick();
        View[] bike = new View[1];
        waitFor(() -> withText(bike[0] = row(bought, "九成新自行车 Bicycle, almost new"), "评价") != null);
        withText(bike[0], "评价").performClick();
        assertNotNull(next(bought, WriteRateActivity.class));
        bike[0].findViewById(R.id.more_action).performClick();
        ListView more = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pop_list_view);
        waitFor(() -> withText(more, "宝贝快照") != null);
        more.performItemClick(null, 2, 2); // 查看钱款, 查看物流, 宝贝快照
        assertEquals("1", ((ItemParams) next(bought, ItemDetailActivity.class).getSerializableExtra("ItemParams")).getItemId());
    }

    /** 卖给Ta: the buyer's offer of ￥300 shows in the seller's chat with the buyer; the seller sells at it, and the buyer pays that order from the chat. */
    @Test
    public void sellerSellsToABidderFromTheChat() throws Exception {
        addAddress();
        job.call("com.taobao.idle.comment.publish/2.0", "{\"itemId\":1,\"content\":\"\",\"bidPrice\":\"30000\"}", "7"); // 出价 on the bicycle
        Login.logout(RuntimeEnvironment.getApplication());
        signIn("1001", "小鱼");
        Activity sale = chat("7", "1001");
        TextView sell = (TextView) sale.findViewById(R.id.btn_buy);
        waitFor(() -> sell.isShown() && "卖给Ta".contentEquals(sell.getText()));
        assertEquals("买家出价¥300.00", ((TextView) sale.findViewById(R.id.tv_status)).getText().toString());
        sell.performClick();
        TextView sold = (TextView) sale.findViewById(R.id.btn_order); // the order panel: the seller's first action on the order made
        waitFor(() -> sold.isShown() && "修改价格".contentEquals(sold.getText()));

        Login.logout(RuntimeEnvironment.getApplication());
        signIn("7", "fish");
        PayTask.setPaidForTest(true);
        Activity buy = chat("1001", "7");
        TextView pay = (TextView) buy.findViewById(R.id.btn_order);
        waitFor(() -> pay.isShown() && "我要付款".contentEquals(pay.getText()));
        assertEquals("¥ 300", ((TextView) buy.findViewById(R.id.tv_price)).getText().toString());
        pay.performClick();
        waitFor(() -> job.call("com.taobao.idle.trade.bought.get/1.0", "{}", "7").getJSONArray("items").getJSONObject(0).getIntValue("status") == 2);
    }

    /** 卖给Ta for a bidder who has no address is refused with the server's words, and no order is made. */
    @Test
    public void sellingToABidderWithoutAnAddressSaysWhy() throws Exception {
        job.call("com.taobao.idle.comment.publish/2.0", "{\"itemId\":1,\"content\":\"\",\"bidPrice\":\"30000\"}", "7");
        Login.logout(RuntimeEnvironment.getApplication());
        signIn("1001", "小鱼");
        TextView sell = (TextView) chat("7", "1001").findViewById(R.id.btn_buy);
        waitFor(() -> sell.isShown() && "卖给Ta".contentEquals(sell.getText()));
        sell.performClick();
        waitFor(() -> "无法获取买家的收货地址".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, job.call("com.taobao.idle.trade.bought.get/1.0", "{}", "7").getJSONArray("items").size());
    }

    /** An item that is gone by the time its order screen asks for it: the screen says so and closes. */
    @Test
    public void orderScreenOfAGoneItemCloses() throws Exception {
        BuildOrderActivity order = job.keep(Robolectric.buildActivity(BuildOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuildOrderActivity.class).putExtra("item_id", "999")).setup()).get();
        waitFor(order::isFinishing);
        assertEquals("无法找到该宝贝", ShadowToast.getTextOfLatestToast());
    }

    /** 宝贝快照 from each side's trade list (更多) shows the item as it was when ordered, though its seller changed it since. */
    @Test
    public void eachSideOpensTheSnapshotOfTheItemOrdered() throws Exception {
        job.call("com.taobao.idle.trade.createOrder/1.0", "{\"itemId\":2,\"addressId\":" + addAddress() + "}", "7");
        job.call("com.taobao.idle.item.edit.picurl/4.0", "{\"itemId\":2,\"title\":\"绘本\",\"description\":\"降价了\"}", "1002");
        snapshot(job.keep(Robolectric.buildActivity(BoughtItemsActivity.class).setup()).get());
        Login.logout(RuntimeEnvironment.getApplication());
        signIn("1002", "Lina");
        snapshot(job.keep(Robolectric.buildActivity(SoldItemsActivity.class).setup()).get());
    }

    /** A paid item is sold: 已下架的宝贝 lists it as 已售出, and a second buyer's order on it is refused. */
    @Test
    public void aPaidItemIsSoldAndOffTheShelf() throws Exception {
        String order = job.call("com.taobao.idle.trade.createOrder/1.0", "{\"itemId\":2,\"addressId\":" + addAddress() + "}", "7").getString("bizOrderId");
        PayTask.setPaidForTest(true);
        OrderDetailActivity trade = job.keep(Robolectric.buildActivity(OrderDetailActivity.class,
                OrderDetailActivity.createIntent(RuntimeEnvironment.getApplication(), order, Role.Buyer)).setup()).get();
        tap(trade, "我要付款");
        tap(trade, "提醒发货");
        Login.logout(RuntimeEnvironment.getApplication());
        signIn("1002", "Lina");
        Activity offShelf = job.start(new Intent(RuntimeEnvironment.getApplication(), OffShelfItemActivity.class));
        View books = row(offShelf, "儿童绘本一套 Children's picture books");
        assertEquals(R.drawable.off_shelf_by_sold_out, shadowOf(books.findViewById(R.id.fl_sold).getBackground()).getCreatedFromResId());
        assertEquals("FAIL_BIZ_ITEM_OFFLINE::宝贝已下架", job.answer("com.taobao.idle.trade.createOrder/1.0", "{\"itemId\":2}", "8")
                .getJSONArray("ret").getString(0));
    }

    /** An item resold from 我买到的 shows 原购买信息 to its viewers, which opens the snapshot of the order it resells. */
    @Test
    public void aResoldItemLinksItsOriginalOrder() throws Exception {
        JSONObject order = job.call("com.taobao.idle.trade.createOrder/1.0", "{\"itemId\":2,\"addressId\":" + addAddress() + "}", "7");
        job.call("com.taobao.idle.alipay.trade.notify/1.0", "{\"tradeNo\":\"" + order.getString("payOrderId") + "\"}", null);
        String resold = job.publish("{\"title\":\"【转卖】儿童绘本\",\"description\":\"只看过一次\",\"reservePrice\":4000,\"resell\":true,\"orderId\":"
                + order.getString("bizOrderId") + "}", "7");
        Login.logout(RuntimeEnvironment.getApplication());
        signIn("8", "Bo");
        ItemParams params = new ItemParams();
        params.setItemId(resold);
        ItemDetailActivity detail = job.keep(Robolectric.buildActivity(ItemDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class).putExtra("ItemParams", params)).setup()).get();
        ListView list = (ListView) detail.findViewById(R.id.list_view);
        View[] info = new View[1];
        waitFor(() -> {
            list.setSelection(list.getCount() - 1); // the rows below the item's head
            return (info[0] = shownWithText(list, "原购买信息")) != null && info[0].getHeight() > 0;
        });
        View row = info[0];
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity web = job.start(next(detail, WebHybridActivity.class)); // the link opens in the app
        Activity original = job.start(shadowOf(web).getNextStartedActivity());
        TextView desc = (TextView) original.findViewById(R.id.detail_content);
        waitFor(() -> desc.getText().toString().endsWith("儿童绘本一套 Children's picture books 12 本，无破损。"));
    }

    /** Opens 宝贝快照 from the more menu of the list's trade row and sees the item as ordered. */
    private void snapshot(Activity list) throws Exception {
        row(list, "儿童绘本一套 Children's picture books").findViewById(R.id.more_action).performClick();
        ListView more = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pop_list_view);
        waitFor(() -> withText(more, "宝贝快照") != null);
        more.performItemClick(null, more.getCount() - 1, more.getCount() - 1);
        Activity shown = job.start(next(list, ItemDetailActivity.class));
        TextView desc = (TextView) shown.findViewById(R.id.detail_content);
        waitFor(() -> desc.getText().toString().endsWith("儿童绘本一套 Children's picture books 12 本，无破损。"));
    }

    /** The chat about the bicycle between the signed-in user (me) and the peer, as a pushed message's link opens it. */
    private Activity chat(String peer, String me) throws Exception {
        return job.start(new Intent(JumpUtil.ACTION, Uri.parse("fleamarket://message_chat?itemId=1&peerUserId=" + peer + "&receiverId=" + me)));
    }

    /** Adds the buyer's address as the address page does; its deliverId. */
    private String addAddress() throws Exception {
        return job.call("com.taobao.mtop.deliver.addAddress/1.0", "{\"fullName\":\"王小二\",\"mobile\":\"13800000000\",\"province\":\"浙江省\","
                + "\"city\":\"杭州市\",\"area\":\"西湖区\",\"addressDetail\":\"文三路1号\",\"post\":\"310000\",\"divisionCode\":\"330106\"}", "7")
                .getString("deliverId");
    }

    /** Waits until each of the screen's views is shown with a size, as a user sees it. */
    private static void sized(Activity screen, int... ids) throws Exception {
        for (int id : ids) {
            View view = screen.findViewById(id);
            waitFor(() -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        }
    }

    /** Taps the order screen's operation button that shows the text, once it shows. */
    private static void tap(OrderDetailActivity screen, String text) throws Exception {
        View[] button = new View[1];
        waitFor(() -> (button[0] = withText(screen.findViewById(R.id.operation), text)) != null && button[0].isShown());
        button[0].performClick();
    }

    /** The row of the list screen's trades that shows the title, once the list came. */
    private static View row(Activity screen, String title) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() && found[0] == null; i++) {
                View row = list.getAdapter().getView(i, null, list);
                found[0] = withText(row, title) == null ? null : row;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens item 2 of the seed (Lina's picture books, 45 yuan, no postage) and taps 我想要 once it shows. */
    private ItemDetailActivity wantItemTwo() throws Exception {
        ItemParams params = new ItemParams();
        params.setItemId("2");
        ItemDetailActivity detail = job.keep(Robolectric.buildActivity(ItemDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class).putExtra("ItemParams", params)).setup()).get();
        TextView want = (TextView) detail.findViewById(R.id.operate);
        waitFor(() -> want.isShown() && want.getHeight() > 0 && "我想要".contentEquals(want.getText()) && ((TextView) detail.findViewById(R.id.likeNum)).length() > 0);
        want.performClick();
        return detail;
    }

    /** The screen of that class that the activity started, once it started it. */
    private static Intent next(Activity from, Class<?> screen) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && started[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                started[0] = screen.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /**
     * With the chat switched off by the server's config, 我想要 hands the order screen the item itself; the system
     * carries the intent to the new screen as a parcel, and the order screen shows the item as it came.
     */
    @Test
    public void withTheChatSwitchedOffTheItemCrossesToTheOrderScreen() throws Exception {
        addAddress();
        IGetConfigService.FishResponse.getInstance().setDisableChat("1");
        try {
            ItemDetailActivity detail = wantItemTwo();
            Parcel parcel = Parcel.obtain();
            next(detail, BuildOrderActivity.class).writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent carried = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            BuildOrderActivity order = job.keep(Robolectric.buildActivity(BuildOrderActivity.class, carried).setup()).get();
            assertEquals("儿童绘本一套 Children's picture books", ((TextView) order.findViewById(R.id.item_title)).getText().toString());
            assertEquals("￥45.00", ((TextView) order.findViewById(R.id.confirm_price)).getText().toString());
        } finally {
            IGetConfigService.FishResponse.getInstance().setDisableChat("0");
        }
    }
}
