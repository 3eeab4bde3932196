/*
 * Singleton that starts the remote calls behind the user, trade, logistics, comment and
 * chat-status screens. It uses four channels: the proxied item service, mtop promises, the open
 * platform (EasyTop) and the client api (EasyClientApi). Most methods build an empty result
 * object, start an asynchronous call whose callback wrapper gets that object and the caller's
 * callback, and return the object at once so a screen can bind it before it is filled. The nested
 * response classes give the shape of each open-platform answer so that its inner data lands in
 * that object. The trades map keeps one TradeInfo per trade id across calls.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.bean.BaseList;
import com.taobao.fleamarket.bean.UserInfoBean;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.iteminfo.IItemInfoService;
import com.taobao.fleamarket.datamanage.iteminfo.impl.ItemInfoServiceImpl;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.promise.Progress;
import com.taobao.fleamarket.util.SingleUiTask;
import com.taobao.fleamarket.util.StringUtil;

import com.taobao.android.remoteobject.clientapi.ClientApiBaseReturn;
import com.taobao.android.remoteobject.clientapi.ClientApiRemoteCallback;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.top.TopRemoteCallback;
import com.taobao.fleamarket.bean.MtopResponseParameter;
import com.taobao.fleamarket.datamanage.bean.BaseParameter;
import com.taobao.fleamarket.exception.ExceptionCheck;
import com.taobao.fleamarket.exception.ExceptionCode;
import com.taobao.android.remoteobject.clientapi.EasyClientApi;
import com.taobao.android.remoteobject.top.EasyTop;
import com.taobao.fleamarket.bean.BaseTopList;
import com.taobao.fleamarket.bean.Comment;
import com.taobao.fleamarket.bean.ItemInfo;
import com.taobao.fleamarket.bean.LogisticsCompany;
import com.taobao.fleamarket.bean.LogisticsCompanyInfo;
import com.taobao.fleamarket.bean.LogisticsOrder;
import com.taobao.fleamarket.bean.TopBaseInfo;
import com.taobao.fleamarket.bean.TradeInfo;
import com.taobao.fleamarket.bean.WangWangInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.Promise;

public class UserInfoService extends BaseService {

    /**
     * Created by the first getInstance and reused afterwards, so the trades map is shared by every
     * caller.
     */
    private static UserInfoService mUserInfoService;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private UserInfoService() {
    }

    /**
     * 获取单例
     */
    public static UserInfoService getInstance() {
        if (mUserInfoService == null) {
            mUserInfoService = new UserInfoService();
        }
        return mUserInfoService;
    }

    /**
     * Returns the list tagged with sellerNick at once. The item service, built through
     * DataManagerProxy on each call, receives the list and baseCallBack.
     */
    public BaseList<BaseItemInfo> getIdleItemByUserNick(String sellerNick, PageInfo pageInfo, BaseUiCallBack<BaseList<BaseItemInfo>> baseCallBack) {
        BaseList<BaseItemInfo> baseList = new BaseList<>(sellerNick);
        IItemInfoService mIItemInfoService = DataManagerProxy.createProxy(IItemInfoService.class, ItemInfoServiceImpl.class);
        mIItemInfoService.getIdleItemByUserNick(baseList, sellerNick, pageInfo, baseCallBack);
        return baseList;
    }

    /**
     * Same as getIdleItemByUserNick, for the seller's drafts.
     */
    public BaseList<BaseItemInfo> getIdleDraftByUserNick(String sellerNick, PageInfo pageInfo, BaseUiCallBack<BaseList<BaseItemInfo>> baseCallBack) {
        BaseList<BaseItemInfo> baseList = new BaseList<>(sellerNick);
        IItemInfoService mIItemInfoService = DataManagerProxy.createProxy(IItemInfoService.class, ItemInfoServiceImpl.class);
        mIItemInfoService.getIdleDraftByUserNick(baseList, sellerNick, pageInfo, baseCallBack);
        return baseList;
    }

    public Promise<MtopBaseReturn, ResponseParameter, Progress> getIdleUserPageInfoByUserIdOrNick(String userId, String nick) {
        Map<String, Object> body = new HashMap<>();
        body.put("appKey", EnvUtil.ENV_PROPERTIES.getAppKey());
        // userId wins when it is non-empty; otherwise nick is sent as given, even when it is null.
        if (!StringUtil.isEmptyOrNullStr(userId)) {
            body.put("userId", userId);
        } else {
            body.put("nick", nick);
        }
        // When logged in, the viewer's id is sent as a number, so the stored user id must parse as
        // a long or parseLong throws.
        if (UserLoginInfo.getInstance().isLogin()) {
            body.put("myUserId", Long.parseLong(UserLoginInfo.getInstance().getUserId()));
        }
        // Goes through promiseEasyMtop so the SDK is initialised on first use. The answer is read
        // as UserInfoBean and reaches the caller through the returned promise.
        return IdlefishEasyMtop.promiseEasyMtop()
                .apiAndVersionIs(Api.com_taobao_idle_user_page_headinfo.api,
                        Api.com_taobao_idle_user_page_headinfo.version)
                .parameterIs(body)
                .returnClassIs(UserInfoBean.class)
                .execute();
    }

    /** The trade fields that the trade screens show. */
    private static final String TRADE_FIELDS = "tid,status,refund_status,alipay_no,buyer_nick,buyer_email,seller_nick,created,price,payment,post_fee,"
            + "receiver_name,receiver_state,receiver_city,receiver_district,receiver_address,receiver_zip,receiver_mobile,orders";

    /** The open platform's answer to a trade list: {"..._response": {"total_results": n, "trades": {"trade": [...]}}}. */
    public static class TradeListResponse extends BaseTopList<TradeInfo> {
        /**
         * The body under the answer key: the total count and the wrapper around the trade array.
         */
        public static class Body {
            public int total_results;
            public Trades trades;
        }
        /**
         * Wrapper whose trade array holds the trades of the page.
         */
        public static class Trades {
            public List<TradeInfo> trade;
        }
        /**
         * Receives the body under the bought-trades key: total_results becomes the total count and
         * the trade array becomes the list, which is null when trades is absent.
         */
        public void setTrades_bought_get_response(Body body) {
            setTotalCount(body.total_results);
            setList(body.trades == null ? null : body.trades.trade);
        }
        /**
         * The sold-trades answer has the same shape, so it goes through the same copying.
         */
        public void setTrades_sold_get_response(Body body) {
            setTrades_bought_get_response(body);
        }
    }

    /** The open platform's answer to one trade: {"trade_fullinfo_get_response": {"trade": {...}}}. */
    public static class TradeResponse extends TopBaseInfo implements BaseTopApiRemoteCallback.DataInterface<TradeInfo> {
        /**
         * The body under the answer key: the single trade.
         */
        public static class Body {
            public TradeInfo trade;
        }
        public Body trade_fullinfo_get_response;
        @Override
        public TradeInfo getData() {
            // Null when the answer had no trade_fullinfo_get_response.
            return trade_fullinfo_get_response == null ? null : trade_fullinfo_get_response.trade;
        }
        @Override
        public String getId() {
            return null;
        }
    }

    /** The online states of some wangwang users. */
    public static class WangWangList extends BaseList<WangWangInfo> {
    }

    /**
     * One page of the trades the user bought. The returned list is filled when the answer comes,
     * and handed to baseCallBack.
     */
    public BaseTopList<TradeInfo> tradesGet(String topSession, String sid, com.taobao.fleamarket.bean.PageInfo pageInfo,
                                            com.taobao.fleamarket.datamanage.BaseUiCallBack<BaseTopList<TradeInfo>> baseCallBack) {
        // Tagged with sid and returned at once; it stays empty until the answer comes.
        BaseTopList<TradeInfo> list = new BaseTopList<TradeInfo>(sid);
        Map<String, String> param = new HashMap<String, String>();
        // Paging comes from pageInfo. For example, page 2 with 20 rows sends page_no 2 and
        // page_size 20.
        param.put("page_no", String.valueOf(pageInfo.getPageNumber()));
        param.put("page_size", String.valueOf(pageInfo.getRowsPerPage()));
        // Version 2.0 call under the user's session, asking for TRADE_FIELDS. The answer is parsed
        // as TradeListResponse and passed, with list and baseCallBack, to
        // BaseTopApiRemoteCallback.
        EasyTop.get().methodAndVersionIs("taobao.trades.bought.get", "2.0").sessionIs(topSession).fieldsIs(TRADE_FIELDS)
                .parameterIs(param).returnClassIs(TradeListResponse.class)
                .execute(new BaseTopApiRemoteCallback<BaseTopList<TradeInfo>>(list, baseCallBack));
        return list;
    }

    /** One page of the trades the user sold, as tradesGet. */
    public BaseTopList<TradeInfo> tradesSoldGet(String topSession, String sid, com.taobao.fleamarket.bean.PageInfo pageInfo,
                                                com.taobao.fleamarket.datamanage.BaseUiCallBack<BaseTopList<TradeInfo>> baseCallBack) {
        BaseTopList<TradeInfo> list = new BaseTopList<TradeInfo>(sid);
        Map<String, String> param = new HashMap<String, String>();
        param.put("page_no", String.valueOf(pageInfo.getPageNumber()));
        param.put("page_size", String.valueOf(pageInfo.getRowsPerPage()));
        // Identical to tradesGet except for the method name; both read TradeListResponse.
        EasyTop.get().methodAndVersionIs("taobao.trades.sold.get", "2.0").sessionIs(topSession).fieldsIs(TRADE_FIELDS)
                .parameterIs(param).returnClassIs(TradeListResponse.class)
                .execute(new BaseTopApiRemoteCallback<BaseTopList<TradeInfo>>(list, baseCallBack));
        return list;
    }

    /** The trades asked for, by id: a screen opened on a trade loaded before reads it at once. */
    private final Map<String, TradeInfo> trades = new HashMap<String, TradeInfo>();

    /** One trade with its orders: the one loaded before, else a new one; either is filled (again) when the answer comes. */
    public TradeInfo getTradeInfo(String topSession, String tradeId, com.taobao.fleamarket.datamanage.BaseUiCallBack<TradeInfo> baseCallBack) {
        // A trade asked for before comes back as the same object the screen already holds.
        TradeInfo tradeInfo = trades.get(tradeId);
        // On the first request for this id, an empty TradeInfo is stored so every later
        // getTradeInfo for the id returns this object.
        if (tradeInfo == null) {
            tradeInfo = new TradeInfo();
            tradeInfo.setTid(tradeId); // a reload (tradesFulllinfoGet) asks the same trade before this answer comes
            trades.put(tradeId, tradeInfo);
        }
        // The request goes out even on a hit, so a cached trade is shown at once and then
        // refreshed in place.
        tradeFullInfo(topSession, tradeId, tradeInfo, baseCallBack);
        return tradeInfo;
    }

    /** Reloads a trade that is shown: the answer is written into tradeInfo itself. */
    public void tradesFulllinfoGet(String topSession, TradeInfo tradeInfo, com.taobao.fleamarket.datamanage.BaseUiCallBack<TradeInfo> baseCallBack) {
        // Uses the tid already in tradeInfo, so the object must carry one.
        tradeFullInfo(topSession, tradeInfo.getTid(), tradeInfo, baseCallBack);
    }

    /**
     * Shared by getTradeInfo and tradesFulllinfoGet. It fetches one trade with TRADE_FIELDS,
     * parses TradeResponse, and hands the given object to BaseTopApiRemoteCallback for the answer.
     */
    private void tradeFullInfo(String topSession, String tradeId, TradeInfo into, com.taobao.fleamarket.datamanage.BaseUiCallBack<TradeInfo> baseCallBack) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tid", tradeId);
        EasyTop.get().methodAndVersionIs("taobao.trade.fullinfo.get", "2.0").sessionIs(topSession).fieldsIs(TRADE_FIELDS)
                .parameterIs(param).returnClassIs(TradeResponse.class)
                .execute(new BaseTopApiRemoteCallback<TradeInfo>(into, baseCallBack));
    }

    /** The answer to an order's price change: only its code and message. */
    private static class PriceResult extends com.taobao.fleamarket.bean.BaseInfo {
        /**
         * The order id, kept so getId can tell results for different orders apart.
         */
        private final String oid;

        PriceResult(String oid) {
            this.oid = oid;
        }

        @Override
        public String getId() {
            return oid;
        }
    }

    /** Changes the price and the postage (both in cents) of an unpaid order. */
    public void modifyItemPrice(String sid, String oid, String price, String postFee,
                                com.taobao.fleamarket.datamanage.BaseUiCallBack<com.taobao.fleamarket.bean.BaseInfo> baseCallBack) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("oid", oid);
        param.put("price", price);
        param.put("post_fee", postFee);
        // No return class is set, so the callback receives the PriceResult for oid. price and
        // post_fee are sent as the caller's strings, unchanged.
        EasyClientApi.get().apiAndVersionIs("trade.price.modify", "1").sidIs(sid).parameterIs(param)
                .execute(new BaseClientApiRemoteCallback<com.taobao.fleamarket.bean.BaseInfo>(new PriceResult(oid), baseCallBack));
    }

    /** The online state of one wangwang user; the returned object is filled when the answer comes. */
    public WangWangInfo getWangWangInfo(String nick, com.taobao.fleamarket.datamanage.BaseUiCallBack<WangWangInfo> baseCallBack) {
        // Created with the nick so the caller can tell which user it is for before the answer
        // comes.
        WangWangInfo info = new WangWangInfo(nick);
        Map<String, String> param = new HashMap<String, String>();
        param.put("nick", nick);
        EasyClientApi.get().apiAndVersionIs("wangwang.info", "1").parameterIs(param).returnClassIs(WangWangInfo.class)
                .execute(new BaseClientApiRemoteCallback<WangWangInfo>(info, baseCallBack));
        return info;
    }

    /** The online states of the users in nicks ("A;B;"), as a list of WangWangInfo. */
    public BaseList<WangWangInfo> getWangWangStatus(String nicks, com.taobao.fleamarket.datamanage.BaseUiCallBack<BaseList> baseCallBack) {
        // Created as a WangWangList, the class the answer is read as; the callback is typed with
        // the raw BaseList.
        BaseList<WangWangInfo> list = new WangWangList();
        Map<String, String> param = new HashMap<String, String>();
        // All nicks go in one parameter, in the caller's format.
        param.put("nicks", nicks);
        EasyClientApi.get().apiAndVersionIs("wangwang.status", "1").parameterIs(param).returnClassIs(WangWangList.class)
                .execute(new BaseClientApiRemoteCallback<BaseList>(list, baseCallBack));
        return list;
    }

    /** The open platform's answer to closing a trade: {"trade_close_response": {"trade": {...}}}. */
    public static class TradeCloseResponse extends TopBaseInfo implements BaseTopApiRemoteCallback.DataInterface<TradeInfo> {
        /**
         * The close answer wraps one trade in the same way as the full-info answer, so it reuses
         * that body.
         */
        public TradeResponse.Body trade_close_response;
        @Override
        public TradeInfo getData() {
            // Null when the answer had no trade_close_response.
            return trade_close_response == null ? null : trade_close_response.trade;
        }
        @Override
        public String getId() {
            return null;
        }
    }

    /** Closes an unpaid trade for the reason given; what the answer gives is written into tradeInfo. */
    public void closeTrade(String topSession, TradeInfo tradeInfo, String closeReason,
                           com.taobao.fleamarket.datamanage.BaseUiCallBack<TradeInfo> baseCallBack) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tid", tradeInfo.getTid());
        param.put("close_reason", closeReason);
        // Sent as POST, unlike the read calls. The passed tradeInfo goes to the callback wrapper,
        // so a screen holding it gets the answer in place.
        EasyTop.get().methodAndVersionIs("taobao.trade.close", "2.0").sessionIs(topSession).needPost(true)
                .parameterIs(param).returnClassIs(TradeCloseResponse.class)
                .execute(new BaseTopApiRemoteCallback<TradeInfo>(tradeInfo, baseCallBack));
    }

    /** The open platform's answer to the logistics companies: {"logistics_companies_get_response": {"logistics_companies": {"logistics_company": [...]}}}. */
    public static class LogisticsCompanyListResponse extends BaseTopList<LogisticsCompany> {
        /**
         * The body under the answer key, holding the companies wrapper.
         */
        public static class Body {
            public Companies logistics_companies;
        }
        /**
         * Wrapper whose logistics_company array holds the companies.
         */
        public static class Companies {
            public List<LogisticsCompany> logistics_company;
        }
        /**
         * Only the list is set, since this answer carries no total count; the list is null when
         * the wrapper is missing.
         */
        public void setLogistics_companies_get_response(Body body) {
            setList(body.logistics_companies == null ? null : body.logistics_companies.logistics_company);
        }
    }

    /** The logistics companies that a seller can ship with. */
    public BaseTopList<LogisticsCompany> getLogisticsCompanies(String topSession, String sid,
                                                             com.taobao.fleamarket.datamanage.BaseCallBack<BaseTopList<LogisticsCompany>> baseCallBack) {
        BaseTopList<LogisticsCompany> list = new BaseTopList<LogisticsCompany>(sid);
        // The callback is a plain BaseCallBack, the type getLogisticsCompanyFromName passes in so
        // it can search the list before answering.
        EasyTop.get().methodAndVersionIs("taobao.logistics.companies.get", "2.0").sessionIs(topSession)
                .fieldsIs("id,logisticsCompanyCode,name,reg_mail_no").returnClassIs(LogisticsCompanyListResponse.class)
                .execute(new BaseTopApiRemoteCallback<BaseTopList<LogisticsCompany>>(list, baseCallBack));
        return list;
    }

    /** The logistics company of that name, from the companies list (its company is null when none has the name). */
    public void getLogisticsCompanyFromName(String topSession, String sid, final String name,
                                            final com.taobao.fleamarket.datamanage.BaseUiCallBack<LogisticsCompanyInfo> baseCallBack) {
        // Chains onto getLogisticsCompanies and turns the list answer into a LogisticsCompanyInfo
        // for baseCallBack.
        getLogisticsCompanies(topSession, sid, new com.taobao.fleamarket.datamanage.BaseCallBack<BaseTopList<LogisticsCompany>>() {
            @Override
            public void onSuccess(BaseTopList<LogisticsCompany> data) {
                LogisticsCompany found = null;
                // Linear search for the first entry whose name equals name exactly,
                // case-sensitive. Null entries are skipped and a null name matches nothing.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i) != null && name != null && name.equals(data.get(i).getName())) {
                        found = data.get(i);
                        break;
                    }
                }
                // Reported as success even when no company matched; the info then carries a null
                // company.
                answer(new LogisticsCompanyInfo(found), data, true);
            }

            @Override
            public void onFailed(BaseTopList<LogisticsCompany> data) {
                // A failed list call gives a failure with a null company.
                answer(new LogisticsCompanyInfo(null), data, false);
            }

            // Copies what, code and msg from the list answer so the caller sees the call's
            // outcome. It then calls baseCallBack through a SingleUiTask, as
            // BaseMtopApiRemoteCallback does for a BaseUiCallBack.
            private void answer(final LogisticsCompanyInfo info, BaseTopList<LogisticsCompany> data, final boolean ok) {
                info.setWhat(data.getWhat());
                info.setCode(data.getCode());
                info.setMsg(data.getMsg());
                new SingleUiTask(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            baseCallBack.onSuccess(info);
                        } else {
                            baseCallBack.onFailed(info);
                        }
                    }
                }).start();
            }
        });
    }

    /** The answer to a shipping call: whether the shipping was taken. */
    public static class LogisticsSendItem extends TopBaseInfo {
        /**
         * Null when the answer had no is_success.
         */
        private Boolean is_success;

        public Boolean getIs_success() {
            return is_success;
        }

        @Override
        public String getId() {
            return null;
        }
    }

    /** The open platform's answer to the shipping calls: {"logistics_..._response": {"shipping": {...}}}. */
    public static class ShippingResponse extends TopBaseInfo implements BaseTopApiRemoteCallback.DataInterface<LogisticsSendItem> {
        public static class Body {
            public LogisticsSendItem shipping;
        }
        /**
         * Each of the three setters below stores here, so getData reads the same field whichever
         * send answer arrives.
         */
        private Body body;
        public void setLogistics_dummy_send_response(Body body) {
            this.body = body;
        }
        public void setLogistics_consign_resend_response(Body body) {
            this.body = body;
        }
        public void setLogistics_offline_send_response(Body body) {
            this.body = body;
        }
        @Override
        public LogisticsSendItem getData() {
            return body == null ? null : body.shipping;
        }
        @Override
        public String getId() {
            return null;
        }
    }

    /**
     * Common body of the three send calls, which differ in the method name and in whether a
     * waybill is sent.
     */
    private void ship(String method, String topSession, TradeInfo tradeInfo, String outSid, String companyCode,
                      com.taobao.fleamarket.datamanage.BaseUiCallBack<LogisticsSendItem> baseCallBack) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tid", tradeInfo.getTid());
        // A null outSid, as in the dummy send, leaves out both out_sid and company_code. Otherwise
        // company_code is sent along even when it is null.
        if (outSid != null) {
            param.put("out_sid", outSid);
            param.put("company_code", companyCode);
        }
        // Sent as POST. A new LogisticsSendItem for each call is the object the callback receives.
        EasyTop.get().methodAndVersionIs(method, "2.0").sessionIs(topSession).needPost(true)
                .parameterIs(param).returnClassIs(ShippingResponse.class)
                .execute(new BaseTopApiRemoteCallback<LogisticsSendItem>(new LogisticsSendItem(), baseCallBack));
    }

    /** Ships a trade that needs no logistics. */
    public void logisticsDummySend(String topSession, TradeInfo tradeInfo,
                                   com.taobao.fleamarket.datamanage.BaseUiCallBack<LogisticsSendItem> baseCallBack) {
        // No waybill and no company, so only tid is sent.
        ship("taobao.logistics.dummy.send", topSession, tradeInfo, null, null, baseCallBack);
    }

    /** Changes the waybill number and company of a shipped trade. */
    public void logisticsConsignResend(String topSession, TradeInfo tradeInfo, String outSid, String companyCode,
                                       com.taobao.fleamarket.datamanage.BaseUiCallBack<LogisticsSendItem> baseCallBack) {
        ship("taobao.logistics.consign.resend", topSession, tradeInfo, outSid, companyCode, baseCallBack);
    }

    /** Ships a trade by the seller's own logistics: its waybill number and company. */
    public void logisticsOfflineSend(String topSession, TradeInfo tradeInfo, String outSid, String companyCode,
                                     com.taobao.fleamarket.datamanage.BaseUiCallBack<LogisticsSendItem> baseCallBack) {
        ship("taobao.logistics.offline.send", topSession, tradeInfo, outSid, companyCode, baseCallBack);
    }

    /** The steps of a shipment. */
    public static class TransitList extends BaseList<LogisticsOrder.Transit> {
    }

    /** The transit steps of a trade's shipment, oldest first. */
    public BaseList<LogisticsOrder.Transit> getLogisticsDetial(com.taobao.fleamarket.bean.UserLoginInfo userLoginInfo, TradeInfo tradeInfo,
                                                               com.taobao.fleamarket.datamanage.BaseUiCallBack<BaseList> baseCallBack) {
        // Returned at once as the TransitList class the answer is read as.
        BaseList<LogisticsOrder.Transit> list = new TransitList();
        Map<String, String> param = new HashMap<String, String>();
        param.put("tid", tradeInfo.getTid());
        // The session id comes from userLoginInfo, and the trade is named by its tid.
        EasyClientApi.get().apiAndVersionIs("logistics.trace", "1").sidIs(userLoginInfo.getSid()).parameterIs(param)
                .returnClassIs(TransitList.class)
                .execute(new BaseClientApiRemoteCallback<BaseList>(list, baseCallBack));
        return list;
    }

    /** The comments (ratings) of a user. */
    public static class CommentList extends BaseList<Comment> {
    }

    /**
     * Shared by the two comment getters, which differ only in the api name.
     */
    private BaseList<Comment> comments(String api, String sid, com.taobao.fleamarket.bean.PageInfo pageInfo,
                                       com.taobao.fleamarket.datamanage.BaseUiCallBack<BaseList<Comment>> baseCallBack) {
        BaseList<Comment> list = new CommentList();
        // pageInfo itself is passed as the parameter object, not as a map.
        EasyClientApi.get().apiAndVersionIs(api, "1").sidIs(sid).parameterIs(pageInfo).returnClassIs(CommentList.class)
                .execute(new BaseClientApiRemoteCallback<BaseList<Comment>>(list, baseCallBack));
        return list;
    }

    /** One page of the comments the user gave. */
    public BaseList<Comment> getMyPublishComment(String sid, com.taobao.fleamarket.bean.PageInfo pageInfo,
                                                 com.taobao.fleamarket.datamanage.BaseUiCallBack<BaseList<Comment>> baseCallBack) {
        return comments("my.publish.comment", sid, pageInfo, baseCallBack);
    }

    /** One page of the comments the user received. */
    public BaseList<Comment> getMyReceiveComment(String sid, com.taobao.fleamarket.bean.PageInfo pageInfo,
                                                 com.taobao.fleamarket.datamanage.BaseUiCallBack<BaseList<Comment>> baseCallBack) {
        return comments("my.receive.comment", sid, pageInfo, baseCallBack);
    }

    /** The items the user subscribed to. */
    public static class SubscribeList extends BaseList<ItemInfo> {
    }

    /** One page of the items the user subscribed to. */
    public BaseList<ItemInfo> getSubscribeList(String sid, com.taobao.fleamarket.bean.PageInfo pageInfo,
                                               com.taobao.fleamarket.datamanage.BaseUiCallBack<BaseList<ItemInfo>> baseCallBack) {
        // Same pattern as comments: a SubscribeList returned at once and paged by pageInfo.
        BaseList<ItemInfo> list = new SubscribeList();
        EasyClientApi.get().apiAndVersionIs("my.subscribe.list", "1").sidIs(sid).parameterIs(pageInfo).returnClassIs(SubscribeList.class)
                .execute(new BaseClientApiRemoteCallback<BaseList<ItemInfo>>(list, baseCallBack));
        return list;
    }

    /**
     * One user as the taobao.user.get answer gives it; the field names follow the answer.
     */
    public static class User {
        public String nick;
        public BuyerCredit buyer_credit;
        public String vip_info;
    }

    /**
     * The buyer credit block; the fields are boxed, so values absent from the answer stay null.
     */
    public static class BuyerCredit {
        public Integer level;
        public Integer score;
        public Integer total_num;
        public Integer good_num;
    }

    public static class UserInfo extends BaseParameter {
        public User user;
    }

    /**
     * user_get_response is named after the answer key; getUserInfo treats a null value as failure.
     */
    public static class UserInfoResponse extends MtopResponseParameter {
        public UserInfo user_get_response;
    }

    /**
     * Answer data of user.tag.get: the picture links of the user's tags.
     */
    public static class UserTag extends BaseParameter {
        public String[] tagPicUrls;
    }

    public static class UserTagResponse extends com.taobao.fleamarket.bean.ResponseParameter {
        public UserTag userTag;
    }

    /** The credit scores at which each level (1 to 20: hearts, diamonds, crowns, gold crowns) starts. */
    private static final int[] RATE_LEVEL_SCORES = {4, 11, 41, 91, 151, 251, 501, 1001, 2001, 5001, 10001, 20001,
            50001, 100001, 200001, 500001, 1000001, 2000001, 5000001, 10000001};

    /**
     * The picture of a credit level for a score, as a buyer's or a seller's; null below the first
     * level or without a score.
     */
    public String getUserRate(Integer score, boolean buyer) {
        // level counts the thresholds the score reaches. Score 50 passes 4, 11 and 41 but not 91,
        // so it gets level 3 and, for a buyer, rank/b_3.gif. Score 3 gives level 0 and null, a
        // null score skips the loop, and from 10000001 up the level stays at 20.
        int level = 0;
        while (score != null && level < RATE_LEVEL_SCORES.length && score >= RATE_LEVEL_SCORES[level]) {
            level++;
        }
        if (level == 0) {
            return null;
        }
        return EnvUtil.ENV_PROPERTIES.getItemPicUrl("rank/" + (buyer ? "b_" : "s_") + level + ".gif");
    }

    /**
     * A user's public profile (nick, vip level, buyer credit) from the open platform. The callback
     * gets a UserInfoResponse: code SUCCESS with user_get_response, or the failure's code and message.
     */
    public void getUserInfo(String nick, final MtopCallBack callBack) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("nick", nick);
        // No session is set; the fields asked for are nick, vip_info and buyer_credit.
        EasyTop.get().methodAndVersionIs("taobao.user.get", "2.0").fieldsIs("nick,vip_info,buyer_credit")
                .parameterIs(param).returnClassIs(UserInfoResponse.class)
                .execute(new TopRemoteCallback() {
                    @Override
                    public void onTopReturn(RemoteContext context, Map<String, Object> extra, Object ret) {
                        // An answer of any other type is replaced by an empty response, which the
                        // next line reports as UNKNOWN_ERROR.
                        UserInfoResponse response = ret instanceof UserInfoResponse ? (UserInfoResponse) ret : new UserInfoResponse();
                        // Success depends only on whether user_get_response was present.
                        ExceptionCode code = response.user_get_response != null ? ExceptionCode.SUCCESS : ExceptionCode.UNKNOWN_ERROR;
                        // what is OK whenever the call returned, even when the code is
                        // UNKNOWN_ERROR, so callers must check the code as well.
                        response.setWhat(ResponseParameter.OK);
                        response.setCode(code.code);
                        response.setMsg(code.msg);
                        // sendMsg posts to the main looper unless the callback has turned async
                        // off.
                        callBack.sendMsg(response);
                    }

                    @Override
                    public void onFailed(RemoteContext context, Map<String, Object> extra, Exception e) {
                        super.onFailed(context, extra, e);
                        UserInfoResponse response = new UserInfoResponse();
                        // A null exception maps to UNKNOWN_ERROR; otherwise ExceptionCheck picks
                        // the code.
                        ExceptionCode code = e != null ? ExceptionCheck.check(e) : ExceptionCode.UNKNOWN_ERROR;
                        response.setWhat(ResponseParameter.FAILED);
                        response.setCode(code.code);
                        response.setMsg(code.msg);
                        callBack.sendMsg(response);
                    }
                });
    }

    /**
     * The tag pictures of a user. The callback gets a UserTagResponse with the client api's code
     * (200 when it answered OK) and userTag, or the failure's code and message.
     */
    public void getUserTag(String nick, final CallBack callBack) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("nick", nick);
        EasyClientApi.get().apiAndVersionIs("user.tag.get", "1").parameterIs(param).returnClassIs(UserTag.class)
                .execute(new ClientApiRemoteCallback() {
                    @Override
                    public void onClientApiReturn(RemoteContext context, Map<String, Object> extra, ClientApiBaseReturn ret) {
                        UserTagResponse response = new UserTagResponse();
                        response.setWhat(ResponseParameter.OK);
                        // Code and message come straight from the client api's answer, so what is
                        // OK even when that code reports a failure.
                        response.setCode(ret.getRetCode().getCode());
                        response.setMsg(ret.getMsg());
                        // userTag stays null when the data is missing or of another type.
                        if (ret.getData() instanceof UserTag) {
                            response.userTag = (UserTag) ret.getData();
                        }
                        callBack.sendMsg(response);
                    }

                    @Override
                    public void onFailed(RemoteContext context, Map<String, Object> extra, Exception e) {
                        super.onFailed(context, extra, e);
                        UserTagResponse response = new UserTagResponse();
                        // Same failure mapping as in getUserInfo.
                        ExceptionCode code = e != null ? ExceptionCheck.check(e) : ExceptionCode.UNKNOWN_ERROR;
                        response.setWhat(ResponseParameter.FAILED);
                        response.setCode(code.code);
                        response.setMsg(code.msg);
                        callBack.sendMsg(response);
                    }
                });
    }

}
