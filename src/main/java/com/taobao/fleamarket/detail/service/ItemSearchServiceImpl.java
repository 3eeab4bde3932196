/*
 * Each call turns its arguments into either a request object or a small key-value map. It passes
 * that, with a new reply holder of the matching type, to JustEasyUtils.execute, or to
 * executeNeedLogin for the two personal calls: my orders and trade snapshots. The two search calls
 * check for a null request themselves and send a PARAM_ERROR reply straight to the callback.
 * search also stamps each request with an A/B rule id read from a gemini Variable.
 */
package com.taobao.fleamarket.detail.service;

import com.taobao.android.gemini.Variable;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.util.JustEasyUtils;
import com.taobao.fleamarket.detail.bean.PraiseRequestParameter;
import com.taobao.fleamarket.detail.bean.RecommendRequestParameter;
import com.taobao.fleamarket.exception.ExceptionCode;
import com.taobao.fleamarket.post.bean.MyOrderRequestParameter;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ItemSearchServiceImpl implements IItemSearchService {

    /**
     * 搜索请求使用的AB测试规则ID
     */
    public static final Variable<String> ITEM_SEARCH_ABTEST_RULE_ID =
            Variable.defineVariable("abTestRuleId", "2");


    @Override
    public void getHotKeyword(CallBack callback) {
        // Sends null as the request, so the hot-word call carries no parameters of its own.
        JustEasyUtils.execute(Api.com_taobao_idle_item_search_hot_keyword_get,
                null, new HotKeywordResponse(), callback);
    }

    @Override
    public void recommendList(RecommendRequestParameter recommendRequestParameter, CallBack callback) {
        JustEasyUtils.execute(Api.com_taobao_idle_item_recommend_list,
                recommendRequestParameter, new RecommendResponse(), callback);
    }

    @Override
    public void searchSuggest(String key, CallBack callback) {
        Map<String, String> parameter = new HashMap<>();
        // The input goes under the map key "key". A null input is still put, because HashMap
        // accepts null values.
        parameter.put("key", key);
        JustEasyUtils.execute(Api.com_taobao_search_api_getSuggest,
                parameter, new SuggestResponse(), callback);
    }

    @Override
    public void getPraiseInfoByItemId(PraiseRequestParameter praiseRequestParameter, CallBack callback) {
        JustEasyUtils.execute(Api.com_taobao_idle_favor_item_users,
                praiseRequestParameter, new PraiseResponse(), callback);
    }



    @Override
    public void barCodeSearch(String code, CallBack callback) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("content", code);
        // Every code is declared as EAN13, regardless of its actual format.
        parameter.put("type", "EAN13");
        // Location is sent as latitude and longitude joined by a comma. For example, 30.2 and
        // 120.1 give "30.2,120.1".
        String gps = ApplicationUtil.getFishApplicationInfo().getLat() + "," + ApplicationUtil.getFishApplicationInfo().getLon();
        parameter.put("gps", gps);
        JustEasyUtils.execute(Api.mtop_etao_kaka_barcode_search,
                parameter, new BarCodeResponse(), callback);
    }

    @Override
    public void getMyOrder(MyOrderRequestParameter requestParameter, CallBack callback) {
        // Goes through executeNeedLogin, unlike the public lookups in this class.
        JustEasyUtils.executeNeedLogin(Api.com_taobao_idle_user_my_order, requestParameter, new MyOrderResponse(), callback);
    }

    @Override
    public void getItemDetailById(String itemId, CallBack callback) {
        // Delegates with a null pond topic id, so both detail calls share one request shape.
        getItemDetailByParameters(itemId, null, callback);
    }

    @Override
    public void getItemDetailByParameters(String itemId, String fishPondTopicId, CallBack callback) {
        Log.e("DEV_A", "ItemSearchServiceImpl#getItemDetailByParameters,com_taobao_idle_item_detail");
        Map<String, String> parameter = new HashMap<>();
        parameter.put("itemId", itemId);
        // The topic id is put even when it is null, and the map key is spelled fishpoolTopicId.
        parameter.put("fishpoolTopicId", fishPondTopicId);
        JustEasyUtils.execute(Api.com_taobao_idle_item_detail,
                parameter, new ItemDetailResponse(), callback);
    }

    @Override
    public void getItemDetailSnapShotByParameters(String tid, CallBack callback) {
        Map<String, String> parameter = new HashMap<>();
        // The argument is sent under "tid". The reply reuses ItemDetailResponse, so a snapshot is
        // read the same way as a live detail.
        parameter.put("tid", tid);
        JustEasyUtils.executeNeedLogin(Api.com_taobao_idle_trade_get_snapshot,
                parameter, new ItemDetailResponse(), callback);
    }

    @Override
    public void getCommentById(String itemId, String num, CallBack callback) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("itemId", itemId);
        // The page number is passed through as a string, with no check.
        parameter.put("pageNumber", num);
        JustEasyUtils.execute(Api.com_taobao_idle_comment_list,
                parameter, new CommentResponse(), callback);
    }


    @Override
    public void search(SearchRequestParameter requestParameter, CallBack callback) {
        // A null request is answered at once with a PARAM_ERROR reply. No network call is made,
        // but the callback still receives a response.
        if (requestParameter == null) {
            ItemSearchResponse response = new ItemSearchResponse();
            response.setCode(ExceptionCode.PARAM_ERROR.code);
            response.setMsg(ExceptionCode.PARAM_ERROR.msg);
            callback.sendMsg(response);
        } else {
            // A non-blank keyword turns addOperation off. For an empty or blank keyword, the
            // caller's value is left as it is.
            if (StringUtil.isNotBlank(requestParameter.keyword)) {
                requestParameter.addOperation = false;
            }
            // Overwrites any abTestRuleId the caller set. Like the keyword check, this changes the
            // caller's own request object.
            requestParameter.abTestRuleId = ITEM_SEARCH_ABTEST_RULE_ID.getValue();
            JustEasyUtils.execute(Api.com_taobao_idle_item_search, requestParameter, new ItemSearchResponse(), callback);
        }
    }

    @Override
    public void fishPondSearch(SearchRequestParameter requestParameter, CallBack callback) {
        ItemSearchResponse response = new ItemSearchResponse();
        // Same null handling as search, but the request is sent without the keyword or A/B
        // adjustments.
        if (requestParameter == null) {
            response.setCode(ExceptionCode.PARAM_ERROR.code);
            response.setMsg(ExceptionCode.PARAM_ERROR.msg);
            callback.sendMsg(response);
        } else {
            JustEasyUtils.execute(Api.com_taobao_idle_fishpool_itemsearch, requestParameter, new ItemSearchResponse(), callback);
        }
    }

    @Override
    public void getPvCardDetail(String itemId, CallBack callback) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("itemId", itemId);
        JustEasyUtils.execute(Api.com_taobao_idle_score_pvcard_detail,
                parameter, new PvCardResponse(), callback);
    }

    @Override
    public void getAssociationKey(String key, CallBack callback) {
        Map<String, Object> parameter = new HashMap<>();
        // Asks for 10 rows per page. The value goes in as an Integer because this map holds
        // Objects.
        parameter.put("rowsPerPage", 10);
        parameter.put("inputWords", key);
        JustEasyUtils.execute(Api.com_taobao_idle_item_search_remind, parameter, new AssociationKey(), callback);
    }


    @Override
    public void getSubjectById(Long id, CallBack callback) {
        Map<String, Object> parameter = new HashMap<>();
        // The id stays a Long in an Object map, and a null id is still put under "id".
        parameter.put("id", id);
        JustEasyUtils.execute(Api.com_taobao_idle_topic_detail, parameter, new SubjectResponse(), callback);
    }
}
