package com.taobao.fleamarket.gridview.monitor;

/**
 * 上传图片监听
 *
 */
public interface PictureListener {

    /**
     * 上传完成
     * @param url
     */
    public void onUploadComplete(String url);

    /**
     * 点击加号
     */
    public void onClickAddPicture(int shennemini, int resurt);
}
