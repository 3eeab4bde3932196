package org.android.spdy;

/** A byte buffer lent by the SPDY layer: its bytes, the data length, and giving it back. */
public class SpdyByteArray {

    private byte[] bytes;
    private int length;

    public SpdyByteArray(byte[] bytes, int length) {
        this.bytes = bytes;
        this.length = length;
    }

    public byte[] getByteArray() {
        return bytes;
    }

    public int getDataLength() {
        return length;
    }

    public void recycle() {
        bytes = null;
        length = 0;
    }
}
