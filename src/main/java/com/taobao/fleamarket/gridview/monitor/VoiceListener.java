package com.taobao.fleamarket.gridview.monitor;

/**
 * 语音监听
 *
 */
public interface VoiceListener {

    /**
     * 录音完成
     * @param soundUrl  音频路径
     * @param time      音频时长
     */
    public void onRecordComplete(String soundUrl, int time);
}
