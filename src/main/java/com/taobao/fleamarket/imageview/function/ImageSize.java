package com.taobao.fleamarket.imageview.function;

/**
 * The size an image is requested at, in dp of its longer side. ORIG_JPS asks for the original
 * picture; FULL_SCREEN_WIDTH for the screen's width.
 */
public enum ImageSize {

    JPG_DIP_60(60),
    JPG_DIP_100(100),
    JPG_DIP_150(150),
    JPG_DIP_200(200),
    JPG_DIP_400(400),
    FISH_SMALL_CARD(180),
    FISH_BIG_CARD(360),
    FULL_SCREEN_WIDTH(-1),
    ORIG_JPS(0);

    /** dp; 0 for the original picture, -1 for the screen's width. */
    public final int dip;

    ImageSize(int dip) {
        this.dip = dip;
    }
}
