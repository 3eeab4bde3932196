// Plain stand-in for the device's media player under Robolectric, the app's host here (the host's player plays only
// what a test describes to it): a shadow of android.media.MediaPlayer, registered for the app's runs in
// src/test/resources/robolectric.properties, that does what Robolectric's does and plays a file that DeviceMediaRecorder
// wrote (clips merged one after another) as a video of all the clips' length, as DeviceMediaRetriever reads it.
package device.media;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        long[] video = DeviceMediaRetriever.recorded(path);
        if (video != null && getMediaInfo(DataSource.toDataSource(path)) == null) {
            addMediaInfo(DataSource.toDataSource(path), new MediaInfo((int) video[2], 0));
        }
        super.setDataSource(path);
    }
}
