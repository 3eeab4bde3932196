/*
 * Drives the Wi-Fi fair screen end to end under Robolectric: the helper's gateway is seeded with a
 * second pond and its hotspot, a hybrid web page is opened, and three links are handed to the
 * page's web view client in turn. `tap` finds the page's WebView, feeds it a link as a tapped one,
 * and returns the fair activity that the link started. The first link opens the fair by pond id
 * alone, the second adds a hotspot of pond 9001, and the third names the seeded hotspot of pond
 * 9002. Pond 9001 is not seeded here, so the test relies on the gateway already knowing it as
 * 西湖骑行塘.
 */
package com.taobao.fleamarket.ponds.fair;

import static com.taobao.fleamarket.JobTestHelper.await;
import static com.taobao.fleamarket.JobTestHelper.shownWithText;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.started;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.webview.WebHybridActivity;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.fleamarket.zxing.decoding.Decode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A pond's web page links to its Wi-Fi fair: the fair shows the pond, opens it and shows the fair's QR code; a link that
 * names one of the pond's hotspots opens the fair too, one that names another pond's hotspot none.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiFairTest {
    /**
     * A fresh helper for each test; it runs the local gateway and tracks the activities opened
     * through it, so `finish` in tear-down can close them.
     */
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
    public void theFairOpensFromAPagesLinkAndFromItsPondsHotspot() throws Exception {
        // Adds pond 9002 and one hotspot whose fishPondId is 9002, so that hotspot's BSSID and
        // SSID belong to a pond other than the one the links name.
        job.gateway.seed("[{\"kind\":\"pond\",\"id\":\"9002\",\"poolName\":\"运河鱼塘\"},"
                + "{\"kind\":\"hotspot\",\"fishPondId\":\"9002\",\"BSSID\":\"a4:56:02:90:02:01\",\"SSID\":\"XY9002@运河鱼塘\"}]");
        Activity page = job.start(WebHybridLauncher.createIntent(RuntimeEnvironment.getApplication(), "http://127.0.0.1/pond", "鱼塘"));

        WifiFairActivity fair = tap(page, "fleamarket://wififair?fishPoolId=9001");
        await(() -> shownWithText(fair.getWindow().getDecorView(), "西湖骑行塘"));
        fair.findViewById(R.id.wifi_fair_enter).performClick(); // 进入鱼塘
        // The enter button must start PondActivity with the pond id as the long extra "pond_id";
        // the default of 0 makes a missing extra fail the check.
        assertEquals(9001L, started(fair, PondActivity.class).getLongExtra("pond_id", 0));
        fair.findViewById(R.id.wifi_fair_show_qr).performClick();
        ImageView qr = (ImageView) job.open(fair, AddWifiFairActivity.class).findViewById(R.id.wifi_fair_qr);
        // Decoding the QR bitmap back to text shows the code carries the same link the page used,
        // with no hotspot parameters.
        assertEquals("fleamarket://wififair?fishPoolId=9001",
                new Decode(fair).decode(((BitmapDrawable) qr.getDrawable()).getBitmap()).getText());

        WifiFairActivity hotspot = tap(page, "fleamarket://wififair?fishPoolId=9001&BSSID=a4:56:02:90:01:01&SSID=" + Uri.encode("XY9001@西湖骑行塘"));
        await(() -> shownWithText(hotspot.getWindow().getDecorView(), "西湖骑行塘"));
        // A fair opened from one of its own pond's hotspots opens the pond but does not show the
        // QR button.
        assertFalse(hotspot.findViewById(R.id.wifi_fair_show_qr).isShown());

        WifiFairActivity other = tap(page, "fleamarket://wififair?fishPoolId=9001&BSSID=a4:56:02:90:02:01&SSID=" + Uri.encode("XY9002@运河鱼塘"));
        // A hotspot of another pond makes the fair finish itself without showing the pond's name;
        // `waitFor` polls until `isFinishing` is true.
        waitFor(other::isFinishing);
        assertNull(shownWithText(other.getWindow().getDecorView(), "西湖骑行塘"));
    }

    /** The fair screen that the page's link opens, as the web engine hands a tapped link to the page's client. */
    private WifiFairActivity tap(Activity page, String link) {
        WebView web = webView(page.getWindow().getDecorView());
        // A true return means the client handled the link itself instead of letting the WebView
        // load it; the fair is then expected among the started activities.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        return job.open(page, WifiFairActivity.class);
    }

    private static WebView webView(View view) {
        // Depth-first search in child order: the loop descends only while the current view is a
        // ViewGroup that is not itself a WebView, and it returns the first WebView found.
        for (int i = 0; !(view instanceof WebView) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        // Gives null when no WebView lies under the view.
        return view instanceof WebView ? (WebView) view : null;
    }
}
