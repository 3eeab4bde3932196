package com.taobao.android.com.nostra13.universalimageloader.core.assist;

/**
 * 图片的缩放类型
 * 表示 targetSize 和 调整的大小的关系
 */
public enum ImageScaleType {
    /**
     * 不进行缩放，也就是 return 原图
     */
    NONE,
    /**
     *根据缩放的大小进行缩小采样，比例最接近 2^n
     */
    IN_SAMPLE_POWER_OF_2,
    /**
     * 根据缩放的大小进行缩小采样，比例为整数
     */
    IN_SAMPLE_INT,
    /**
     * 精确的缩放比例，正好和缩放大小相对应
     *
     */
    EXACTLY,
    /**
     * 精确的缩放比例，正好和缩放大小相对应，只有在比原始图片大的时候才进行放大
     */
    EXACTLY_STRETCHED
}
