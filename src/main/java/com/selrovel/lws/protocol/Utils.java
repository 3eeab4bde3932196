/*
 * Byte-level helpers shared by the protocol code: big-endian integer packing and reading, the
 * block padding applied before AES, dotted IPv4 conversion, a 16-bit ones' complement checksum and
 * a random 16-bit value.
 */
package com.selrovel.lws.protocol;

import java.nio.ByteBuffer;
import java.util.Random;

public class Utils {

    public static final int SIZEOF_SHORT = 2;
    public static final int BLOCK_SIZE = 16;
    /**
     * Filler written after the data. unpadding never reads it and relies only on the count in byte
     * 0.
     */
    public static final byte PADDING = '{';

    /**
     * Big-endian, so asBytes(0x0102, 2) gives {0x01, 0x02}. Bits above size bytes are dropped.
     */
    static byte[] asBytes(long v, int size) {
        byte[] ret = new byte[size];
        for (int i = 0; i < ret.length; i++) {
            int offset = (ret.length - 1 - i) * 8;
            ret[i] = (byte) (v >> offset);
        }
        return ret;
    }

    static long unsignedNumber(byte[] b) {
        long ret = 0;

        for (int i = 0; i < b.length; i++) {
            int offset = (b.length - 1 - i) * 8;
            long o = ((long) b[i]) << offset;
            // Masking each shifted byte stops sign extension, so {0xFF} gives 255 rather than -1.
            ret |= o & (((long)0xff) << offset);
        }
        return ret;
    }

    public static byte[] padding(byte[] data, int offset, int length) {
        // Pads length+1 up to a multiple of 16, and byte 0 holds the filler count. Length 4 gives
        // (16 - 5) % 16 = 11, a 16-byte result made of the count, 4 data bytes and 11 filler
        // bytes; length 15 needs no filler.
        int paddingCount = (BLOCK_SIZE - (length  + 1) % BLOCK_SIZE) % BLOCK_SIZE;
        byte[] enData = new byte[length  + paddingCount + 1];
        enData[0] = (byte)paddingCount;
        System.arraycopy(data, offset, enData, 1, length);
        for (int i = 1 + length  ; i < enData.length ; i++) {
            enData[i] = PADDING;
        }
        return enData;
    }

    public static byte[] unpadding(byte[] deData) {
        // Reverses padding: for 16 bytes with a count of 11, it keeps the 4 bytes that follow the
        // count byte.
        int paddingCount = (int)deData[0];
        int origDataLength = deData.length - 1 - paddingCount;
        byte[] outData = new byte[origDataLength];
        System.arraycopy(deData, 1, outData, 0, origDataLength);
        return outData;
    }

    public static short toShort(byte[] bytes) {
        return toShort(bytes, 0, SIZEOF_SHORT);
    }

    public static short toShort(byte[] bytes, int offset, int length) {
        if (length != SIZEOF_SHORT || offset + length > bytes.length) {
            throw new IllegalArgumentException("byte array length error, " + length + ", " + offset);
        }
        // Signed big-endian, so {0xFF, 0xFE} gives -2, while readUnsignedShort gives 65534 for the
        // same bytes.
        return (short) (((bytes[offset] << 8) | (bytes[offset + 1] & 0xff)));
    }

    public static int putShort(byte[] b, int off, short val) {
        if (b.length - off < SIZEOF_SHORT) {
            throw new IllegalArgumentException("Not enough room to put a short at" + " offset " + off + " in a " + b.length + " byte array");
        }
        b[off + 1] = (byte) val;
        val >>= 8;
        b[off] = (byte) val;
        // Returns the offset just past the written short, so writes can be chained.
        return off + SIZEOF_SHORT;
    }

    public static int readUnsignedShort(byte[] bytes, int offset, int length) {
        if (length != SIZEOF_SHORT || offset + length > bytes.length) {
            throw new IllegalArgumentException("byte array length error, " + length + ", " + offset);
        }
        return (((bytes[offset] & 0xff) << 8) ^ (bytes[offset + 1] & 0xff));
    }

