package com.selrovel.protocol.config;

import java.util.BitSet;

/**
 * Switch words as bit sets: bit n of the value is index n of the set.
 */
public class BitUtil {

    public static BitSet convert(long value) {
        return BitSet.valueOf(new long[]{value});
    }
}
