package com.taobao.fleamarket.card.view.card2000;

import android.view.Gravity;

import java.io.Serializable;

/**
 * Layout options for a chat card: size in pixels or as a share of the screen.
 */
public class CardBean2000 implements Serializable{
    public long uid;
    public long uname;
    public long uicon;
    public int type;
    /**
     * Defaults to top-left when no gravity is given.
     */
    public int layout_gravity = Gravity.TOP | Gravity.LEFT;     // 默认居左 上
    public int width_px;//控件宽度  单位是像素px
    public int height_px;//控件高度  单位是像素px
    public float width_pct;   //控件宽度 是屏幕的百分比
    public float height_pct;  //控件高度 是屏幕的百分比

}
