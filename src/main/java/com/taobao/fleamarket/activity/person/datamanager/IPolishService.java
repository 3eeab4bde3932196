package com.taobao.fleamarket.activity.person.datamanager;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.bean.ItemInfo;

public interface IPolishService {

  /**
   * 擦亮接口
   * @param itemId
   * @param callback
   */
  public void polish(String itemId,CallBack<PolishResponse> callback);


  /**
   * Response of polish; data holds the item as returned by the server.
   */
  public static class PolishResponse extends ResponseParameter{
    public ItemInfo data;
  }
}
