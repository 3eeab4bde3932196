package com.taobao.fleamarket.gridview.item;

/**
 * Kind of a photo grid cell.
 */
public enum GridViewItemType {
    PICTURE_MAIN_VIEW
}
