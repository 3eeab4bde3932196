package com.taobao.fleamarket.detail.view;

import android.content.Context;

/**
 * The pictures of a comment in a grid; the same cells as the item's pictures.
 */
public class GridCommentImageViewAdapter extends GridImageViewAdapter {

    public GridCommentImageViewAdapter(Context context) {
    }
}
