package com.taobao.fleamarket.activity.person.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.activity.person.DraftListActivity;
import com.taobao.fleamarket.menu.MainNavigateTabIndicator;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshListView;
import com.taobao.fleamarket.user.person.PersonInfoModel;
import com.taobao.fleamarket.user.person.edit.PersonInfoEditActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;
import server.gateway.Gateway;

/** A seller's page opens from their feed row and lists their drafts; my page shows what I change in editing my profile. */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {
    private final Gateway gateway = new Gateway();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the server's users (seed.json's items, published at the start, are 小鱼's and others')
        gateway.seed("[{\"kind\":\"person\",\"userId\":\"1001\",\"nick\":\"小鱼\",\"credit\":12},"
                + "{\"kind\":\"person\",\"userId\":\"7\",\"nick\":\"fish\"}]");
        System.setProperty(MtopSetting.GATEWAY_PROPERTY, gateway.start(0));
        TaobaoLogin.getInstance().init(RuntimeEnvironment.getApplication(),
                LoginConfig.newBuilder().setEnv(LoginConfig.Env.RELEASE).build());
        long now = System.currentTimeMillis() / 1000;
        new TaobaoLoginCaller().onLoginSuccess("sid-1", "ecode-1", "fish", "7", "http://pic", "auto-token",
                "sso-token", new String[0], new String[]{"cookie=1"}, null, now + 3600, now);
    }

    @After
    public void tearDown() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        PersonInfoModel.getMySelfInstance().clearUserInfo();
        Login.logout(RuntimeEnvironment.getApplication());
        Mtop.instance(RuntimeEnvironment.getApplication()).logout();
        System.clearProperty(MtopSetting.GATEWAY_PROPERTY);
        gateway.stop();
    }

    @Test
    public void sellerPageFromTheFeedShowsTheSellerAndTheirItems() throws Exception {
        MainActivity main = keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        ListView feed = (ListView) main.findViewById(R.id.id_pager).findViewById(R.id.list_view);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > feed.getHeaderViewsCount() + 4);
        View nickOfRow = null;
        for (int i = feed.getHeaderViewsCount(); nickOfRow == null && i < feed.getAdapter().getCount(); i++) {
            nickOfRow = withText(feed.getAdapter().getView(i, null, feed), "小鱼");
        }
        nickOfRow.performClick();
        UserInfoActivity seller = open(main, UserInfoActivity.class);

        TextView nick = (TextView) seller.findViewById(R.id.user_nick);
        waitFor(() -> nick.getText().toString().startsWith("小鱼"));
        assertEquals("信用 12", ((TextView) seller.findViewById(R.id.appraisal_count)).getText().toString());
        ListView list = ((UserPullListView) seller.findViewById(R.id.pull_list)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 2 + list.getFooterViewsCount());
        List<String> titles = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + 2; i++) {
            titles.add(String.valueOf(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.desc)).getText()));
        }
        assertEquals("only 小鱼's items, newest first", "[实木书桌 Solid wood desk, 九成新自行车 Bicycle, almost new]", titles.toString());
    }

    @Test
    public void sellersDraftsAreListedFromTheirPage() throws Exception {
        gateway.seed("[{\"userId\":\"1001\",\"title\":\"求购二手相机\",\"auctionType\":\"d\"}]");
        UserInfoActivity seller = keep(Robolectric.buildActivity(UserInfoActivity.class,
                UserInfoActivity.createIntent(RuntimeEnvironment.getApplication(), "小鱼")).setup()).get();
        ListView head = ((UserPullListView) seller.findViewById(R.id.pull_list)).getRefreshableView();
        waitFor(() -> withText(head, seller.getString(R.string.draft_entry)) != null);
        View entry = withText(head, seller.getString(R.string.draft_entry));
        while (!entry.hasOnClickListeners()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        DraftListActivity drafts = open(seller, DraftListActivity.class);
        ListView list = (ListView) drafts.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 1 + list.getFooterViewsCount());
        assertEquals("求购二手相机", String.valueOf(((TextView) list.getAdapter()
                .getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.desc)).getText()));
    }

    @Test
    public void myPageShowsMyItemsAndTheGenderChosenInEditing() throws Exception {
        gateway.seed("[{\"userId\":\"7\",\"title\":\"旧台灯\",\"reservePrice\":1250}]");
        MainActivity main = keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        ((MainNavigateTabIndicator) main.findViewById(R.id.id_indicator)).getTabView(4).performClick();
        idle();
        main.findViewById(R.id.entry_homepage).performClick();
        ActivityController<com.taobao.fleamarket.user.person.userinfo.UserInfoActivity> mine =
                keep(Robolectric.buildActivity(com.taobao.fleamarket.user.person.userinfo.UserInfoActivity.class,
                        started(main, com.taobao.fleamarket.user.person.userinfo.UserInfoActivity.class)).setup());
        waitFor(() -> mine.get().findViewById(R.id.user_nick) != null
                && "fish".contentEquals(((TextView) mine.get().findViewById(R.id.user_nick)).getText()));
        ListView cards = ((PullToRefreshListView) mine.get().findViewById(R.id.card_list).findViewById(R.id.list_view)).getRefreshableView();
        waitFor(() -> cards.getAdapter().getCount() > cards.getHeaderViewsCount() + cards.getFooterViewsCount());
        assertNotNull(withText(cards.getAdapter().getView(cards.getHeaderViewsCount(), null, cards), "旧台灯"));

        mine.get().findViewById(R.id.user_bar_right_edit).performClick();
        PersonInfoEditActivity edit = open(mine.get(), PersonInfoEditActivity.class);
        idle();
        edit.findViewById(R.id.form_gender).performClick();
        AlertDialog genders = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(genders).clickOnItem(1);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        mine.pause().resume();
        TextView address = (TextView) mine.get().findViewById(R.id.user_address);
        waitFor(() -> address.getText().toString().endsWith("女"));
    }

    private <T extends Activity> T open(Activity from, Class<T> screen) {
        return keep(Robolectric.buildActivity(screen, started(from, screen)).setup()).get();
    }

    private static Intent started(Activity from, Class<?> screen) {
        idle();
        Intent started;
        do {
            started = shadowOf(from).getNextStartedActivity();
        } while (started != null && !screen.getName().equals(started.getComponent().getClassName()));
        assertNotNull(screen.getSimpleName() + " opens", started);
        return started;
    }

    private <T extends Activity> ActivityController<T> keep(ActivityController<T> screen) {
        screens.add(screen);
        return screen;
    }

    /** The view under root that shows the text, or null. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /** Runs the main looper until the condition holds, for at most 5 seconds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
