/*
 * ListView that keeps the ChatPannelArch given at construction and reaches the ChatView through
 * that arch's controller; its init step does nothing.
 */
package com.taobao.fleamarket.cardchat.views;

import android.content.Context;
import android.widget.ListView;

import com.taobao.fleamarket.cardchat.ChatView;
import com.taobao.fleamarket.cardchat.arch.ChatPannelArch;

public class ChatPannelListView extends ListView {
	
	private ChatPannelArch mChatPannelArch;

	public ChatPannelListView( Context context  , ChatPannelArch chatPannel ) {
		super( context );
		mChatPannelArch = chatPannel;
		
		init();
	}
	
	private void init() {
	}
	
	public ChatView getChatView() {
		return mChatPannelArch.getController().getChatView();
	}
	
}
