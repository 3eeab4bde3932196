/*
 * Computes a 32-bit MurmurHash2 of a byte range. hash reads four bytes at a time as little-endian
 * ints, folds in the one to three trailing bytes, then applies a final mix.
 */
package android.taobao.agoo.util;

/**
 * MurmurHash2, 32 bits: spreads a device id over the push buckets (PushUtils.getRandom).
 */
public final class MurmurHash {

    private MurmurHash() {
    }

    public static int hash(byte[] data, int offset, int length, int seed) {
        final int m = 0x5bd1e995;
        final int r = 24;
        int h = seed ^ length;
        int i = offset;
        int left = length;
        while (left >= 4) {
            int k = (data[i] & 0xff) | ((data[i + 1] & 0xff) << 8)
                    | ((data[i + 2] & 0xff) << 16) | ((data[i + 3] & 0xff) << 24);
            k *= m;
            k ^= k >>> r;
            k *= m;
            h *= m;
            h ^= k;
            i += 4;
            left -= 4;
        }
        // The cases have no breaks, so three leftover bytes run all three xor steps and only then
        // multiply by m; one leftover byte runs just the last case.
        switch (left) {
            case 3:
                h ^= (data[i + 2] & 0xff) << 16;
            case 2:
                h ^= (data[i + 1] & 0xff) << 8;
            case 1:
                h ^= data[i] & 0xff;
                h *= m;
        }
        h ^= h >>> 13;
        h *= m;
        h ^= h >>> 15;
        return h;
    }
}
