/*
 * Exercises the personal centre on the main screen and the pages reached from it. It covers the
 * signed-in nick and the published-items list, the income after a sale on both the centre and the
 * sold list, the show-off page, the 90-character mood limit, the security entry's install offer,
 * and the back key on the trades window. setUp starts the gateway and signs user "7" in. Items and
 * trades are set up through gateway calls before the activity under test is built, so its first
 * load already sees them.
 */
package com.taobao.fleamarket.activity.person;

import static com.taobao.fleamarket.JobTestHelper.idle;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.texts;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.activity.person.viewcontrol.WindowActivity;
import com.taobao.fleamarket.activity.person.widget.EntryGroup;
import com.taobao.fleamarket.menu.MainNavigateTabIndicator;
import com.taobao.fleamarket.post.bean.ItemPostDO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** 我的: a signed-in user sees their nick, and 我发布的 lists the item they published. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        job.startGateway();
        signIn("7", "fish");
    }

    @After
    public void tearDown() {
        job.finish();
    }

    @Test
    public void showsTheNickAndThePublishedItem() throws Exception {
        ItemPostDO post = new ItemPostDO();
        post.setTitle("旧台灯");
        post.setReservePrice(1250L);
        // fastjson turns the posting bean into the JSON the gateway receives; publishing as "7"
        // makes it the signed-in user's item.
        job.publish(JSON.toJSONString(post), "7");

        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        // idle runs the work queued during setup before tab 4 is clicked and the centre's views
        // are read.
        idle();
        ((MainNavigateTabIndicator) main.findViewById(R.id.id_indicator)).getTabView(4).performClick();
        final TextView nick = (TextView) main.findViewById(R.id.entry_homepage).findViewById(R.id.entry_title);
        // The nick comes back from the gateway later, so the test waits for it instead of
        // asserting the empty first text.
        waitFor(() -> "fish".contentEquals(nick.getText()));
        assertEquals("fish", nick.getText().toString());
        assertTrue(nick.isShown());

        // 我发布的, the first row of the items group
        ((EntryGroup) main.findViewById(R.id.entry_group_items)).entry(1).performClick();
        OnShelfItemsActivity onShelf = job.open(main, OnShelfItemsActivity.class);
        final ListView list = (ListView) onShelf.findViewById(R.id.list_view);
        // findViewById on the list only finds a title once a data row has been attached as a
        // child.
        waitFor(() -> list.findViewById(R.id.item_title) != null);
        // Unwrapping the HeaderViewListAdapter leaves headers and footers out of the count, so 1
        // means exactly one item row.
        assertEquals("only the user's item", 1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        TextView title = (TextView) list.findViewById(R.id.item_title);
        assertEquals("旧台灯", title.getText().toString());
        assertTrue(title.isShown());
    }

    /** After a sale succeeded, 我的 shows what the user's sales brought in (its 分享 shows it off), and so does the head of 我卖出的. */
    @Test
    public void showsWhatTheSalesBroughtInAndShowsItOff() throws Exception {
        ItemPostDO post = new ItemPostDO();
        post.setTitle("旧台灯");
        post.setReservePrice(1250L);
        // publish returns the new item id, which is put into the order JSON below without quotes.
        String item = job.publish(JSON.toJSONString(post), "7");
        // user 1001 buys it and receives it, the user sends it face to face; the payment service reports both
        String address = job.call("com.taobao.mtop.deliver.addAddress/1.0", "{\"fullName\":\"小鱼\",\"mobile\":\"13900000000\"}", "1001").getString("deliverId");
        // The order answer carries two ids: payOrderId, used by both payment notifications, and
        // bizOrderId, used by the seller's send call.
        JSONObject order = job.call("com.taobao.idle.trade.createOrder/1.0", "{\"itemId\":" + item + ",\"addressId\":" + address + "}", "1001");
        // The notifications pass null as the caller. The steps then run in the order a trade
        // moves: payment, the seller's send, then the confirm_goods notification.
        job.call("com.taobao.idle.alipay.trade.notify/1.0", "{\"tradeNo\":\"" + order.getString("payOrderId") + "\"}", null);
        job.call("com.taobao.idle.logistics.new.dummy.send/1.0", "{\"tid\":\"" + order.getString("bizOrderId") + "\"}", "7");
        job.call("com.taobao.idle.alipay.trade.notify/1.0", "{\"tradeNo\":\"" + order.getString("payOrderId") + "\",\"bizType\":\"confirm_goods\"}", null);

        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        ((MainNavigateTabIndicator) main.findViewById(R.id.id_indicator)).getTabView(4).performClick();
        TextView income = (TextView) main.findViewById(R.id.entry_homepage).findViewById(R.id.entry_sub_title);
        // The reserve price of 1250 shows as 12.5元, so prices are held in hundredths: 1250 / 100 =
        // 12.5.
        waitFor(() -> income.isShown() && "共赚了12.5元".contentEquals(income.getText()));
        main.findViewById(R.id.entry_homepage).findViewById(R.id.ftShare).performClick(); // 分享: the show-off page
        FlauntActivity flaunt = job.open(main, FlauntActivity.class);
        List<String> shown = new ArrayList<>();
        // shown is cleared at each poll so that texts() gathers only what the page shows now; the
        // show-off page displays the same sale as 12元, without the .5.
        waitFor(() -> {
            shown.clear();
            texts(flaunt.getWindow().getDecorView(), shown);
            return shown.stream().anyMatch(text -> text.endsWith("共赚了12元"));
        });
        ((EntryGroup) main.findViewById(R.id.entry_group_items)).entry(2).performClick(); // 我卖出的
        SoldItemsActivity sold = job.open(main, SoldItemsActivity.class);
        // The head of the sold list must show the same 12.5 figure as the centre.
        assertEquals("共赚了12.5元", ((TextView) sold.findViewById(R.id.tvAmount)).getText().toString());
    }

    /** 分享's mood text takes 90 characters: a 91st typed at the end is taken back and the cursor stays at the end. */
    @Test
    public void aMoodPastNinetyCharactersIsCutBack() throws Exception {
        // The show-off page is started straight from an intent, with no sale behind it, because
        // only its text input is tested.
        Activity flaunt = job.start(new Intent(RuntimeEnvironment.getApplication(), FlauntActivity.class));
        waitFor(() -> flaunt.findViewById(R.id.etInputInfo) != null);
        EditText mood = (EditText) flaunt.findViewById(R.id.etInputInfo);
        // Replacing the NUL characters of a 90-character array gives 90 copies of 好.
        mood.setText(new String(new char[90]).replace('\0', '好'));
        mood.setSelection(90);
        // The insert at index 90 would make a 91st character. The page's limit removes it, so
        // length and cursor both stay at 90.
        mood.getText().insert(90, "了");
        assertEquals(90, mood.getText().length());
        assertEquals(90, mood.getSelectionStart());
    }

    /** 交易安全 offers to install PP助手 when only another app whose name begins with PP助手's (its plugin) is installed. */
    @Test
    public void tradeSafetyOffersPPWhenOnlyAnAppNamedLikeItIsInstalled() throws Exception {
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.pp.assistant.plugin";
        plugin.versionCode = 2000;
        plugin.applicationInfo = new ApplicationInfo();
        plugin.applicationInfo.packageName = plugin.packageName;
        // The shadow package manager records a fake package whose name starts with the assistant's
        // package name but is longer. The security entry must not count this as the assistant
        // being installed, and so must offer the install.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        ((MainNavigateTabIndicator) main.findViewById(R.id.id_indicator)).getTabView(4).performClick();
        main.findViewById(R.id.pp_security).performClick();
        // getLatestAlertDialog gives null when no dialog was shown, which assertNotNull then
        // reports.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the offer to install PP助手", offer);
        assertEquals("开启需要安装PP助手", shadowOf(offer).getTitle().toString());
    }

    /** Back on the trades window with only its first list open leaves the window at once. */
    @Test
    public void backOnTheTradesWindowsFirstListLeavesIt() {
        Activity window = job.keep(Robolectric.buildActivity(WindowActivity.class).setup()).get();
        idle(); // its list's first load
        // A full key press, down and then up, is sent. With only the first list open, the activity
        // must finish instead of staying.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue("the window is left", window.isFinishing());
    }
}
