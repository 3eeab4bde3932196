/*
 * Tells whether a trade row shows the seller (SOLD) or buyer (BUY) side.
 */
package com.taobao.fleamarket.activity.person.tradestatue;

public enum AdapterType {
    SOLD,BUY
}
