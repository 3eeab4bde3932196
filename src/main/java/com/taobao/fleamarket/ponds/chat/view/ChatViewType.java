/*
 * Lists the chat message kinds, giving each a numeric type code, a row layout resource and a short
 * Chinese label. Codes run from 0 to 8. Code 0 is the default system text, odd codes are messages
 * from others, and even codes above 0 are the same kinds sent by the current user, so each pair
 * shares one label.
 */
package com.taobao.fleamarket.ponds.chat.view;

import com.taobao.fleamarket.R;

/**********************************
 *
 *  0   系统，默认文案
 *  1   常规视图，纯文字
 *  2   常规视图，纯文字，我发的
 *  3   常规视图，图片
 *  4   常规视图，图片，我发的
 *  5   常规视图，卡片
 *  6   常规视图，卡片，我发的
 *  7   常规视图，表情
 *  8   常规视图，表情，我发的
 *
 ***********************************/

public enum ChatViewType {
    CHAT_TYPE_DEFAULT(0, R.layout.ponds_chat_type_default, "默认文案"),
    CHAT_TYPE_WORD(1, R.layout.ponds_chat_type_word, "纯文字"),
    CHAT_TYPE_MINE_WORD(2, R.layout.ponds_chat_type_mine_word, "纯文字"),
    CHAT_TYPE_IMG(3, R.layout.ponds_chat_type_img, "纯图片"),
    CHAT_TYPE_MINE_IMG(4, R.layout.ponds_chat_type_mine_img, "纯图片"),
    CHAT_TYPE_CARD(5, R.layout.ponds_chat_type_card, "卡片"),
    CHAT_TYPE_MINE_CARD(6, R.layout.ponds_chat_type_mine_card, "卡片"),
    CHAT_TYPE_FACE(7, R.layout.ponds_chat_type_face, "表情"),
    CHAT_TYPE_MINE_FACE(8, R.layout.ponds_chat_type_mine_face, "表情");

    public final int type;
    /**
     * A row layout whose resource is distinct from the content layouts that ChatView4Word and
     * ChatView4MineWord inflate.
     */
    public final int rid;
    public final String desc;


    ChatViewType(int _type, int _rid, String _desc) {
        this.type = _type;
        this.rid = _rid;
        this.desc = _desc;
    }


}
