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

  /**
   * Whether the item may be polished now, and what it costs in points.
   */
  public void polishQuery(String itemId, CallBack<PolishInfoResponse> callback);

  public static class PolishInfo implements java.io.Serializable {
    public Boolean canPolish;
    public Long polishCost;
    public String desc;
    public String browse;
    public String browseUrl;
  }

  public static class PolishInfoResponse extends ResponseParameter {
    public PolishInfo data;
  }
}
