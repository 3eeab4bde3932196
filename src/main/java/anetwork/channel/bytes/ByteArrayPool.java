/*
 * A process-wide singleton that caches released ByteArrays in a capacity-ordered TreeSet, capped
 * at MAX_POOL_SIZE total bytes (524288). acquire and release are synchronized on the pool, which
 * also guards the shared lookupKey.
 */
package anetwork.channel.bytes;

import java.util.Arrays;
import java.util.Random;
import java.util.TreeSet;

import mtopsdk.common.util.TBSdkLog;

public class ByteArrayPool {


    static class InstanceHolder {
        static ByteArrayPool instance = new ByteArrayPool();
    }

    public static ByteArrayPool getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The cap counts capacities of pooled arrays only, not arrays currently handed out.
     */
    public static final int MAX_POOL_SIZE = 512 * 1024;
    private static Random random = new Random();

    private TreeSet<ByteArray> pool;
    private ByteArray lookupKey;
    private int totalSize;
    private long reusedSize;

    public ByteArrayPool() {
        pool = new TreeSet<ByteArray>();
        lookupKey = new ByteArray(null);
        totalSize = 0;
        reusedSize = 0;
    }

    public synchronized void release(ByteArray byteArray) {
        totalSize += byteArray.capacity;
        pool.add(byteArray);

        // Evicts from the smallest or largest end at random until under the cap. For example,
        // 520000 plus a released 8192 gives 528192, so at least one entry is evicted.
        while (totalSize > MAX_POOL_SIZE) {
            ByteArray deletedItem = null;
            if (random.nextBoolean()) {
                deletedItem = pool.pollFirst();
            } else {
                deletedItem = pool.pollLast();
            }
            totalSize -= deletedItem.capacity;
        }
        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
            TBSdkLog.d("ANet.ByteArrayPool", "totalSize: " + totalSize);
        }
    }

    public synchronized ByteArray acquire(int size) {
        lookupKey.capacity = size;
        // With null data, the key sorts before every equal-capacity entry, so ceiling returns the
        // smallest array with capacity >= size. For example, with 1024 and 4096 pooled,
        // acquire(1024) gets the 1024 array.
        ByteArray ret = pool.ceiling(lookupKey);
        if (ret == null) {
            ret = new ByteArray(size);
        } else {
            // A reused array is zero-filled, and dataLength is set to the requested size, so a
            // 4096 array acquired for 1000 reports 1000.
            Arrays.fill(ret.data, (byte) 0);
            ret.dataLength = size;
            pool.remove(ret);
            totalSize -= ret.capacity;
            reusedSize += ret.dataLength;
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                TBSdkLog.d("ANet.ByteArrayPool", "totalSize: " + totalSize + " reusedSize: " + reusedSize);
            }
        }
        return ret;
    }

    /**
     * src must hold at least length bytes, or arraycopy throws.
     */
    public ByteArray acquireCopyOf(byte[] src, int length) {
        ByteArray ret = acquire(length);
        System.arraycopy(src, 0, ret.getByteArray(), 0, length);
        return ret;
    }
}
