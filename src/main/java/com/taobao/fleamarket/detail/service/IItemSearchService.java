/*
 * Defines the data shapes and asynchronous calls for item search, item detail, comments,
 * suggestions, bar-code lookup, orders, view cards and pond topics. Each reply type extends
 * ResponseParameter and pairs two methods: clazzType() names the class the reply body is parsed
 * into, and process() receives that object, stores it in a field and returns true. The calls
 * return nothing, and results reach the caller through its CallBack. Member classes declared in an
 * interface are implicitly public and static, so those written without modifiers behave like the
 * rest.
 */
package com.taobao.fleamarket.detail.service;

import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.datamanage.bean.BaseParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;
import com.taobao.fleamarket.detail.bean.BidSum;
import com.taobao.fleamarket.detail.bean.Comment;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.detail.bean.ItemPvCard;
import com.taobao.fleamarket.detail.bean.PraiseBean;
import com.taobao.fleamarket.detail.bean.PraiseRequestParameter;
import com.taobao.fleamarket.detail.bean.RecommendRequestParameter;
import com.taobao.fleamarket.post.bean.MyOrderBean;
import com.taobao.fleamarket.post.bean.MyOrderRequestParameter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public interface IItemSearchService extends IDMBaseService {

    public static class AssociationKey extends ResponseParameter {

        public SuggestKeyList data;

        /**
         * process casts its argument to the same class that clazzType returns. If the two ever
         * differ, the cast throws ClassCastException.
         */
        @Override
        public Class<?> clazzType() {
            return SuggestKeyList.class;
        }

        @Override
        public boolean process(Object object) {
            data = (SuggestKeyList) object;
            // Always reports success; a null object is stored as null rather than rejected.
            return true;
        }
    }

    /**
     * Because this type implements Serializable, restoring a saved copy keeps the stored
     * dataCacheTime instead of re-running its initializer. A freshly constructed instance stamps
     * the current time instead.
     */
    public static class HotKeyword extends BaseParameter implements Serializable {
        /**
         * 热词列表
         */
        public ArrayList<String> items;

        /**
         * 缓存保存时间，用于判断缓存数据是否有效
         */
        public long dataCacheTime = System.currentTimeMillis();
    }

    /**
     * Bar-code lookup body: a list of cards, each carrying a card number and a title.
     */
    public class BarCode implements IMTOPDataObject {
        public ArrayList<BarCodeBean> cardList;
    }

    public class BarCodeBean implements IMTOPDataObject {
        public String cardNo;
        public String title;
    }

    /**
     * Reply for barCodeSearch; it stores the parsed BarCode unchanged.
     */
    public class BarCodeResponse extends ResponseParameter {
        public BarCode barCode;

        @Override
        public Class<?> clazzType() {
            return BarCode.class;
        }

        @Override
        public boolean process(Object object) {
            barCode = (BarCode) object;
            return true;
        }
    }

    /**
     * One category entry inside OperationData. It names a leaf category, that category's parent
     * and a keyword.
     */
    public class CategoryData implements IMTOPDataObject {
        public String leafCatId;
        public String leafCatName;
        public String parentCatId;
        public String parentCatName;
        public String keyword;
    }


    /**
     * One page of comments, delivered together with the bid ranking and the floor-price tip that
     * arrive alongside them.
     */
    class CommentData extends BaseParameter {
        /**
         * 卖家出价排行榜
         */
        public BidSum bidSum;
        /**
         * 底价内出价提示
         */
        public String bidTips;
        public ArrayList<Comment> items;
    }


    /**
     * Reply for getCommentById; it keeps the parsed page in comments.
     */
    public class CommentResponse extends ResponseParameter {
        public CommentData comments;

        @Override
        public boolean process(Object object) {
            comments = (CommentData) object;
            return true;
        }

        @Override
        public Class<?> clazzType() {
            return CommentData.class;
        }
    }

    /**
     * Wrapper for the detail reply, whose item sits one level down under the item field.
     */
    public class Item implements IMTOPDataObject {
        public ItemDetailDO item;
    }

    /**
     * ItemSearchServiceImpl uses this type for both the live detail call and the trade snapshot
     * call, so both replies must parse into the Item wrapper.
     */
    public class ItemDetailResponse extends ResponseParameter {
        public ItemDetailDO itemInfo;

        public ItemDetailResponse() {
        }

        @Override
        public boolean process(Object object) {
            // Unwraps the Item so callers read the detail directly. A null object throws
            // NullPointerException here, and a wrapper without an item leaves itemInfo null.
            itemInfo = ((Item) object).item;
            return true;
        }

        @Override
        public Class<?> clazzType() {
            return Item.class;
        }
    }

    /**
     * Search result page: the items, a same-city recommendation flag, and operation data holding
     * categories and a theme.
     */
    public class ItemList extends BaseParameter {
        public List<ItemInfo> items;
        public boolean sameCityRecommend;
        public OperationData operationData;
    }

    /**
     * Reply shared by search and fishPondSearch; both store their page in itemList.
     */
    public class ItemSearchResponse extends ResponseParameter {
        public ItemList itemList;

        @Override
        public Class<?> clazzType() {
            return ItemList.class;
        }

        @Override
        public boolean process(Object object) {
            itemList = (ItemList) object;
            return true;
        }
    }

    /**
     * Reply for getMyOrder, holding the parsed MyOrderBean in data.
     */
    class MyOrderResponse extends ResponseParameter {
        public MyOrderBean data;

        @Override
        public Class<?> clazzType() {
            return MyOrderBean.class;
        }

        @Override
        public boolean process(Object object) {
            this.data = (MyOrderBean) object;
            return true;
        }
    }

    /**
     * 描述:赞
     */
    public class PraiseResponse extends ResponseParameter {
        /**
         * Holds the parsed PraiseBean returned for getPraiseInfoByItemId.
         */
        public PraiseBean data;

        @Override
        public boolean process(Object object) {
            data = (PraiseBean) object;
            return true;
        }

        @Override
        public Class<?> clazzType() {
            return PraiseBean.class;
        }
    }

    //pvcard
    public class PvCard extends BaseParameter {
        /**
         * View card for one item, filled through PvCardResponse for getPvCardDetail.
         */
        public ItemPvCard pvCard;
    }

    public class PvCardResponse extends ResponseParameter {
        public PvCard data;

        @Override
        public Class<?> clazzType() {
            return PvCard.class;
        }

        @Override
        public boolean process(Object object) {
            data = (PvCard) object;
            return true;
        }
    }

    /**
     * Recommendation page that carries only an item list, without ItemList's flag or operation
     * data.
     */
    public class Recommend extends BaseParameter {
        public List<ItemInfo> items;
    }

    class RecommendResponse extends ResponseParameter {
        public Recommend data;

        @Override
        public Class<?> clazzType() {
            return Recommend.class;
        }

        @Override
        public boolean process(Object object) {
            this.data = (Recommend) object;
            return true;
        }
    }

    /**
     * Reply for getHotKeyword, holding the parsed HotKeyword.
     */
    public class HotKeywordResponse extends ResponseParameter {
        public HotKeyword hotKeyword;

        @Override
        public Class<?> clazzType() {
            return HotKeyword.class;
        }

        @Override
        public boolean process(Object object) {
            hotKeyword = (HotKeyword) object;
            return true;
        }
    }

    /**
     * Extra content attached to a search page: a list of category entries and one theme.
     */
    public class OperationData implements IMTOPDataObject {
        public List<CategoryData> categoryDataList;
        public ThemeData themeData;
    }


    /**
     * 输入联想次
     */
    public class SuggestHistory implements Serializable {
        /**
         * 联想词内容
         */
        public String keyword;
        /**
         * 评论数目
         */
        public int count;
    }

    /**
     * 输入联想词
     */
    public class SuggestInfo implements IMTOPDataObject {
        /**
         * 联想词内容
         */
        public String keyword;
        /**
         * 评论数目
         */
        public int count;
    }

    /**
     * 输入联想词
     */
    public class SuggestList implements IMTOPDataObject {
        /**
         * 联想词列表
         */
        public List<SuggestInfo> result;
    }

    /**
     * Reply for searchSuggest, storing the parsed SuggestList.
     */
    public class SuggestResponse extends ResponseParameter {
        public SuggestList suggestList;

        @Override
        public boolean process(Object object) {
            suggestList = (SuggestList) object;
            return true;
        }

        @Override
        public Class<?> clazzType() {
            return SuggestList.class;
        }

    }

    /**
     * Body returned for getAssociationKey. Each SuggestData holds words, label_list and suggest
     * exactly as received.
     */
    public static class SuggestKeyList implements IMTOPDataObject {
        public List<SuggestData> items;

        public static class SuggestData implements IMTOPDataObject {
            public String words;
            public List<String> label_list;
            public String suggest;
        }
    }

    /**
     * Theme block inside OperationData, tied to a category id and a keyword.
     */
    public class ThemeData implements IMTOPDataObject {
        public String catId;
        public String keyword;
        //主题列表
        public List<String> themeList;
        //图片索引啊
        public int index;
        //图片索引对应图片列表
        public List<String> picList;
    }


    /**
     * 获取热搜词
     */
    public void getHotKeyword(CallBack callback);

    /**
     * 根据相关条件推荐
     */
    public void recommendList(RecommendRequestParameter recommendRequestParameter, CallBack callback);

    /**
     * 获取联想缓存的关键词
     */
    public void searchSuggest(String pattern, CallBack callback);

    /**
     * 获取点赞的信息
     */
    public void getPraiseInfoByItemId(PraiseRequestParameter praiseRequestParameter, CallBack callback);

    /**
     * 根据条码号查询相关宝贝
     */
    public void barCodeSearch(String code, CallBack callback);

    /**
     * 自己的订单
     */
    public void getMyOrder(MyOrderRequestParameter requestParameter, CallBack callback);

    /**
     * 根据条件获取商品信息
     */
    public void getItemDetailById(String itemId, CallBack callback);

    /**
     * 根据条件获取商品信息
     */
    public void getItemDetailByParameters(String itemId, String fishPondTopicId, CallBack callback);


    /**
     * 根据条件获取商品信息
     */
    public void getItemDetailSnapShotByParameters(String itemId, CallBack callback);

    /**
     * 获取评论
     */
    public void getCommentById(String itemId, String num, CallBack callback);


    /**
     * 搜索
     */
    public void search(SearchRequestParameter searchRequestParameter, CallBack callback);


    /**
     * 鱼塘内搜索
     */
    public void fishPondSearch(SearchRequestParameter searchRequestParameter, CallBack callback);

    /**
     * pvcard接口
     */
    public void getPvCardDetail(String itemId, CallBack callback);


    /**
     * 初始化联想词
     */
    public void getAssociationKey(String pattern, CallBack callback);


    /**
     * A pond topic by its id, to edit it.
     */
    public void getSubjectById(Long id, CallBack callback);

    /**
     * Reply for getSubjectById; the topic sits one level down inside SubjectData.
     */
    public static class SubjectResponse extends ResponseParameter {
        public SubjectData data;

        @Override
        public Class<?> clazzType() {
            return SubjectData.class;
        }

        @Override
        public boolean process(Object object) {
            data = (SubjectData) object;
            return true;
        }

        public static class SubjectData implements Serializable {
            public SubjectTopic topic;
        }

        /**
         * Extends the post-topic bean so a loaded topic can enter the edit flow as the same
         * object, with no field copying.
         */
        public static class SubjectTopic extends com.taobao.fleamarket.post.subject.bean.PostSubjectBean {
            /**
             * The topic to edit: its event place and times as loaded become the originals that an
             * edit is compared with.
             */
            public com.taobao.fleamarket.post.subject.bean.PostSubjectBean toPostSubjectBean() {
                // Records the loaded place and times as the originals, turning null into an empty
                // string. For example, a topic with no place gets an originalActivityPlace of "".
                originalActivityPlace = activityPlace == null ? "" : activityPlace;
                originalStartTime = activityStartTime == null ? "" : activityStartTime;
                originalEndTime = activityEndTime == null ? "" : activityEndTime;
                // Returns this object, not a copy. A second call after editing would overwrite the
                // originals with the edited values, so call it once, right after loading.
                return this;
            }
        }
    }
}
