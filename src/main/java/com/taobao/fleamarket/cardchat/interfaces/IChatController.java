/*
 * Defines the contract callers use to drive a card chat. It covers chat state listeners,
 * replacing, prepending, appending, adding and deleting CardBean cells, clearing, signalling that
 * no older history exists, ending a refresh, an action callback and a network policy. Cell methods
 * accept any CardBean subtype through wildcards or type parameters, and implementers decide what
 * the instantly flag does.
 */
package com.taobao.fleamarket.cardchat.interfaces;

import com.taobao.fleamarket.card.CardBean;
import com.taobao.fleamarket.cardchat.ActionCallback;
import com.taobao.fleamarket.cardchat.ChatStateListener;
import com.taobao.fleamarket.cardchat.NetworkPolicy;

import java.util.List;

public interface IChatController {
	public void registerStateListener(ChatStateListener l);
	public void unregisterStateListener(ChatStateListener l);
	public void setCells(List<? extends CardBean> beans, boolean instantly);
	public void addCellsTop(List<? extends CardBean> beans, boolean instantly);
	public void addCellsBottom(List<? extends CardBean> beans );
	public <T extends CardBean> void addCell(T cell);
	public <T extends CardBean> void deleteCell(T cell);
	public void deleteCells(List<? extends CardBean> cells);
	public void clearCells();
	public void noMoreCells(); //no more history
	public void stopRefresh(); //stop refresh status
	public void setActionCallback(ActionCallback c); //action callback
	
	
	public void setNetworkPolicy(NetworkPolicy networkPolicy);
}
