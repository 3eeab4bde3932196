/*
 * Drives the item detail screen under Robolectric against a local gateway that JobTestHelper
 * starts. Each test publishes items through the gateway, opens a detail activity from an intent,
 * then polls with await until the asynchronously loaded views hold the expected data before
 * asserting. Every activity a test builds is handed to job.keep. setUp signs in user 7, while the
 * publish helpers post as seller 42 with a reserve price of 2500. The tests cover the description
 * and picture, sharing by clipboard and QR, video playback, category recommendations and the
 * snapshot title.
 */
package com.taobao.fleamarket.activity.detail;

import static com.taobao.fleamarket.JobTestHelper.await;
import static com.taobao.fleamarket.JobTestHelper.idleBriefly;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.OnShelfItemsActivity;
import com.taobao.fleamarket.activity.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.bean.SettingDO;
import com.taobao.fleamarket.detail.activity.ItemDetailAdapter;
import com.taobao.fleamarket.detail.bean.ItemParams;
import com.taobao.fleamarket.detail.view.RecommendItemView;
import com.taobao.fleamarket.post.bean.ItemPostDO;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.zxing.activity.QRCodeActivity;
import com.ut.share.ShareApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** An item with a picture on the gateway: its detail shows its text and picture (or plays its video), and it is shared. */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailTest {
    /**
     * One helper per test instance; every upload, publish, start and kept activity in a test goes
     * through it, between the gateway start in setUp and finish in tearDown.
     */
    private final JobTestHelper job = new JobTestHelper();

    /**
     * Before each test the gateway is started first and user 7 is then signed in, so every detail
     * screen opens as that user while the helpers publish as seller 42.
     */
    @Before
    public void setUp() throws Exception {
        job.startGateway();
        signIn("7", "fish");
    }

    @After
    public void tearDown() {
        job.finish();
    }

    /** The detail shows the published description and the picture, full height, which opens the full-screen viewer. */
    @Test
    public void showsDescriptionAndPicture() throws Exception {
        // The upload returns the picture's gateway address, which is later compared with the
        // viewer's imageUrls extra.
        String picture = job.upload("item");
        // publish returns the new item's id, which open puts in the intent as itemId.
        ItemDetailActivity detail = open(publish("Blue teapot", "Hand-painted, no chips", picture));
        TextView desc = (TextView) detail.findViewById(R.id.item_txt_desc);
        // The description arrives after setup, so await polls until it shows; the exact check then
        // proves the view joins title and description with a comma, giving "Blue
        // teapot,Hand-painted, no chips".
        await(() -> desc.getText().toString().contains("Hand-painted, no chips") ? desc : null);
        assertEquals("Blue teapot,Hand-painted, no chips", desc.getText().toString());

        View pictures = detail.findViewById(R.id.item_img_desc);
        ViewPager pager = (ViewPager) pictures.findViewById(R.id.img_pager);
        // the page's placeholder is a picture too: wait for the item's own
        ImageView page = await(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap().getWidth() == 40
                ? (ImageView) pager.getChildAt(0) : null);
        assertEquals(40, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
        // Non-zero heights prove the pager and its page were laid out, not merely attached.
        assertTrue("pictures shown with height", pictures.getHeight() > 0 && page.getHeight() > 0);

        // Robolectric records the started intent instead of launching it, so the test reads it
        // from the shadow and starts the viewer itself through job.start.
        page.performClick();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(FullScreenDetailActivity.class.getName(), viewer.getComponent().getClassName());
        // With one uploaded picture the serializable extra must equal a one-element list holding
        // that address.
        assertEquals(List.of(picture), viewer.getSerializableExtra("imageUrls"));
        View back = job.start(viewer).findViewById(R.id.back_button);
        assertTrue("the viewer's back is seen", back.isShown() && back.getHeight() > 0);

        // The avatar must be shown and laid out before the tap, so a click on a hidden view cannot
        // make the test pass.
        View avatar = detail.findViewById(R.id.avatar);
        assertTrue("the seller's avatar is seen", avatar.isShown() && avatar.getHeight() > 0);
        avatar.performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** Share offers its targets with the gateway picture; 复制 puts the item's link on the clipboard, 二维码 shows it as a QR. */
    @Test
    public void sharesTheItemsLink() throws Exception {
        String itemId = publish("Blue teapot", "Hand-painted", job.upload("item"));
        ItemDetailActivity detail = open(itemId);
        // the head is shown before the gateway's answer: wait for the item's text, as share needs the item
        TextView desc = (TextView) detail.findViewById(R.id.item_txt_desc);
        await(() -> desc.isShown() && desc.getText().toString().contains("Hand-painted") ? desc : null);
        // The count is read after clear, so get(sharedBefore) below reads the first share recorded
        // by this test whatever the list held.
        ShareApi.getInstance().clear();
        int sharedBefore = ShareApi.getInstance().getShared().size();

        // The forward button opens the share menu as a popup window; shownWithText returns its 复制
        // entry only once the window is showing.
        detail.findViewById(R.id.bottom_bar_detail).findViewById(R.id.forward).performClick();
        View menu = await(() -> shownWithText("复制"));
        menu.performClick();
        // Lets the work posted by the tap run before the clipboard is read.
        idleBriefly();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("fleamarket://item?itemId=" + itemId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ShareApi.Shared shared = ShareApi.getInstance().getShared().get(sharedBefore);
        // The share text joins title and price: publish set a reserve price of 2500, shown here as
        // ￥25, so the price is divided by 100 for display.
        assertEquals("Blue teapot ￥25", shared.data.getText());
        assertTrue("the picture goes with the share", shared.data.getPic() != null);

        // A second tap on forward opens the menu again for the QR entry.
        detail.findViewById(R.id.bottom_bar_detail).findViewById(R.id.forward).performClick();
        await(() -> shownWithText("二维码")).performClick();
        Intent qr = shadowOf(detail).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), qr.getComponent().getClassName());
        // The QR screen gets the same item link as the clipboard, in the qr_content extra.
        assertEquals("fleamarket://item?itemId=" + itemId, qr.getStringExtra("qr_content"));
    }

    /** An item published with a video, opened from my items, shows its video row, which gets the video's address from the gateway and plays it. */
    @Test
    public void videoItemPlaysItsVideo() throws Exception {
        // The video setting lives on the application's shared SettingDO, so it is saved, set to 0
        // and restored in finally; a failing playsVideo therefore cannot leave it changed for
        // later tests.
        SettingDO settings = ApplicationUtil.getFishApplicationInfo().getSettingDO();
        int playsOn = settings.getVideoPlayEnvironment();
        settings.setVideoPlayEnvironment(0); // the user's setting: videos play on any network
        try {
            playsVideo();
        } finally {
            settings.setVideoPlayEnvironment(playsOn);
        }
    }

    private void playsVideo() throws Exception {
        String video = job.upload("item");
        // The post starts from a default ItemPostDO serialized by fastjson, then org.json adds the
        // fields; videoid is the last path segment of the uploaded video's address, so ".../abc"
        // gives "abc".
        JSONObject post = new JSONObject(JSON.toJSONString(new ItemPostDO())).put("title", "Guitar")
                .put("mainPic", new org.json.JSONArray().put(job.upload("item"))).put("videoCoverUrl", job.upload("item"))
                .put("videoid", video.substring(video.lastIndexOf('/') + 1));
        // Published as user 7, the signed-in user, so the item lists under my items.
        job.publish(post.toString(), "7");
        // opened from my items (我发布的): a tap on its row
        ActivityController<?> mine = job.keep(Robolectric.buildActivity(OnShelfItemsActivity.class).setup());
        View cell = await(() -> mine.get().findViewById(R.id.person_selling_item));
        // The cell gets a tag once its row is bound to the item, and the tap is only made after
        // that.
        await(() -> cell.getTag() != null ? cell : null);
        assertTrue("the row's cell is there to tap", cell.isShown() && cell.getHeight() > 0);
        cell.performClick();
        Intent intent = shadowOf(mine.get()).getNextStartedActivity();
        // Fully qualified: the detail package's activity, built from the intent that my items
        // started, not the ItemDetailActivity of this test's own package.
        ActivityController<?> screen = job.keep(Robolectric.buildActivity(com.taobao.fleamarket.detail.activity.ItemDetailActivity.class, intent).setup());

        ListView rows = (ListView) screen.get().findViewById(R.id.list_view);
        // Scrolling is repeated on each poll because a ListView only creates children for visible
        // rows, and the video row is the first one below the header views.
        View played = await(() -> {
            rows.setSelection(rows.getHeaderViewsCount()); // scrolled down to the video, the first row below the head
            for (int i = 0; i < rows.getChildCount(); i++) {
                View texture = rows.getChildAt(i).findViewById(R.id.textureView);
                if (texture != null && texture.getVisibility() == View.VISIBLE) {
                    return rows.getChildAt(i);
                }
            }
            return null;
        });
        // Once the texture view plays, the play button is gone.
        assertEquals(View.GONE, played.findViewById(R.id.detail_video_play).getVisibility());
        // The list has header views, so its adapter is a HeaderViewListAdapter, and the
        // ItemDetailAdapter holding the fetched video address sits inside it.
        ItemDetailAdapter adapter = (ItemDetailAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        assertEquals(video, adapter.getVideoPlayUrl());
    }

    /** An item's detail, as a search result opens it, recommends the other items on sale of its category, not itself. */
    @Test
    public void detailRecommendsOtherItemsOfItsCategory() throws Exception {
        // Two items share category 50103 and one is in 50105; the lamp's detail must recommend
        // only the armchair.
        String lamp = publishIn("Desk lamp", 50103L);
        publishIn("Armchair", 50103L);
        publishIn("Violin", 50105L);
        // The item is passed as an ItemParams extra, as a search result opens it, instead of the
        // itemId string used by open.
        ItemParams params = new ItemParams();
        params.setItemId(lamp);
        ListView rows = (ListView) job.start(new Intent(RuntimeEnvironment.getApplication(),
                com.taobao.fleamarket.detail.activity.ItemDetailActivity.class).putExtra("ItemParams", params)).findViewById(R.id.list_view);
        View recommended = await(() -> {
            // Each poll scrolls to the last row, where the recommendation view is created.
            rows.setSelection(rows.getAdapter().getCount() - 1);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (rows.getChildAt(i) instanceof RecommendItemView) {
                    return rows.getChildAt(i);
                }
            }
            return null;
        });
        List<String> shown = new ArrayList<>();
        await(() -> {
            // Cleared on each pass, so shown holds only the texts of the latest poll, including
            // the one that found the armchair.
            shown.clear();
            texts(recommended, shown);
            return shown.contains("Armchair") ? shown : null;
        });
        assertFalse(shown.toString(), shown.contains("Desk lamp") || shown.contains("Violin"));
    }

    /** An item opened as a snapshot is titled as one. */
    @Test
    public void aSnapshotIsTitledAsOne() throws Exception {
        // The isSnapShot extra switches the screen's title bar to the snapshot title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class)
                .putExtra("itemId", publish("Blue teapot", "Hand-painted", job.upload("item"))).putExtra("isSnapShot", true);
        ItemDetailActivity detail = job.keep(Robolectric.buildActivity(ItemDetailActivity.class, intent).setup()).get();
        List<String> shown = new ArrayList<>();
        texts(detail.findViewById(R.id.title_bar), shown);
        assertTrue(shown.toString(), shown.contains("宝贝快照"));
    }

    /**
     * Publishes as seller 42 with only a title, a category id and the reserve price of 2500.
     */
    private String publishIn(String title, long categoryId) throws Exception {
        ItemPostDO post = new ItemPostDO();
        post.setTitle(title);
        post.setCategoryId(categoryId);
        post.setReservePrice(2500L);
        return job.publish(JSON.toJSONString(post), "42");
    }

    /**
     * Builds and sets up the detail activity from an itemId extra, keeping it with the helper.
     */
    private ItemDetailActivity open(String itemId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class).putExtra("itemId", itemId);
        return job.keep(Robolectric.buildActivity(ItemDetailActivity.class, intent).setup()).get();
    }

    /** The shown view of the share menu (a popup window) that shows the text, or null. */
    private static View shownWithText(String text) {
        // getLatestPopupWindow can return a window that was already dismissed, so only a showing
        // one is searched; otherwise null tells await to poll again.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ArrayList<View> found = new ArrayList<>();
        if (menu != null && menu.isShowing()) {
            menu.getContentView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /** Publishes as seller 42 an item of 25 yuan with the text and picture. */
    private String publish(String title, String description, String picture) throws Exception {
        ItemPostDO post = new ItemPostDO();
        post.setTitle(title);
        post.setDescription(description);
        post.setReservePrice(2500L);
        post.setMainPic(new String[]{picture});
        return job.publish(JSON.toJSONString(post), "42");
    }
}
