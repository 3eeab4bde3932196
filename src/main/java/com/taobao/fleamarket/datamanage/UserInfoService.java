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
import com.taobao.fleamarket.util.StringUtil;

import com.taobao.android.remoteobject.clientapi.EasyClientApi;
import com.taobao.android.remoteobject.top.EasyTop;
import com.taobao.fleamarket.bean.BaseTopList;
import com.taobao.fleamarket.bean.TopBaseInfo;
import com.taobao.fleamarket.bean.TradeInfo;
import com.taobao.fleamarket.bean.WangWangInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.Promise;

/**
 * Process-wide singleton wrapping user page and item list requests.
 */
public class UserInfoService extends BaseService {

    private static UserInfoService mUserInfoService;

    private UserInfoService() {
    }

    /**
     * 获取单例
     */
    public static UserInfoService getInstance() {
        // Created lazily on the first call.
        if (mUserInfoService == null) {
            mUserInfoService = new UserInfoService();
        }
        return mUserInfoService;
    }

    /**
     * The returned list is the same instance handed to the item service, so it holds whatever that
     * service writes into it. Results reach the caller through baseCallBack.
     */
    public BaseList<BaseItemInfo> getIdleItemByUserNick(String sellerNick, PageInfo pageInfo, BaseUiCallBack<BaseList<BaseItemInfo>> baseCallBack) {
        BaseList<BaseItemInfo> baseList = new BaseList<>(sellerNick);
        IItemInfoService mIItemInfoService = DataManagerProxy.createProxy(IItemInfoService.class, ItemInfoServiceImpl.class);
        mIItemInfoService.getIdleItemByUserNick(baseList, sellerNick, pageInfo, baseCallBack);
        return baseList;
    }

    /**
     * Same as above, but for drafts.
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
        // userId wins when non-empty. nick is sent only otherwise, and may itself be null.
        if (!StringUtil.isEmptyOrNullStr(userId)) {
            body.put("userId", userId);
        } else {
            body.put("nick", nick);
        }
        if (UserLoginInfo.getInstance().isLogin()) {
            // When logged in, the user id must parse as a long. Otherwise NumberFormatException
            // reaches the caller.
            body.put("myUserId", Long.parseLong(UserLoginInfo.getInstance().getUserId()));
        }
        // May initialize the network config on first use before building the request.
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
        public static class Body {
            public int total_results;
            public Trades trades;
        }
        public static class Trades {
            public List<TradeInfo> trade;
        }
        public void setTrades_bought_get_response(Body body) {
            setTotalCount(body.total_results);
            setList(body.trades == null ? null : body.trades.trade);
        }
    }

    /** The open platform's answer to one trade: {"trade_fullinfo_get_response": {"trade": {...}}}. */
    public static class TradeResponse extends TopBaseInfo implements BaseTopApiRemoteCallback.DataInterface<TradeInfo> {
        public static class Body {
            public TradeInfo trade;
        }
        public Body trade_fullinfo_get_response;
        @Override
        public TradeInfo getData() {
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
        BaseTopList<TradeInfo> list = new BaseTopList<TradeInfo>(sid);
        Map<String, String> param = new HashMap<String, String>();
        param.put("page_no", String.valueOf(pageInfo.getPageNumber()));
        param.put("page_size", String.valueOf(pageInfo.getRowsPerPage()));
        EasyTop.get().methodAndVersionIs("taobao.trades.bought.get", "2.0").sessionIs(topSession).fieldsIs(TRADE_FIELDS)
                .parameterIs(param).returnClassIs(TradeListResponse.class)
                .execute(new BaseTopApiRemoteCallback<BaseTopList<TradeInfo>>(list, baseCallBack));
        return list;
    }

    /** One trade with its orders; the returned object is filled when the answer comes. */
    public TradeInfo getTradeInfo(String topSession, String tradeId, com.taobao.fleamarket.datamanage.BaseUiCallBack<TradeInfo> baseCallBack) {
        TradeInfo tradeInfo = new TradeInfo();
        tradeFullInfo(topSession, tradeId, tradeInfo, baseCallBack);
        return tradeInfo;
    }

    /** Reloads a trade that is shown: the answer is written into tradeInfo itself. */
    public void tradesFulllinfoGet(String topSession, TradeInfo tradeInfo, com.taobao.fleamarket.datamanage.BaseUiCallBack<TradeInfo> baseCallBack) {
        tradeFullInfo(topSession, tradeInfo.getTid(), tradeInfo, baseCallBack);
    }

    private void tradeFullInfo(String topSession, String tradeId, TradeInfo into, com.taobao.fleamarket.datamanage.BaseUiCallBack<TradeInfo> baseCallBack) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tid", tradeId);
        EasyTop.get().methodAndVersionIs("taobao.trade.fullinfo.get", "2.0").sessionIs(topSession).fieldsIs(TRADE_FIELDS)
                .parameterIs(param).returnClassIs(TradeResponse.class)
                .execute(new BaseTopApiRemoteCallback<TradeInfo>(into, baseCallBack));
    }

    /** The answer to an order's price change: only its code and message. */
    private static class PriceResult extends com.taobao.fleamarket.bean.BaseInfo {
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
        EasyClientApi.get().apiAndVersionIs("trade.price.modify", "1").sidIs(sid).parameterIs(param)
                .execute(new BaseClientApiRemoteCallback<com.taobao.fleamarket.bean.BaseInfo>(new PriceResult(oid), baseCallBack));
    }

    /** The online state of one wangwang user; the returned object is filled when the answer comes. */
    public WangWangInfo getWangWangInfo(String nick, com.taobao.fleamarket.datamanage.BaseUiCallBack<WangWangInfo> baseCallBack) {
        WangWangInfo info = new WangWangInfo(nick);
        Map<String, String> param = new HashMap<String, String>();
        param.put("nick", nick);
        EasyClientApi.get().apiAndVersionIs("wangwang.info", "1").parameterIs(param).returnClassIs(WangWangInfo.class)
                .execute(new BaseClientApiRemoteCallback<WangWangInfo>(info, baseCallBack));
        return info;
    }

    /** The online states of the users in nicks ("A;B;"), as a list of WangWangInfo. */
    public BaseList<WangWangInfo> getWangWangStatus(String nicks, com.taobao.fleamarket.datamanage.BaseUiCallBack<BaseList> baseCallBack) {
        BaseList<WangWangInfo> list = new WangWangList();
        Map<String, String> param = new HashMap<String, String>();
        param.put("nicks", nicks);
        EasyClientApi.get().apiAndVersionIs("wangwang.status", "1").parameterIs(param).returnClassIs(WangWangList.class)
                .execute(new BaseClientApiRemoteCallback<BaseList>(list, baseCallBack));
        return list;
    }
}
