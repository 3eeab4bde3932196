/*
 * Drives scanning through a three-state machine that all its messages share. The constructor
 * starts the decode thread and the preview and enters the loop. Each decode_failed requests
 * another frame, decode_succeeded halts the loop in SUCCESS, and quitSynchronously moves to DONE
 * and ends the decode thread.
 */
package com.taobao.fleamarket.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.zxing.activity.BaseActivity;
import com.taobao.fleamarket.zxing.camera.CameraManager;

import java.util.Vector;

/**
 * Runs the scanner's loop on the UI thread: asks the camera for a frame, lets the decode thread
 * read it, and asks again until a code is read; then the activity gets it through handleDecode.
 * A restart_preview message starts the loop over after a result.
 */
public final class CaptureActivityHandler extends Handler {

    private enum State { PREVIEW, SUCCESS, DONE }

    private final BaseActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(BaseActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet);
        decodeThread.start();
        // The state starts as SUCCESS because restartPreviewAndDecode only acts from SUCCESS; this
        // lets the constructor reuse it for the first frame and focus requests.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            // Focus repeats only while scanning, so a focus result that arrives after a success or
            // a quit ends the focus cycle.
            if (state == State.PREVIEW) {
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            Bundle bundle = message.getData();
            Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(DecodeHandler.BARCODE_BITMAP);
            activity.handleDecode((Result) message.obj, barcode);
        } else if (message.what == R.id.decode_failed) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        // The quit message makes DecodeHandler stop its looper, and join then waits up to half a
        // second for the thread to end.
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Results that the decode thread posted before quitting are dropped, so handleDecode and
        // new frame requests do not run after shutdown.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        // Outside SUCCESS this does nothing: in PREVIEW a frame is already requested, and in DONE
        // the scanner has quit.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            activity.drawViewfinder();
        }
    }
}
