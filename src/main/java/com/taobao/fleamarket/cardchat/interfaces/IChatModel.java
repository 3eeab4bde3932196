/*
 * Contract for the list of CellBean items behind a chat, with a top and a bottom end: replace,
 * prepend, append, add one, clear, remove one or many, read the first bean, and obtain the list
 * through copyBeans.
 */
package com.taobao.fleamarket.cardchat.interfaces;

import com.taobao.fleamarket.cardchat.beans.CellBean;

import java.util.List;

public interface IChatModel {

	
	public void setBeans(List<CellBean> beans);
	public void addBeansTop(List<CellBean> beans);
	public void addBeansBottom(List<CellBean> beans);
	public void addBean(CellBean bean );
	public void clearBeans();
	public void remove(CellBean bean);
	public void remove(List<CellBean> copy);
	public CellBean getFirstBean();
	public List<CellBean> copyBeans();
}