    public static int readUnsignedInt(byte[] bytes, int offset, int length) {
        if (length != 4 || offset + length > bytes.length) {
            throw new IllegalArgumentException("byte array length error, " + length + ", " + offset);
        }
        int n = 0;

        // Big-endian; because the result is an int, a first byte of 0x80 or more gives a negative
        // value.
        for(int N = offset + length,i = offset; i < N; ++i) {
            n <<= 8;
            n ^= ( bytes[i] & 255);
        }

        return n;
    }

    public static byte[] toBytes(short val) {
        byte[] b = new byte[SIZEOF_SHORT];
        b[1] = (byte) val;
        val >>= 8;
        b[0] = (byte) val;
        return b;
    }

    public static byte[] toBytes(ByteBuffer bb) {
        // Copies from the start of the backing array up to the limit and ignores position, so it
        // expects a heap buffer that has just been flipped.
        int length = bb.limit() - 0;
        byte[] result = new byte[length];
        System.arraycopy(bb.array(), bb.arrayOffset(), result, 0, length);
        return result;
    }

    public static boolean isNullOrEmpty(String string) {
        return string == null || string.length() == 0;
    }

    public static int ipToInt(String ipString){
        // Input without exactly four dot-separated parts returns -1, and a non-numeric part makes
        // parseInt throw NumberFormatException.
        String[] ipArray = ipString.split("\\.");
        if(ipArray.length != 4){
            return -1;
        }
        byte[] ipBytes = new byte[4];
        for (int j = 0; j < ipBytes.length; j++) {
            ipBytes[j] = (byte) Integer.parseInt(ipArray[j]);
        }

        int intIp = byteToInt(ipBytes, 0);

        return intIp;
    }

    public static int byteToInt(byte[] ipBytes, int offset){
        int ipInt = ipBytes[offset] & 0xFF;
        ipInt |= ((ipBytes[offset + 1] << 8) & 0xFF00);
        ipInt |= ((ipBytes[offset + 2] << 16) & 0xFF0000);
        ipInt |= ((ipBytes[offset + 3] << 24) & 0xFF000000);
        return ipInt;
    }

    public static String intToIp(int i) {
        byte[] ipBytes = intToBytes(i);
        StringBuilder builder = new StringBuilder();
        for (int j = 0; j < 4; j++) {
            builder.append(ipBytes[j] & 0xFF);
            if (j < 3) {
                builder.append(".");
            }
        }
        return builder.toString();
    }


    public static byte[] intToBytes(int i) {
        byte[] ipBytes = new byte[4];
        ipBytes[0] = (byte) (i & 0xFF);
        ipBytes[1] = (byte) ((i & 0xFF00) >> 8);
        ipBytes[2] = (byte) ((i & 0xFF0000) >> 16);
        ipBytes[3] = (byte) ((i & 0xFF000000) >> 24);
        return ipBytes;
    }

    public static int checksum(byte[] b) {
        int sum = 0;
        int len = b.length;
        // Adds 16-bit words whose first byte is the low byte and folds any carry back in at each
        // step, and an odd last byte is added alone. For {0x01, 0x02} the sum is 0x0201 and the
        // result 0xFDFE, while an empty array gives 0xFFFF.
        for (int i = 0; i < len; i += 2) {
            int msb = b[i] & 0xFF;
            msb += (i + 1 >= len) ? 0 : ((b[i + 1] << 8) & 0xFF00);
            sum += msb;
            sum = (sum & 0xFFFF) + (sum >> 16);
        }
        return (~sum) & 0xFFFF;
    }

    public static int randomInt(){
        Random random = new Random();
        // The mask keeps the result in the range 0 to 65535.
        return random.nextInt() & 0xffff;
    }
}
