package com.taobao.taorecorder;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a post's video full screen: the local recording or the play URL handed in as videoPath.
 * It closes when the video ends or cannot be played.
 */
public class TaoWVPlayRecordVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        CharSequence videoPath = extras == null ? null : extras.getCharSequence(videoKey());
        if (videoPath == null) {
            finish();
            return;
        }
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                finish();
                return true;
            }
        });
        videoView.setVideoPath(videoPath.toString());
        videoView.start();
    }

    /** The extra that holds the path or URL to play. */
    protected String videoKey() {
        return "videoPath";
    }
}
