// Plain stand-in for the device's recorder under Robolectric, the app's host here (the host's recorder keeps its
// settings and writes no file): a shadow of android.media.MediaRecorder, registered for the app's runs in
// src/test/resources/robolectric.properties, that does what Robolectric's does and, when a recording stops, writes
// its output file as a device's recorder would, with no frames or sound in it: one line that names what was
// recorded, "video <width>x<height> <ms> ms" (or "audio <ms> ms"), which DeviceMediaRetriever reads back.
package device.media;

import android.media.MediaRecorder;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@Implements(MediaRecorder.class)
public class DeviceMediaRecorder extends ShadowMediaRecorder {
    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = System.currentTimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        boolean recording = getState() == STATE_RECORDING;
        super.stop();
        if (!recording || getOutputPath() == null) {
            return;
        }
        long ms = System.currentTimeMillis() - startedAt;
        String line = getVideoWidth() > 0 && getVideoHeight() > 0
                ? "video " + getVideoWidth() + "x" + getVideoHeight() + " " + ms + " ms\n" : "audio " + ms + " ms\n";
        try (OutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(line.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.w("DeviceMediaRecorder", "cannot write " + getOutputPath(), e);
        }
    }
}
