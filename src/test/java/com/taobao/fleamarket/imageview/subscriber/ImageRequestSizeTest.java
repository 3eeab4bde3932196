/*
 * Checks the URLs asked for images: requestUrl fills an ImageRequestConfig with the original URL,
 * a size in dip and the Wi-Fi state, then runs ControllerUtils.clarity and ZoomHandler.zoomHandler
 * in that order on an mdpi device, where one dip is one pixel. The first test compares the size
 * band and quality on and off Wi-Fi. The second checks that an already-sized URL, or a size of 0,
 * leaves the URL unchanged.
 */
package com.taobao.fleamarket.imageview.subscriber;

import static org.junit.Assert.assertEquals;

import com.taobao.fleamarket.imageview.subscriber.controller.ControllerUtils;
import com.taobao.fleamarket.imageview.subscriber.controller.ImageRequestConfig;
import com.taobao.fleamarket.imageview.subscriber.feature.ZoomHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An image is asked for at its size's band and the network's quality. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "mdpi")
public class ImageRequestSizeTest {

    /**
     * Runs clarity before zoomHandler and returns the request URL the config ends with.
     */
    private String requestUrl(String url, int dip, boolean wifi) {
        ImageRequestConfig config = new ImageRequestConfig();
        config.setOrgImageUrl(url);
        config.setDip(dip);
        config.setIsWiFiActive(wifi);
        ControllerUtils.clarity(config);
        ZoomHandler.zoomHandler(config, RuntimeEnvironment.getApplication());
        return config.getRequestImageUrl();
    }

    @Test
    public void sizeBandAndQualityFollowTheNetwork() {
        // On Wi-Fi, 400 falls to the 360 band at quality 90.
        assertEquals("http://img/a.png_360x360q90.jpg", requestUrl("http://img/a.png", 400, true));
        // off wifi 400px shrinks by 50 and falls to the 336 band, at the lighter quality
        assertEquals("http://img/a.png_336x336q50.jpg", requestUrl("http://img/a.png", 400, false));
    }

    @Test
    public void alreadySizedOrOriginalUrlIsAskedForAsItIs() {
        // A URL that already has a _200x200 suffix is asked for unchanged.
        assertEquals("http://img/a.jpg_200x200.jpg", requestUrl("http://img/a.jpg_200x200.jpg", 400, true));
        // A size of 0 asks for the original URL.
        assertEquals("http://img/a.png", requestUrl("http://img/a.png", 0, true));
    }
}
