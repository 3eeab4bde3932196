/*
 * Contract for item search and lookup: keyword, suggestion, barcode, detail, comments and orders.
 * Every method returns void and reports its result through the CallBack it is given, with ids and
 * page numbers passed as strings.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.fleamarket.bean.MyOrderRequestParameter;
import com.taobao.fleamarket.bean.SearchRequestParameter;

public interface IItemSearchService
{

	public void search(SearchRequestParameter parameter, CallBack callBack);

	public void getItemDetailById(String id, CallBack callBack);

	public void getHotKeyword(CallBack callBack);

	public void searchSuggest(String id, CallBack callBack);

	public void getCommentById(String id, String pageNo, CallBack callBack);

	public void barCodeSearch(String id, String pageNo, CallBack callBack);

	public void getMyOrder(String orderStatus, MyOrderRequestParameter parameter, CallBack callBack);
}
