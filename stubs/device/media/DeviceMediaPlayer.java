// Plain stand-in for the device's media player under Robolectric, the app's host here (the host's player plays only
// what a test describes to it): a shadow of android.media.MediaPlayer, registered for the app's runs in
// src/test/resources/robolectric.properties, that does what Robolectric's does and plays a file that DeviceMediaRecorder
// wrote (clips merged one after another) as a video of all the clips' length, as DeviceMediaRetriever reads it
// each time the file is opened; a description that a test gave the host's player itself comes first.
package device.media;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {
    /** This stand-in's own last description of each path (the host keeps descriptions per path for the whole run). */
    private static final Map<String, MediaInfo> described = new HashMap<>();

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        long[] video = DeviceMediaRetriever.recorded(path);
        MediaInfo given = getMediaInfo(DataSource.toDataSource(path));
        if (video != null && (given == null || given == described.get(path))) {
            described.put(path, new MediaInfo((int) video[2], 0));
            addMediaInfo(DataSource.toDataSource(path), described.get(path));
        }
        super.setDataSource(path);
    }
}
