/*
 * Declares two profile lookups, each taking a String flag named useHttpsFlag and a CallBack typed
 * to its response.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.fleamarket.bean.IdleUserInfo;
import com.taobao.fleamarket.bean.IdleUserPageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

public interface IUserInfoService {
    /**
     * 首页个人信息
     *
     * @param callBack     回调接口
     */
    void getIdleInfo(String useHttpsFlag, CallBack<IdleUserInfoResponse> callBack);

    /**
     * 首页个人信息
     *
     * @param callBack     回调接口
     */
    void getPageInfo(String useHttpsFlag, CallBack<IdleUserPageInfoResponse> callBack);

    class IdleUserInfoResponse extends ResponseParameter {

        /**
         * Both responses keep their payload in a public data field.
         */
        public IdleUserInfo data;

    }
    class IdleUserPageInfoResponse extends ResponseParameter {

        public IdleUserPageInfo data;

    }
}
