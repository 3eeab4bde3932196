/*
 * Runs the publish flows against the helper's local gateway: a full publish from the main screen
 * through the photo picker, a camera app, the editor and the category list; deleting and recording
 * an item's voice note; and which pond a posted item lands in. Setup starts the gateway, keeps its
 * base URL so uploaded file URLs can be checked, and opens a login session that expires an hour
 * ahead. Tear-down also clears the upload photo list, the photo store and the faked place, static
 * state that would otherwise carry into the next test. Each test reads its result from the
 * gateway's home feed or from the edit page's post object.
 */
package com.taobao.fleamarket.post.publish.v3;

import static com.taobao.fleamarket.JobTestHelper.dropStartScreens;
import static com.taobao.fleamarket.JobTestHelper.forgetPlace;
import static com.taobao.fleamarket.JobTestHelper.idle;
import static com.taobao.fleamarket.JobTestHelper.placeInHangzhou;
import static com.taobao.fleamarket.JobTestHelper.shownWithText;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.activity.photo.model.PhotosStore;
import com.taobao.fleamarket.menu.MainNavigateTabIndicator;
import com.taobao.fleamarket.post.bean.ItemPostDO;
import com.taobao.fleamarket.post.publish.picture.PostUploadPhoto;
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

/**
 * Publishing an item from the main screen's "发布" tab: a photo from the camera, the title (its category guessed),
 * description, price and category typed in, posted; the gateway then lists it in the home feed.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishJobTest {
    private final JobTestHelper job = new JobTestHelper();
    /**
     * The gateway's base URL; uploaded files are served under base + "file/", which the picture
     * and voice checks rely on.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = job.startGateway();
        // The login SDK is set up before the session is written into it.
        TaobaoLogin.getInstance().init(RuntimeEnvironment.getApplication(),
                LoginConfig.newBuilder().setEnv(LoginConfig.Env.RELEASE).build());
        // Whole seconds, as the session call takes them here, so now + 3600 is an expiry one hour
        // ahead of the login time now.
        long now = System.currentTimeMillis() / 1000;
        Login.session.onLoginSuccess("sid-1", "ecode-1", "fish", "7", "http://pic", "auto-token", "sso-token",
                new String[0], new String[]{"cookie=1"}, new String[]{".example"}, now + 3600, now);
    }

    @After
    public void tearDown() throws Exception {
        job.finish();
        PostUploadPhoto.clear();
        PhotosStore.reset();
        forgetPlace();
    }

    @Test
    public void aPhotographedItemIsPostedAndListedInTheFeed() throws Exception {
        // the device's location (the location setting) and camera app
        placeInHangzhou();
        // Registers a camera activity with an ACTION_IMAGE_CAPTURE filter in the default category,
        // the category implicit startActivity intents carry, so the picker's capture intent
        // resolves to it.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);

        // `keep` hands the controller to the helper so it can close the activity after the test.
        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        dropStartScreens(main); // the login mission's screen that the signed-in start opens
        ((MainNavigateTabIndicator) main.findViewById(R.id.id_indicator)).getTabView(2).performClick();
        // Tab 2 (the third tab) starts the publish entry screen; the shadow records the intent and
        // `job.start` builds the activity from it.
        Activity entry = job.start(shadowOf(main).getNextStartedActivity());
        entry.findViewById(R.id.pop_out_entry_publish).performClick();
        Activity picker = job.start(shadowOf(entry).getNextStartedActivity());

        // the camera cell; the camera app hands the picture back
        ListView photos = (ListView) picker.findViewById(R.id.photos_listview);
        // Robolectric lays out no list rows, so row 0, the capture cell, is built straight from
        // the adapter before its button is clicked.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.capture).performClick();
        Intent shot = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The camera result carries a 64×48 blue bitmap in the "data" extra, the key a capture
        // intent without an output file returns its thumbnail under.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // Delivers the camera's answer to the picker as RESULT_OK for the very intent it started.
        shadowOf(picker).receiveResult(shot, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // the picker saves a scaled copy in the background; confirm comes once it is saved
        waitFor(() -> PhotosStore.getInstance().isAllFinished());
        picker.findViewById(R.id.confirm_upload).performClick();
        // The next screen is started once the background save ends, so `peek` is polled without
        // consuming the intent, which `getNext` then takes.
        waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        final PublishActivity publish = (PublishActivity) job.start(shadowOf(picker).getNextStartedActivity());

        // The title gets focus first so that moving focus to the content field counts as leaving
        // the title, which triggers the category guess.
        publish.findViewById(R.id.post_title).requestFocus();
        ((EditText) publish.findViewById(R.id.post_title)).setText("自行车灯 Blue bike lamp");
        publish.findViewById(R.id.post_content).requestFocus(); // the title done: its category is guessed
        ((EditText) publish.findViewById(R.id.post_content)).setText("A blue bike lamp, works well.");
        waitFor(() -> shownWithText(publish.getWindow().getDecorView(), "自行车 Bicycles") != null);
        publish.findViewById(R.id.price_entry).performClick();
        // The price entry opens a popup with a numeric keyboard; the most recent popup window is
        // that one.
        View board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        board.findViewById(R.id.input_price).requestFocus();
        // The keys enter 128.5 and 确定 confirms it, the price the feed check later expects as
        // "128.5".
        for (String key : new String[]{"1", "2", "8", ".", "5", "确定"}) {
            tapKey((ViewGroup) board.findViewById(R.id.numeric_keyboard), key);
        }
        publish.findViewById(R.id.category_entry).performClick();
        // The category list is started for a result; Robolectric does not return it by itself, so
        // the result is passed back by hand afterwards.
        Intent choose = shadowOf(publish).getNextStartedActivity();
        Activity categories = job.start(choose);
        final ListView list = (ListView) categories.findViewById(R.id.category_list);
        // The categories arrive asynchronously, so row 0 is clicked only once the list has any.
        waitFor(() -> list.getCount() > 0);
        list.performItemClick(null, 0, 0);
        shadowOf(publish).receiveResult(choose, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());

        // Polls the photo grid's upload state until it equals 2 before the publish button is
        // pressed.
        waitFor(() -> publish.getGridViewAdapter().getUploadState() == 2);
        publish.findViewById(R.id.publish_button).performClick();
        waitFor(publish::isFinishing);
        // The latest toast goes into the failure message, so a refused post shows why.
        assertTrue("posted, not: " + ShadowToast.getTextOfLatestToast(), publish.isFinishing());

        // The feed is read with no user; its first item is expected to be the newest, the one just
        // posted.
        JSONObject newest = job.call("com.taobao.idle.fish.home.data/5.0", "{}", null).getJSONArray("items").getJSONObject(0);
        assertEquals("自行车灯 Blue bike lamp", newest.getString("title"));
        assertEquals("128.5", newest.getString("price"));
        // A picture URL under the gateway's file path shows the photo was uploaded, not just kept
        // on the device.
        assertTrue(newest.getString("picUrl").startsWith(base + "file/"));
    }

    /** Editing an item with a voice: the voice is deleted and a new one recorded (held and let go); the post keeps the new one. */
    @Test
    public void aVoiceRecordedOnThePublishPageIsKeptWithThePost() throws Exception {
        String voice = job.upload("voice");
        // Publishes, as user 7, an item with an uploaded voice note of "5" and one uploaded
        // picture; the returned id is opened for editing.
        String id = job.publish("{\"title\":\"旧台灯\",\"voiceUrl\":\"" + voice + "\",\"voiceTime\":\"5\",\"mainPic\":[\"" + job.upload("item") + "\"]}", "7");
        final PublishActivity edit = (PublishActivity) job.start(new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class).putExtra("itemId", id));
        // The delete button exists only once the item has loaded, hence the null check before
        // `isShown`.
        waitFor(() -> edit.findViewById(R.id.del_voice) != null && edit.findViewById(R.id.del_voice).isShown());
        edit.findViewById(R.id.del_voice).performClick();
        // Deleting asks for confirmation; the positive button confirms, and `idle` lets the change
        // reach the post object.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(edit.getPostAction().getItemPostDO().getVoiceUrl());

        // The press is sent to the parent of record_desc, the view that takes the hold.
        View record = (View) edit.findViewById(R.id.record_desc).getParent(); // the voice cell's 按住录音
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, their event times 2000 ms apart, make a two-second
        // hold and release.
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        // The new recording is uploaded before the post's voiceUrl is set, so it is polled for.
        waitFor(() -> edit.getPostAction().getItemPostDO().getVoiceUrl() != null);
        assertTrue(edit.getPostAction().getItemPostDO().getVoiceUrl().startsWith(base + "file/"));
    }

    /** A user who joined no pond publishes with no pond kept, the pond cell asking for one; a member's publish goes into their pond. */
    @Test
    public void onlyAMembersPublishGoesIntoThePond() throws Exception {
        JobTestHelper.signIn("7", "fish"); // the network SDK's session too: the gateway knows the caller
        // Before joining any pond the pond cell shows its prompt and the posted item has no
        // fishPoolId, which `getString` returns as null.
        assertNull(pondOfPublished("选择鱼塘，获得更多曝光"));
        // User 7 likes pond 9001, which makes them a member.
        job.call("com.taobao.idle.fishpool.like/1.0", "{\"fishpoolId\":\"9001\"}", "7");
        // Created by user 1001, so user 7 is not a member even though this pond is newer.
        job.call("com.taobao.idle.fishpool.create/1.0", "{\"poolName\":\"文三路鱼塘\",\"adminUserId\":\"1001\"}", "1001"); // newer, not joined
        assertEquals("9001", pondOfPublished("西湖骑行塘"));
    }

    /** Publishes a 求购 post from the publish screen once its pond cell reads the words; the pond kept on the item. */
    private String pondOfPublished(String pondCell) throws Exception {
        // Builds a 求购 post with auction type "d", one uploaded picture and a division id, and
        // opens the publish screen on it through the "ITEM_POST_DO" extra.
        ItemPostDO post = new ItemPostDO();
        post.setTitle("求购一盏台灯");
        post.setAuctionType("d");
        post.setDraftCondition("求购");
        post.setMainPic(new String[]{job.upload("item")});
        post.setDivisionId("330106");
        final PublishActivity publish = (PublishActivity) job.start(new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .putExtra("ITEM_POST_DO", post));
        // Waits until the pond cell reads the expected words, so publishing happens after the pond
        // lookup has settled.
        waitFor(() -> pondCell.contentEquals(((TextView) publish.findViewById(R.id.pond)).getText()));
        publish.findViewById(R.id.publish_button).performClick();
        waitFor(publish::isFinishing);
        // The newest feed item's fishPoolId is the pond the post went into, or null when none was
        // kept.
        return job.call("com.taobao.idle.fish.home.data/5.0", "{}", null).getJSONArray("items").getJSONObject(0).getString("fishPoolId");
    }

    /**
     * Clicks every TextView child whose text equals the label; no match clicks nothing and fails
     * nothing, and duplicates are all clicked.
     */
    private static void tapKey(ViewGroup keyboard, String label) {
        for (int i = 0; i < keyboard.getChildCount(); i++) {
            View key = keyboard.getChildAt(i);
            if (key instanceof TextView && label.contentEquals(((TextView) key).getText())) {
                key.performClick();
            }
        }
    }
}
