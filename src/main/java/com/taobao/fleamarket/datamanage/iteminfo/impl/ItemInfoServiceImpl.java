/*
 * Serves item lists and two item actions over mtop. Most calls build a parameter map, often
 * starting from pageParameter(), and pass it with an Api to the private request() helper. The
 * helper assembles a JustEasy context and executes it with a BaseMtopApiRemoteCallback. That
 * callback fills the BaseList or BaseInfo handed in and then notifies the BaseUiCallBack. List
 * calls share one items api; the draft call differs only by the auctionType key. Calls on the
 * logged-in user's own data set needLogin, while calls that name a user by nick do not.
 */
package com.taobao.fleamarket.datamanage.iteminfo.impl;

import com.alibaba.fastjson.TypeReference;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.easy.EasyContext;
import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.android.remoteobject.mtop.MtopInfo;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.fleamarket.bean.BaseInfo;
import com.taobao.fleamarket.bean.BaseList;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.callback.BaseMtopApiRemoteCallback;
import com.taobao.fleamarket.datamanage.callback.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.iteminfo.IItemInfoService;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.home.model.BaseItemInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * A user's items (published, drafts), the logged-in user's items and favourites, an item's
 * browse count and price. Lists are filled into the BaseList the caller hands in.
 */
public class ItemInfoServiceImpl implements IItemInfoService {

    /**
     * The string passed as userid is sent under the key userNick. needLogin is false, so any
     * visitor may read another user's items.
     */
    @Override
    public void getIdleItemByUserNick(BaseList<BaseItemInfo> baseItemInfoBaseList, String userid, PageInfo pageInfo, BaseUiCallBack<BaseList<BaseItemInfo>> listBaseUiCallBack) {
        Map<String, Object> parameter = pageParameter(pageInfo);
        parameter.put("userNick", userid);
        request(Api.com_taobao_idle_user_items, false, parameter, new TypeReference<BaseList<BaseItemInfo>>() {
        }.getType(), new BaseMtopApiRemoteCallback<BaseList<BaseItemInfo>>(baseItemInfoBaseList, listBaseUiCallBack));
    }

    /**
     * Uses the same api and parameters as getIdleItemByUserNick, plus auctionType set to the draft
     * type, which narrows the answer to drafts.
     */
    @Override
    public void getIdleDraftByUserNick(BaseList<BaseItemInfo> baseItemInfoBaseList, String userid, PageInfo pageInfo, BaseUiCallBack<BaseList<BaseItemInfo>> listBaseUiCallBack) {
        Map<String, Object> parameter = pageParameter(pageInfo);
        parameter.put("userNick", userid);
        parameter.put("auctionType", ItemInfo.AuctionType.DRAFT.type);
        request(Api.com_taobao_idle_user_items, false, parameter, new TypeReference<BaseList<BaseItemInfo>>() {
        }.getType(), new BaseMtopApiRemoteCallback<BaseList<BaseItemInfo>>(baseItemInfoBaseList, listBaseUiCallBack));
    }

    /**
     * No user key is sent. needLogin is true, so the request is made with the logged-in user's
     * session.
     */
    @Override
    public void getIdleItemByUser(BaseList<ItemInfo> itemInfoBaseList, PageInfo pageInfo, BaseUiCallBack<BaseList<ItemInfo>> listBaseUiCallBack) {
        request(Api.com_taobao_idle_user_items, true, pageParameter(pageInfo), new TypeReference<BaseList<ItemInfo>>() {
        }.getType(), new BaseMtopApiRemoteCallback<BaseList<ItemInfo>>(itemInfoBaseList, listBaseUiCallBack));
    }

    /**
     * Uses the same paging and parse type as the user's own items, but a different api.
     */
    @Override
    public void getSubscribeList(BaseList<ItemInfo> itemInfoBaseList, PageInfo pageInfo, BaseUiCallBack<BaseList<ItemInfo>> listBaseUiCallBack) {
        request(Api.com_taobao_idle_subscribe_list_get, true, pageParameter(pageInfo), new TypeReference<BaseList<ItemInfo>>() {
        }.getType(), new BaseMtopApiRemoteCallback<BaseList<ItemInfo>>(itemInfoBaseList, listBaseUiCallBack));
    }

    /** Nobody waits for the answer: a failed count is not retried. */
    @Override
    public void addItemBrowseCount(AddItemBrowseRequest requestParameter) {
        // No returnClassIs is set, since the answer is ignored.
        JustEasy.getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_add_item_browse_count.api, Api.com_taobao_idle_add_item_browse_count.version)
                .parameterIs(requestParameter)
                .execute(new MtopRemoteCallback() {
                    // Left empty on purpose, matching the comment above: success needs no
                    // handling.
                    @Override
                    public void onMtopReturn(RemoteContext remoteContext, Map<String, Object> map, MtopBaseReturn mtopBaseReturn) {
                    }

                    // Failures are swallowed here; nothing is logged or reported to the caller.
                    @Override
                    public void onMtopFailed(RemoteContext remoteContext, Map<String, Object> map, Exception e) {
                    }
                });
    }

    /**
     * All three values go out as given, with the price as a String. needLogin is true. The
     * returnType is null, so request() sets no parse type.
     */
    @Override
    public void modifyItemPrice(String price, String itemId, String title, BaseUiCallBack<BaseInfo> callback) {
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("price", price);
        parameter.put("itemId", itemId);
        parameter.put("title", title);
        request(Api.com_taobao_idle_item_modify_price, true, parameter, null,
                new BaseMtopApiRemoteCallback<BaseInfo>(new PriceResult(itemId), callback));
    }

    /** The answer to a price change: only its code and message. */
    private static class PriceResult extends BaseInfo {
        private final String itemId;

        PriceResult(String itemId) {
            this.itemId = itemId;
        }

        @Override
        public String getId() {
            return itemId;
        }
    }

    /**
     * Only pageNumber and rowsPerPage are copied. PageInfo's userId, date and startTimePoint are
     * not sent by these calls. A null PageInfo gives an empty map, while a fresh PageInfo gives
     * pageNumber 1 and rowsPerPage 20.
     */
    private static Map<String, Object> pageParameter(PageInfo pageInfo) {
        Map<String, Object> parameter = new HashMap<String, Object>();
        if (pageInfo != null) {
            parameter.put("pageNumber", pageInfo.getPageNumber());
            parameter.put("rowsPerPage", pageInfo.getRowsPerPage());
        }
        return parameter;
    }

    /**
     * The api and version are set first because they create the context. Login, parameters and
     * parse type then go onto that context before execute(). A null returnType skips returnClassIs
     * entirely.
     */
    private static void request(Api api, boolean needLogin, Object parameter, Type returnType, MtopRemoteCallback callback) {
        EasyContext<MtopInfo, MtopRemoteCallback> context = JustEasy.getMtop().apiAndVersionIs(api.api, api.version);
        if (needLogin) {
            context.needLogin();
        }
        context.parameterIs(parameter);
        if (returnType != null) {
            context.returnClassIs(returnType);
        }
        context.execute(callback);
    }
}
