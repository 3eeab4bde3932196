/*
 * Implements the posting operations by packing their arguments into request parameters and sending
 * them with the matching response holder and the caller's CallBack. Most calls go through
 * JustEasyUtils; deletion builds a JustEasy mtop context directly. Publish, edit, draft, topic,
 * Alipay check and delete requests need login, while category guessing, virtual-item checks and
 * condition lookups do not. Several methods return without sending anything or calling back when a
 * required argument is null, so the caller gets no reply in that case.
 */
package com.taobao.fleamarket.post.service;

import com.taobao.android.remoteobject.easy.EasyContext;
import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.android.remoteobject.mtop.MtopInfo;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.datamanage.util.JustEasyUtils;
import com.taobao.fleamarket.post.bean.ItemPostDO;
import com.taobao.fleamarket.post.subject.bean.PostSubjectBean;

import java.util.HashMap;
import java.util.List;

public class PostServiceImpl
  implements IPostService
{
  /**
   * A null id sends nothing and calls nothing back.
   */
  public void deleteItemById(String itemId, CallBack callBack)
  {
    if (itemId != null)
      deleteItemByIdSync(itemId, callBack);
  }

  /**
   * Builds the request step by step: login, delete api and version, PostResponse as the parsed
   * type, then the single itemId parameter.
   */
  private void deleteItemByIdSync(String itemId, CallBack callBack)
  {
    EasyContext<MtopInfo, MtopRemoteCallback> context = JustEasy.getMtop();
    context.needLogin().apiAndVersionIs(Api.idle_item_delete.api, Api.idle_item_delete.version).returnClassIs(PostResponse.class);
    context.needLogin();
    HashMap<String, String> hashMap = new HashMap<String, String>();
    hashMap.put("itemId", itemId);
    context.parameterIs(hashMap).execute(new MTopCallback<IPostService.PostResponse>(new PostResponse(), callBack){
        // Adds no handling of its own; callBack is handed to MTopCallback's constructor along with
        // the response holder.
        public void process(IPostService.PostResponse response, Object data)
        {
        }
      });
  }

  /**
   * Sent without login. Price and pics go in as given, so null values become null entries in the
   * map.
   */
  public void guessCategory(String title, Long price, List<String> pics, CallBack callBack)
  {
    HashMap<String, Object> hashMap = new HashMap<String, Object>();
    hashMap.put("title", title);
    hashMap.put("price", price);
    hashMap.put("pics", pics);
    JustEasyUtils.execute(Api.guess_category, hashMap, new GuessCategoryResponse(), callBack);
  }

  public void post(ItemPostDO itemPostDO, CallBack callBack)
  {
    // A null item returns without calling back.
    if (itemPostDO == null)
      return;
    // a new item is published, an existing one is edited
    Api api = itemPostDO.getItemId() == null ? Api.idle_item_publish : Api.idle_item_edit;
    postSync(api, itemPostDO, callBack);
  }

  public void checkAlipay(CallBack callBack)
  {
    // A null callback means no request is made, and no parameters are sent.
    if (callBack != null)
      JustEasyUtils.executeNeedLogin(Api.com_taobao_idle_user_alipay, null, new CheckAlipayResponse(), callBack);
  }

  public void isVirutalItem(String title, CallBack callBack)
  {
    // Either a null title or a null callback skips the request.
    if ((title == null) || (callBack == null))
      return;
    HashMap<String, Object> hashMap = new HashMap<String, Object>();
    hashMap.put("title", title);
    JustEasyUtils.execute(Api.mtop_taobao_validateService_isVirtualItem, hashMap, new VirutalItemResponse(), callBack);
  }

  public void draftResolve(String id, CallBack callBack)
  {
    // There is no null check here, so a null id goes into the map as is.
    HashMap<String, Object> hashMap = new HashMap<String, Object>();
    hashMap.put("itemId", id);
    JustEasyUtils.executeNeedLogin(Api.com_taobao_idle_item_draft_change_status, hashMap, new DraftResponse(), callBack);
  }

  public void conditions(CallBack callBack)
  {
    // Sent without parameters and without login.
    JustEasyUtils.execute(Api.com_taobao_idle_item_conditions, null, new ConditionsResponse(), callBack);
  }

  public void postSubject(PostSubjectBean postSubjectBean, CallBack callBack)
  {
    // A null topic returns without calling back; otherwise the bean itself serves as the request
    // parameters.
    if (postSubjectBean == null)
      return;
    // a new topic is published, an existing one is edited
    Api api = postSubjectBean.id == null ? Api.com_taobao_idle_topic_publish : Api.com_taobao_idle_topic_edit;
    JustEasyUtils.executeNeedLogin(api, postSubjectBean, new PostSubjectResponse(), callBack);
  }

  private void postSync(Api api, ItemPostDO itemPostDO, CallBack callBack)
  {
    // The whole ItemPostDO serves as the request parameters, and the reply is parsed into
    // PostResponse.
    JustEasyUtils.executeNeedLogin(api, itemPostDO, new PostResponse(), callBack);
  }
}
