/*
 * Fetches the user's address list and a postage quote by building JustEasy mtop requests directly,
 * not through JustEasyUtils. Each call wraps the caller's CallBack in an anonymous MTopCallback.
 * Its process method copies the parsed object into the reply's data field, and the declared return
 * class decides what type that object is. Both requests require login.
 */
package com.taobao.fleamarket.detail.service;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.detail.activity.BuildOrderActivity;

import org.jetbrains.annotations.NotNull;

public class MyAddressListServiceImpl implements IMyAddressListService {
    @Override
    public void getMyAddressList(@NotNull CallBack callBack) {
        // A new reply holder is made here on each call and handed to MTopCallback together with
        // the caller's CallBack.
        MTopCallback<BuildOrderActivity.MyAddressListResponse> call = new MTopCallback<BuildOrderActivity.MyAddressListResponse>(
                new BuildOrderActivity.MyAddressListResponse(), callBack) {
            @Override
            public void process(BuildOrderActivity.MyAddressListResponse productResponse, Object object) {
                // This cast has to match the class given to returnClassIs below. Changing one
                // without the other makes it throw ClassCastException.
                productResponse.data = (BuildOrderActivity.MyAddressList) object;
            }
        };
        // The address-list request sends no parameters, only the api name, its version and the
        // login requirement.
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_mtop_deliver_getAddressList.api, Api.com_taobao_mtop_deliver_getAddressList.version).needLogin().
                returnClassIs(BuildOrderActivity.MyAddressList.class).execute(call);
    }

    @Override
    public void getPostage(PostageRequest request, CallBack callBack) {
        MTopCallback<IMyAddressListService.PostageResponse> mTopCallback = new MTopCallback<IMyAddressListService.PostageResponse>(
                new IMyAddressListService.PostageResponse(), callBack) {
            @Override
            public void process(IMyAddressListService.PostageResponse postageResponse, Object object) {
                postageResponse.data = (IMyAddressListService.PostageDo) object;
            }
        };
        // The PostageRequest object is passed whole as the parameter. The reply is parsed as
        // PostageDo, which matches the cast in process.
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_get_postage.api,
                Api.com_taobao_idle_get_postage.version)
                .needLogin()
                .parameterIs(request)
                .returnClassIs(IMyAddressListService.PostageDo.class)
                .execute(mTopCallback);
    }
}
