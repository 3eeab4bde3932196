/*
 * Voice cell of the detail list: recording path, duration text and the item image.
 */
package com.taobao.fleamarket.detail.bean;

public class ItemVoiceBean extends BaseItemBean {
    public String voicePath;//语音路径
    public String voiceTime;///语音时间
    public String imageUrl;//宝贝图片。
}
