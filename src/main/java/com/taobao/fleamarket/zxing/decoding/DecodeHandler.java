/*
 * Runs on DecodeThread's looper and does the decoding work for the scanner. Each decode message
 * carries one preview frame from CameraManager (YUV bytes, width, height). The whole frame is read
 * with the shared reader, and the outcome is posted to the activity's scan handler. A quit message
 * ends the looper, and with it the thread.
 */
package com.taobao.fleamarket.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.zxing.activity.BaseActivity;

import java.util.Map;

/**
 * Decodes one preview frame per decode message and reports decode_succeeded, with the result and
 * a grey thumbnail of the frame, or decode_failed to the scanner's handler.
 */
final class DecodeHandler extends Handler {

    static final String BARCODE_BITMAP = "barcode_bitmap";

    private final BaseActivity activity;
    /**
     * One reader is reused for every frame; setHints fixes its formats and character set once.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    DecodeHandler(BaseActivity activity, Map<DecodeHintType, Object> hints) {
        this.activity = activity;
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        PlanarYUVLuminanceSource source = null;
        try {
            // The crop area is the whole frame (offset 0,0, full width and height) and is not
            // mirrored; only the luminance plane at the front of the bytes is read.
            source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // no code in this frame
        } catch (IllegalArgumentException e) {
            // a frame smaller than its stated size
        } finally {
            // reset runs after every frame, whether a code was found or not, so state from one
            // frame does not carry into the next.
            multiFormatReader.reset();
        }
        Handler scanHandler = activity.getHandler();
        // When the activity no longer has a handler, the outcome is dropped silently.
        if (scanHandler == null) {
            return;
        }
        if (rawResult != null) {
            Message message = Message.obtain(scanHandler, R.id.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            // source is set here, since a result can only come after it was made.
            int[] pixels = source.renderThumbnail();
            bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(pixels, source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(scanHandler, R.id.decode_failed).sendToTarget();
        }
    }
}
