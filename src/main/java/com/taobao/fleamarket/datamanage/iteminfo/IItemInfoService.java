/*
 * Declares the idle-item queries and actions. Paged lists of a user's published items, drafts and
 * favourites are filled into a caller-supplied BaseList and reported through BaseUiCallBack. It
 * also records an item view and changes an item's price, and extends IDMBaseService so
 * implementations share that base contract.
 */
package com.taobao.fleamarket.datamanage.iteminfo;

import com.taobao.fleamarket.bean.BaseInfo;
import com.taobao.fleamarket.bean.BaseList;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.callback.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.home.model.BaseItemInfo;

/**
 * 闲置商品接口
 */
public interface IItemInfoService extends IDMBaseService {

    //已发布闲置
    void getIdleItemByUserNick(BaseList<BaseItemInfo> baseItemInfoBaseList, String userid, PageInfo pageInfo, BaseUiCallBack<BaseList<BaseItemInfo>> listBaseUiCallBack);

    //用户 闲置草稿列表
    void getIdleDraftByUserNick(BaseList<BaseItemInfo> baseItemInfoBaseList, String userid, PageInfo pageInfo, BaseUiCallBack<BaseList<BaseItemInfo>> listBaseUiCallBack);

    //用户 已发布闲置
    void getIdleItemByUser( BaseList<ItemInfo> itemInfoBaseList, PageInfo pageInfo, BaseUiCallBack<BaseList<ItemInfo>> listBaseUiCallBack);

    //用户收藏闲置
    void getSubscribeList(BaseList<ItemInfo> itemInfoBaseList, PageInfo pageInfo, BaseUiCallBack<BaseList<ItemInfo>> listBaseUiCallBack);

    /**
     * Request for addItemBrowseCount: id is the item whose view count is raised and type is the
     * kind of view.
     */
    class AddItemBrowseRequest extends RequestParameter {
        public Long id;//宝贝ID
        public int type;// 浏览类型
    }

    //添加宝贝浏览数
    void addItemBrowseCount(AddItemBrowseRequest requestParameter);

    /**
     * Takes the new price as a string together with the item id and title; the callback receives a
     * BaseInfo result.
     */
    void modifyItemPrice(final String price, final String itemId, final String title, final BaseUiCallBack<BaseInfo> callback);
}
