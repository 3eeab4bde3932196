/*
 * ARGB colour values for the gift views; the adapter marks the selected cell with the pink one.
 */
package com.taobao.taolive.gift.view;

/**
 * Colours of the gift panel.
 */
public final class GiftColors {
    public static final int COLOR_RED = 0xFFFF2851;
    public static final int COLOR_PINK = 0xFFFFC2CE;
    public static final int COLOR_GRAY = 0xFF999999;
    public static final int COLOR_ENABLE_GRAY = 0xFFCCCCCC;

    private GiftColors() {
    }
}
