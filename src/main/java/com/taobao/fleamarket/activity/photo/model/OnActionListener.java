/*
 * Callback for a photo being added to or removed from a selection.
 */
package com.taobao.fleamarket.activity.photo.model;

public interface OnActionListener {
    void onAdd(PhotoInfo photoInfo);
    void onRemove(PhotoInfo photoInfo);
}
