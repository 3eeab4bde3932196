package com.taobao.fleamarket.webview;

import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.started;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.View;
import android.widget.TextView;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.cropper.CropPhotoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** A web page's crop hands the page the address of the uploaded picture; a cancelled crop hands it nothing. */
@RunWith(RobolectricTestRunner.class)
public class WebCropPhotoTest {
    private final JobTestHelper job = new JobTestHelper();
    /**
     * Base URL of the started gateway; the page and uploaded files are addressed under it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = job.startGateway();
        signIn("7", "fish");
    }

    @After
    public void tearDown() {
        job.finish();
    }

    @Test
    public void theCroppedPicturesAddressReachesThePage() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real PNG on disk, because the crop request gives the crop screen a local path.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WebHybridActivity web = (WebHybridActivity) job.start(new Intent(RuntimeEnvironment.getApplication(), WebHybridActivity.class)
                .putExtra("url", base + "file/page.html"));
        WVUCWebView page = web.getWebViewFragment().getWebView();

        Intent cropping = cropFromPage(web, page, "5", picture);
        CropPhotoActivity crop = (CropPhotoActivity) job.start(cropping);
        View tap = crop.findViewById(R.id.tvCrop);
        // The tap target must be visible, laid out and labelled 裁剪, so a hidden or empty view
        // cannot pass.
        assertTrue("裁剪 is there to tap", tap.isShown() && tap.getHeight() > 0 && "裁剪".contentEquals(((TextView) tap).getText()));
        tap.performClick();
        waitFor(crop::isFinishing);
        // The crop's result code and intent are handed to the web screen by hand, as its activity
        // result would arrive.
        shadowOf(web).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        String answer = shadowOf(page.getCoreView()).getLastEvaluatedJavascript();
        String prefix = "window.WindVane&&window.WindVane.onSuccess(";
        assertTrue(answer, answer.startsWith(prefix + "\"5\","));
        // Wrapping the callback's arguments in brackets lets them parse as one JSON array: index 0
        // is the token "5", and index 1, read as text, is an object holding the url.
        JSONArray args = new JSONArray("[" + answer.substring(prefix.length(), answer.lastIndexOf(')')) + "]");
        assertTrue(answer, new JSONObject(args.getString(1)).getString("url").startsWith(base + "file/"));

        // a cancelled crop answers nothing
        cropping = cropFromPage(web, page, "6", picture);
        crop = (CropPhotoActivity) job.start(cropping);
        crop.findViewById(R.id.tvChanel).performClick();
        assertTrue(crop.isFinishing());
        shadowOf(web).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertEquals(answer, shadowOf(page.getCoreView()).getLastEvaluatedJavascript());
    }

    @Test
    public void aPagesLinkToAnAddressHoldingAPercentSignOpensThatAddress() throws Exception {
        WebHybridActivity web = (WebHybridActivity) job.start(new Intent(RuntimeEnvironment.getApplication(), WebHybridActivity.class)
                .putExtra("url", base + "file/page.html"));
        WVUCWebView page = web.getWebViewFragment().getWebView();
        // "50%OFF" is encoded once inside the address, and the whole address is encoded again as
        // the url parameter; the opened screen must load the once-encoded form, so exactly one
        // decoding happens.
        String address = base + "file/page.html?tag=" + Uri.encode("50%OFF");
        // A true result means the client handled the link itself instead of letting the web view
        // load it.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(page, "fleamarket://webview?url=" + Uri.encode(address)));
        // Runs posted work so that the new screen's start is recorded before it is read.
        JobTestHelper.idle();
        WebHybridActivity opened = (WebHybridActivity) job.start(shadowOf(web).getNextStartedActivity());
        assertEquals(address, shadowOf(opened.getWebViewFragment().getWebView().getCoreView()).getLastLoadedUrl());
    }

    /** The page's call WVIdleFishApi.cropPhoto of the picture, as it loads it; the crop screen it opened. */
    private static Intent cropFromPage(Activity web, WVUCWebView page, String token, File picture) {
        // Crop request as JSON; it is URL-encoded after the bridge name and the token in the
        // hybrid URL.
        String params = "{\"localPath\":\"" + picture.getPath() + "\",\"title\":\"裁剪图片\",\"whFixed\":true,\"radioX\":10,\"radioY\":10}";
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(page, "hybrid://WVIdleFishApi:" + token + "/cropPhoto?" + Uri.encode(params)));
        // Asserts that the web screen started the crop screen and returns the intent it used.
        return started(web, CropPhotoActivity.class);
    }
}
