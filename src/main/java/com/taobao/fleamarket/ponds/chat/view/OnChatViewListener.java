package com.taobao.fleamarket.ponds.chat.view;

import com.taobao.fleamarket.ponds.chat.bean.PondsChatBean;

/**
 * Callbacks from chat message views; ImageViewHold calls onClickImage with the tapped message's
 * bean.
 */
public interface OnChatViewListener {
	public void onClickSendError(PondsChatBean bean);
	public void onClickImage(PondsChatBean bean);
}
