package com.taobao.fleamarket.chatwindow;

import com.taobao.fleamarket.chatwindow.bean.FaceItem;

/**
 * onChangeTouchItem gets null when a long-press drag ends, which clears the preview.
 */
public interface FaceWindowViewListener {

    /**
     * 点击表情项 触发
     * @param position
     * @param faceItem
     */
    public void onChangedItem(int position, FaceItem faceItem);

    /**
     * 触摸项 触发 (调出展示浮层)
     * @param faceItem
     */
    public void onChangeTouchItem(FaceItem faceItem);

    /**
     * The delete key of an emoji page. Panels without one leave it out.
     */
    public default void onClickDelete() {
    }

    /**
     * An emoji tapped on an emoji page, to be typed into the input. Panels without one leave it
     * out.
     */
    public default void onInputEmoji(FaceItem faceItem) {
    }
}
