/*
 * Runs the scanner's handler against Robolectric's camera. A minimal activity supplies the handler
 * and records decoded text, and CameraManager is initialised on it with its driver opened. The
 * preview size is fixed at 320×240 so that frames match it. A blank NV21 frame is fed first, then
 * one with a QR code drawn into its luminance plane, with the main looper pumped while the decode
 * thread works, and the code's text must arrive. CameraManager is destroyed after each test.
 */
package com.taobao.fleamarket.zxing.decoding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.Result;
import com.taobao.fleamarket.zxing.activity.BaseActivity;
import com.taobao.fleamarket.zxing.camera.CameraManager;
import com.taobao.fleamarket.zxing.encoding.QrCodeEncoder;
import com.taobao.fleamarket.zxing.view.ViewfinderView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The scanner's loop: a preview frame without a code is dropped and the next one is asked for;
 * a frame that shows a QR code reaches the screen as its text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CaptureActivityHandlerTest {

    /**
     * Minimal capture screen that returns the handler the test sets, has no viewfinder and stores
     * the decoded text for the assert.
     */
    public static class ScanActivity extends BaseActivity {
        CaptureActivityHandler handler;
        /**
         * Null until handleDecode runs; runMainLooper stops early once it is set.
         */
        String decoded;

        @Override
        public Handler getHandler() {
            return handler;
        }

        @Override
        public ViewfinderView getViewfinderView() {
            return null;
        }

        @Override
        public void handleDecode(Result rawResult, Bitmap barcode) {
            decoded = rawResult.getText();
        }

        @Override
        public void drawViewfinder() {
        }
    }

    /**
     * Preview size set on the camera and also used to size and index frames, so the two must
     * agree.
     */
    private static final int W = 320;
    private static final int H = 240;

    @After
    public void tearDown() {
        CameraManager.destroy();
    }

    @Test
    public void aFrameWithACodeIsReadAfterAnEmptyOne() throws Exception {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        CameraManager.init(activity);
        CameraManager.get().openDriver(null);
        Camera camera = CameraManager.get().getCamera();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);
        // Stored on the activity so that getHandler returns it to the scanning code.
        activity.handler = new CaptureActivityHandler(activity, null, null);

        shadowOf(camera).invokePreviewCallback(frame(null));
        // Up to 10 rounds of about 20 ms give the blank frame time to be processed before the next
        // frame is fed.
        runMainLooper(activity, 10);
        shadowOf(camera).invokePreviewCallback(frame(QrCodeEncoder.createQrCodeBitmap("fleamarket://item?id=7", 200)));
        runMainLooper(activity, 200);
        // Stops the handler's decoding before the assert, so its thread does not outlive the test.
        activity.handler.quitSynchronously();

        assertEquals("fleamarket://item?id=7", activity.decoded);
    }

    /** Runs the main looper while the decode thread works, until a result arrives. */
    private static void runMainLooper(ScanActivity activity, int rounds) throws InterruptedException {
        // Each round drains the main looper and then sleeps 20 ms so the decode thread can post;
        // 200 rounds, for example, wait at most about 4 s.
        for (int i = 0; i < rounds && activity.decoded == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** An NV21 preview frame: white, with the code's grey levels drawn at the top left. */
    private static byte[] frame(Bitmap code) {
        // NV21 holds a full W×H luminance plane followed by interleaved chroma at half that size:
        // 320×240×3/2 = 115200 bytes.
        byte[] data = new byte[W * H * 3 / 2];
        // Filling with 255 makes the luminance plane white; the chroma bytes are filled too, but
        // ZXing reads only luminance.
        java.util.Arrays.fill(data, (byte) 255);
        if (code != null) {
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    int pixel = code.getPixel(x, y);
                    // Each code pixel's low (blue) byte is thresholded at 128 to 0 or 255 and
                    // written at row y+20, column x+60; a 200 pixel code spans rows 20..219 and
                    // columns 60..259, inside 320×240.
                    data[(y + 20) * W + x + 60] = (byte) ((pixel & 0xFF) > 128 ? 255 : 0);
                }
            }
        }
        return data;
    }
}
