package anetwork.channel.bytes;

import anetwork.channel.util.IByteArrayWrapper;

import org.android.spdy.SpdyByteArray;

/**
 * Adapts a SpdyByteArray to IByteArrayWrapper by delegating to it.
 */
public class SpdyByteArrayWrapper implements IByteArrayWrapper {
    SpdyByteArray spdyByteArray = null;

    public SpdyByteArrayWrapper(SpdyByteArray spdyByteArray) {
        this.spdyByteArray = spdyByteArray;
    }

    @Override
    public byte[] getByteArray() {
        return spdyByteArray.getByteArray();
    }

    @Override
    public int getDataLength() {
        return spdyByteArray.getDataLength();
    }

    @Override
    public void recycle() {
        if (spdyByteArray != null) {
            spdyByteArray.recycle();
            // Clearing the reference makes a second recycle a no-op, so the getters must not be
            // called after recycle.
            spdyByteArray = null;
        }
    }
}
