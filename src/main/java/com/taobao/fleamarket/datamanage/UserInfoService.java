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

import java.util.HashMap;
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
}
