/*
 * Wraps a byte array with a capacity, the backing array's length, and a dataLength, the number of
 * bytes in use. recycle hands the wrapper to the shared ByteArrayPool. Ordering by capacity lets
 * the pool's sorted set find the smallest array that fits a request.
 */
package anetwork.channel.bytes;

import anetwork.channel.util.IByteArrayWrapper;

public class ByteArray implements IByteArrayWrapper, Comparable {

    /**
     * Package-private fields let ByteArrayPool reset dataLength and change the lookup key's
     * capacity.
     */
    final byte[] data;
    int capacity;
    int dataLength;

    @Override
    public int compareTo(Object another) {
        return compareSizeAndContent((ByteArray) another);
    }

    public ByteArray(byte[] data) {
        this.data = data;
        // A null array gives capacity 0, which is how the pool builds its lookup key.
        this.capacity = (data == null ? 0 : data.length);
        this.dataLength = this.capacity;
    }

    public ByteArray(byte[] data, int length) {
        this.data = data;
        this.capacity = (data == null ? 0 : data.length);
        this.dataLength = length;
    }

    public ByteArray(int size) {
        this.data = new byte[size];
        this.capacity = this.data.length;
        this.dataLength = size;
    }

    @Override
    public byte[] getByteArray() {
        return data;
    }

    @Override
    public int getDataLength() {
        return this.dataLength;
    }

    @Override
    public void recycle() {
        ByteArrayPool.getInstance().release(this);
    }

    /**
     * Orders by capacity first, so 1024 sorts before 2048. At equal capacity, a null array sorts
     * first, and then identity hash codes keep distinct arrays apart so the set holds them all.
     */
    public int compareSizeAndContent(ByteArray another) {
        if (this.capacity == another.capacity) {
            if (this.data == null) {
                return -1;
            } else if (another.data == null) {
                return 1;
            } else {
                return this.hashCode() - another.hashCode();
            }
        } else {
            return this.capacity - another.capacity;
        }
    }
}
