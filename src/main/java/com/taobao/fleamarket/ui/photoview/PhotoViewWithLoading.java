/*
 * Stacks an image, a centred spinner and, once setVideoUrl is called, a video view with a play
 * button above them. onInterceptTouchEvent never takes touches; it only records each press point,
 * so the image's click listener can report it as fractions of the image view's size. The video
 * view and button are created on the first setVideoUrl and reused afterwards. rePlayVideo,
 * stopPlayVideo and notifyNetChange switch playback and the play button together, and clear stops
 * playback and drops the bitmap.
 */
package com.taobao.fleamarket.ui.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.taobao.fleamarket.R;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A full-screen page of the item pictures: the picture with a spinner while it loads, or, for
 * the item's video, the video with a play button. Taps on the picture go to the photo tap
 * listener, taps on the video area to the video area listener.
 */
public class PhotoViewWithLoading extends FrameLayout {

    public interface IVideoAreaClickListener {
        void clickVideoArea();
    }

    private final ImageView mImageView;
    private final ProgressBar mProgressBar;
    private VideoView mVideoView;
    private ImageView mPlayButton;
    private String mVideoUrl;
    private PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener;
    private IVideoAreaClickListener mVideoAreaClickListener;
    /**
     * Press point of the latest ACTION_DOWN, read by the image's click listener.
     */
    private float mDownX, mDownY;

    public PhotoViewWithLoading(Context context) {
        this(context, null);
    }

    public PhotoViewWithLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhotoTapListener != null) {
                    // The fractions are of the image view, not the drawn picture: a press at (270,
                    // 480) in a 1080x1920 view gives (0.25, 0.25). Math.max avoids dividing by
                    // zero before layout.
                    mPhotoTapListener.onPhotoTap(v, mDownX / Math.max(1, v.getWidth()), mDownY / Math.max(1, v.getHeight()));
                }
            }
        });
        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(View.GONE);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        // Always false, so the press point is recorded and the event still reaches the children.
        return false;
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    public void startLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void stopLoading() {
        mProgressBar.setVisibility(View.GONE);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setVideoAreaClickListener(IVideoAreaClickListener listener) {
        mVideoAreaClickListener = listener;
    }

    /** Makes this page the video's: a play button starts it. */
    public void setVideoUrl(String url) {
        mVideoUrl = url;
        // The video view is added before the play button, so the button draws above it; both cover
        // the image and the spinner.
        if (mVideoView == null) {
            mVideoView = new VideoView(getContext());
            addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            mVideoView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consumes every touch on the video and reports each finger lift as a click;
                    // returning true keeps touches from reaching the image beneath.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && mVideoAreaClickListener != null) {
                        mVideoAreaClickListener.clickVideoArea();
                    }
                    return true;
                }
            });
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The play button reappears when playback ends, so a tap plays again from the
                    // start.
                    mPlayButton.setVisibility(View.VISIBLE);
                }
            });
            mPlayButton = new ImageView(getContext());
            mPlayButton.setImageResource(R.drawable.video_play);
            mPlayButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rePlayVideo();
                }
            });
            addView(mPlayButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // Each call only changes the source; playback starts through rePlayVideo.
        mVideoView.setVideoURI(Uri.parse(url));
    }

    public void rePlayVideo() {
        // Needs setVideoUrl first; it restarts from 0 rather than resuming.
        if (mVideoView != null && mVideoUrl != null) {
            mPlayButton.setVisibility(View.GONE);
            mVideoView.seekTo(0);
            mVideoView.start();
        }
    }

    public void stopPlayVideo() {
        if (mVideoView != null) {
            // Pauses and shows the button; a later rePlayVideo still starts from the beginning.
            mVideoView.pause();
            mPlayButton.setVisibility(View.VISIBLE);
        }
    }

    /** Off wifi the video stops, to be started again by hand. */
    public void notifyNetChange() {
        // Stops only a video that is playing; the method itself does not look at the network.
        if (mVideoView != null && mVideoView.isPlaying()) {
            stopPlayVideo();
        }
    }

    public void clear() {
        if (mVideoView != null) {
            // The image and video views stay attached, so the page can be filled again.
            mVideoView.stopPlayback();
        }
        mImageView.setImageBitmap(null);
    }
}
