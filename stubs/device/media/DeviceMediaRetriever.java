// Plain stand-in for the device's media retriever under Robolectric, the app's host here (the host's retriever knows
// only what a test gives it): a shadow of android.media.MediaMetadataRetriever, registered for the app's runs in
// src/test/resources/robolectric.properties. What a test gives it comes first; else a file that DeviceMediaRecorder
// wrote (one line a clip, "video <width>x<height> <ms> ms"; clips merged one after another) is a video of the
// first clip's size and of all the clips' length, and its frames are a plain grey picture of that size.
package device.media;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@Implements(MediaMetadataRetriever.class)
public class DeviceMediaRetriever extends ShadowMediaMetadataRetriever {
    private String path;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        super.setDataSource(path);
        this.path = path;
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        String given = super.extractMetadata(keyCode);
        long[] video = recorded(path);
        if (given != null || video == null) {
            return given;
        }
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return String.valueOf(video[0]);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return String.valueOf(video[1]);
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return String.valueOf(video[2]);
            default:
                return null;
        }
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
        Bitmap given = super.getFrameAtTime(timeUs, option, params);
        long[] video = recorded(path);
        return given != null || video == null ? given : frame((int) video[0], (int) video[1]);
    }

    @Implementation(minSdk = Build.VERSION_CODES.R)
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight, MediaMetadataRetriever.BitmapParams params) {
        Bitmap given = super.getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight);
        long[] video = recorded(path);
        if (given != null || video == null) {
            return given;
        }
        // the frame scaled to fit in the size asked, keeping its shape
        double scale = Math.min(dstWidth / (double) video[0], dstHeight / (double) video[1]);
        return frame((int) Math.max(1, video[0] * scale), (int) Math.max(1, video[1] * scale));
    }

    private static Bitmap frame(int width, int height) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        return frame;
    }

    /** Width, height and length in ms of the video that the recorder's stand-in wrote at the path, or null. */
    static long[] recorded(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return null;
        }
        long[] video = null;
        try {
            for (String line : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\n")) {
                String[] words = line.split(" ");
                if (words.length == 4 && words[0].equals("video") && words[1].matches("\\d+x\\d+") && words[2].matches("\\d+")) {
                    String[] size = words[1].split("x");
                    video = video != null ? video : new long[]{Long.parseLong(size[0]), Long.parseLong(size[1]), 0};
                    video[2] += Long.parseLong(words[2]);
                }
            }
        } catch (IOException e) {
            return null;
        }
        return video;
    }
}
