/*
 * Declares the same cell operations as IChatPannel, on CellBean lists: replace, add at the top or
 * bottom, add or delete single cells, delete several, clear all, and signal no more history or the
 * end of a refresh.
 */
package com.taobao.fleamarket.cardchat.interfaces;

import com.taobao.fleamarket.cardchat.beans.CellBean;

import java.util.List;

public interface IChatView {
	public void setCells(List<CellBean> beans, boolean instantly);
	public void addCellsTop(List<CellBean> beans, boolean instantly);
	public void addCellsBottom(List<CellBean> beans );
	
	public void addCell(CellBean cell);
	public void deleteCell(CellBean cell);
	public void deleteCells(List<CellBean> cells);
	public void clearCells();
	public void noMoreCells(); //no more history
	public void stopRefresh(); //stop refresh status
}
