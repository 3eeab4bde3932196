/*
 * Declares the item posting operations, each of which reports asynchronously through a CallBack,
 * together with the response holders those calls use. Each holder names in clazzType the class the
 * server payload is parsed into. Its process stores that parsed object in a public field and
 * returns true. PostServiceImpl pairs each operation with its holder: post and deleteItemById with
 * PostResponse, and draftResolve with DraftResponse.
 */
package com.taobao.fleamarket.post.service;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.floatingLayer.PublishSuccessView;
import com.taobao.fleamarket.post.bean.CheckAlipayBean;
import com.taobao.fleamarket.post.bean.ConditionBean;
import com.taobao.fleamarket.post.bean.GuessCategoryBean;
import com.taobao.fleamarket.post.bean.ItemPostDO;
import com.taobao.fleamarket.post.bean.VirutalItemBean;
import com.taobao.fleamarket.post.subject.bean.PostSubjectBean;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public abstract interface IPostService extends IDMBaseService
{
  public abstract void checkAlipay(CallBack callBack);

  public abstract void conditions(CallBack callBack);

  public abstract void deleteItemById(String itemId, CallBack callBack);

  public abstract void draftResolve(String id, CallBack callBack);

  /**
   * Title, price and picture URLs are sent together in one request.
   */
  public abstract void guessCategory(String title, Long price, List<String> pics, CallBack callBack);

  public abstract void isVirutalItem(String title, CallBack callBack);

  /**
   * The same call covers publishing and editing; the implementation picks between them by whether
   * the item already has an id.
   */
  public abstract void post(ItemPostDO itemPostDO, CallBack callBack);

  public abstract void postSubject(PostSubjectBean postSubjectBean, CallBack callBack);

  public static class ConditionsResponse extends ResponseParameter
  {
    public ConditionBean data;

    public Class<?> clazzType()
    {
      return ConditionBean.class;
    }

    public boolean process(Object objectData)
    {
      // The cast assumes the parsed object is of the type clazzType returned. The field stays null
      // until process runs.
      this.data = ((ConditionBean)objectData);
      return true;
    }
  }

  public static class VirutalItemResponse extends ResponseParameter
  {
    public VirutalItemBean data;

    public Class<?> clazzType()
    {
      return VirutalItemBean.class;
    }

    public boolean process(Object objectData)
    {
      this.data = ((VirutalItemBean)objectData);
      return true;
    }
  }

  public static class CheckAlipayResponse extends ResponseParameter
  {
    public CheckAlipayBean data;

    public Class<?> clazzType()
    {
      return CheckAlipayBean.class;
    }

    public boolean process(Object objectData)
    {
      this.data = ((CheckAlipayBean)objectData);
      return true;
    }
  }

  public static class GuessCategoryResponse extends ResponseParameter
  {
    public GuessCategoryBean guessCategory;

    public Class<?> clazzType()
    {
      return GuessCategoryBean.class;
    }

    public boolean process(Object objectData)
    {
      this.guessCategory = ((GuessCategoryBean)objectData);
      return true;
    }
  }

  public static class PostResponse extends ResponseParameter
  {
    /**
     * Filled for both publish or edit replies and delete replies, since both requests are parsed
     * into this holder.
     */
    public IPostService.PostResponse.PublishSuccessMsg data;

    public Class<?> clazzType()
    {
      return IPostService.PostResponse.PublishSuccessMsg.class;
    }

    public boolean process(Object objectData)
    {
      this.data = ((PublishSuccessMsg)objectData);
      return true;
    }

    /**
     * Reply to a publish: the item, its id, share text and the messages handed to the success
     * view.
     */
    public static class PublishSuccessMsg
      implements IMTOPDataObject
    {
      public ItemDetailDO item;
      public Long itemId;
      public String shareText;
      public List<PublishSuccessView.PublishSucessMsg> successMsgList;
    }
  }

  /**
   * The topic as the server keeps it after a publish or an edit.
   */
  public static class PostSubjectResponse extends ResponseParameter
  {
    public PostSubjectResult data;

    public Class<?> clazzType()
    {
      return PostSubjectResult.class;
    }

    public boolean process(Object objectData)
    {
      this.data = ((PostSubjectResult)objectData);
      return true;
    }

    public static class PostSubjectResult
      implements IMTOPDataObject
    {
      public PostSubjectBean topic;
    }
  }

  public static class DraftResponse extends ResponseParameter
  {
    /**
     * The field is named result, unlike the data field the other holders use.
     */
    public DraftResult result;

    public Class<?> clazzType()
    {
      return DraftResult.class;
    }

    public boolean process(Object objectData)
    {
      this.result = ((DraftResult)objectData);
      return true;
    }

    public static class DraftResult
      implements IMTOPDataObject
    {
      /**
       * The single flag carried in the reply to a draft status change.
       */
      public boolean result;
    }
  }
}
