package com.ali.user.mobile.ui.widget;

/**
 * ViewGroup子Item需要各自执行的接口
 */
public interface AULineGroupItemInterface {
    /**
     * INT16
     */
    public static int NORMAL = 16;
    /**
     * These position values overlap the VISUAL_STYLE values below (16 and 17), so an int alone
     * does not tell which set it belongs to.
     */
    public static int TOP    = 17;
    public static int BOTTOM = 18;
    public static int CENTER = 19;
    
    /**
     * flat 填充颜色
     */
    public static int VISUAL_STYLE_FLAT=17;
    
    /**
     *  round corner 边角圆角填充显示效果
     */
    public static int VISUAL_STYLE_ROUND_CORNER=16;
    /**
     * 清单通常用法 1 组内 item 背景相同
     */
    public static int VISUAL_STYLE_LIST_ITEM=17;
    /**
     * 差异化效果 针对 于 普通方式使用方式
     */
    public static int VISUAL_STYLE_NORMAL=16;
    
    /**
     * 
     *  设置Item角标样式
     *  @param resId 只可能是　[Top | Center | Bottom | Normal 其中一个]
     */
    public void setItemPositionStyle(int resId);
    
    /**
     * AUInputBox implements this as a no-op.
     */
    public void setVisualStyle(int resId);

    /**
     * View subclasses already provide this method.
     */
    public int getVisibility();
    
    
    
    
}
