package com.taobao.fleamarket.gridview.monitor;

/**
 * 视频录制监听
 *
 */
public interface VideoListener {

    /**
     * 删除区域添加视频区域
     */
    public void onAddPictureItem();

    /**
     * 删除新手引导
     */
    public void onDissPeopleGuide();

    /**
     * 完成录制
     * @param videoPath     本地视频路径
     * @param videoUrl      网络视频路径
     * @param localVideoImagePath 本地视频预览图片路径
     * @param videoImageUrl       网络视频预览图片路径
     * @param videoLen          视频长度
     */
    public void onUploadComplete(String videoPath, String videoUrl, String localVideoImagePath, String videoImageUrl, String videoLen);
}
