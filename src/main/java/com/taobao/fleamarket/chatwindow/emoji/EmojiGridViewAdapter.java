package com.taobao.fleamarket.chatwindow.emoji;

import android.content.Context;

import com.taobao.fleamarket.chatwindow.FaceGridViewAdapter;

/**
 * The cells of an emoji page: the face grid's cells, each tagged with its FaceItem.
 */
public class EmojiGridViewAdapter extends FaceGridViewAdapter {

    public EmojiGridViewAdapter(Context context) {
        super(context);
    }
}
