/*
 * Records camera clips with a new MediaRecorder for each start and stop pair, writing to the file
 * named by setOutputFileName inside the "taorecorder" cache subfolder. The setters only store
 * values; start reads them. start unlocks the shared Camera for the recorder, and both stop and a
 * failed start lock it again so its owner can go on using it. mRecording marks a clip in progress
 * and blocks a second start. The camera and the file name must be set before start, and a clip
 * reuses the last name unless a new one is set.
 */
package com.taobao.taorecorder.recorder;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Records camera clips to MP4 files, one file per start/stop, into a working folder of the
 * app's cache. Keeps its settings between clips; only the file name changes.
 */
public class MediaRecorderWrapper {

    private static final String TAG = "MediaRecorderWrapper";

    private final File mOutputDir;
    private MediaRecorder mRecorder;
    private Camera mCamera;
    private int mCameraFacing;
    private int mFrameRate;
    private int mVideoEncoder = MediaRecorder.VideoEncoder.H264;
    private int mVideoBitRate;
    private int mAudioEncoder = MediaRecorder.AudioEncoder.AAC;
    private int mWidth;
    private int mHeight;
    private int mQuality = 1;
    private String mOutputFileName;
    private boolean mRecording;

    public MediaRecorderWrapper(Context context) {
        // The folder is made once here; start writes into it without checking again.
        mOutputDir = new File(context.getCacheDir(), "taorecorder");
        if (!mOutputDir.exists()) {
            mOutputDir.mkdirs();
        }
    }

    public void setWriteBufferSize(int size) {
    }

    /** 0 keeps the camera's rate. */
    public void setFrameRate(int frameRate) {
        mFrameRate = frameRate;
    }

    public void setVideoEncoder(int encoder) {
        mVideoEncoder = encoder;
    }

    /** 0 picks the rate from the quality. */
    public void setVideoBitRate(int bitRate) {
        mVideoBitRate = bitRate;
    }

    /** The audio encoder. */
    public void setMediaEncoder(int encoder) {
        mAudioEncoder = encoder;
    }

    public void setVideoSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /** 0 low, 1 high. */
    public void setQuality(int quality) {
        mQuality = quality;
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
    }

    public void setCameraFacing(int facing) {
        mCameraFacing = facing;
    }

    public void setOutputFileName(String name) {
        mOutputFileName = name;
    }

    public String getOutputDir() {
        return mOutputDir.getPath();
    }

    /** Whether a camera is set and no clip is being written. */
    public boolean canRecord() {
        return mCamera != null && !mRecording;
    }

    public boolean isRecordingStarted() {
        return mRecording;
    }

    /** Checks the settings; the recorder itself is made for each clip in {@link #start()}. */
    public void prepare() throws IOException {
        // Only the camera is checked. A missing file name isn't caught here; start then returns
        // quietly.
        if (mCamera == null) {
            throw new IOException("no camera");
        }
    }

    public void start() {
        // With no camera or no name, or while a clip runs, start does nothing. Callers can only
        // tell through isRecordingStarted.
        if (mCamera == null || mOutputFileName == null || mRecording) {
            return;
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            // The camera must be unlocked before setCamera so the recorder can use it. The calls
            // after it keep the order MediaRecorder requires: sources, then output format, then
            // encoder settings, then output file and prepare.
            mCamera.unlock();
            recorder.setCamera(mCamera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // A zero frame rate or size leaves the recorder's own defaults in place.
            if (mFrameRate > 0) {
                recorder.setVideoFrameRate(mFrameRate);
            }
            if (mWidth > 0 && mHeight > 0) {
                recorder.setVideoSize(mWidth, mHeight);
            }
            // An explicit rate wins. Otherwise quality 0 gives 500,000 bps, and any other quality
            // gives 1,500,000.
            recorder.setVideoEncodingBitRate(mVideoBitRate > 0 ? mVideoBitRate
                    : (mQuality == 0 ? 500 * 1000 : 1500 * 1000));
            recorder.setVideoEncoder(mVideoEncoder);
            recorder.setAudioEncoder(mAudioEncoder);
            // Players rotate the video by this hint: 270 degrees for the front camera, 90 for
            // every other facing.
            recorder.setOrientationHint(mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            recorder.setOutputFile(new File(mOutputDir, mOutputFileName).getPath());
            recorder.prepare();
            recorder.start();
            // The recorder is kept, and mRecording set, only after start succeeds, so any failure
            // leaves the wrapper idle.
            mRecorder = recorder;
            mRecording = true;
        } catch (Exception e) {
            Log.w(TAG, "start failed", e);
            // On failure the half-set-up recorder is released and the camera is locked back for
            // its owner.
            recorder.release();
            relockCamera();
        }
    }

    public void stop() {
        if (mRecorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded,
                // for example right after start. The unusable clip file is then deleted.
                mRecorder.stop();
            } catch (RuntimeException e) {
                Log.w(TAG, "stop failed", e);
                if (mOutputFileName != null) {
                    new File(mOutputDir, mOutputFileName).delete();
                }
            }
            // The release and the relock happen whether or not stop threw.
            mRecorder.release();
            mRecorder = null;
            relockCamera();
        }
        // The flag is cleared even when there was no recorder, so a repeated stop does no harm.
        mRecording = false;
    }

    private void relockCamera() {
        // A failure to lock is ignored, so stop and a failed start still finish.
        if (mCamera != null) {
            try {
                mCamera.lock();
            } catch (RuntimeException ignored) {
            }
        }
    }
}
