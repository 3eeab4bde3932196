/*
 * Carries out both address-service calls through the JustEasy mtop client. Each call wraps the
 * caller's CallBack in an MTopCallback that owns a fresh response object. The callback's process
 * method puts the decoded payload into that object's data field. Both requests are marked as
 * needing login.
 */
package com.taobao.fleamarket.activity.detail.datamanager;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.activity.detail.BuildOrderActivity;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

import org.jetbrains.annotations.NotNull;

/**
 * My address list service impl
 */
public class MyAddressListServiceImpl implements IMyAddressListService {

    @Override
    public void getMyAddressList(@NotNull final CallBack mtopCallback) {
        // A new response object is made on every call, so two requests made at the same time never
        // share result state.
        MTopCallback<BuildOrderActivity.MyAddressListResponse> callback = new MTopCallback<BuildOrderActivity.MyAddressListResponse>(
                new BuildOrderActivity.MyAddressListResponse(), mtopCallback) {
            @Override
            public void process(BuildOrderActivity.MyAddressListResponse mResponseParameter, Object data) {
                // This cast holds because the request below names MyAddressList as the class to
                // decode into.
                mResponseParameter.data = (BuildOrderActivity.MyAddressList) data;
            }
        };

        // The address list is sent with no parameters: only the API name and version, the login
        // requirement and the decode class.
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_mtop_deliver_getAddressList.api,
                Api.com_taobao_mtop_deliver_getAddressList.version).needLogin().returnClassIs(
                BuildOrderActivity.MyAddressList.class).execute(callback);
    }

    @Override
    public void getPostage(PostageRequest request, CallBack mtopCallback) {
        MTopCallback<PostageResponse> callback =
                new MTopCallback<PostageResponse>(new PostageResponse(), mtopCallback) {
                    @Override
                    public void process(PostageResponse mResponseParameter, Object data) {
                        // PostageDo matches the decode class set for the postage request below.
                        mResponseParameter.data = (PostageDo) data;
                    }
                };

        // The caller's PostageRequest is sent as the request parameters, so its divisionId and
        // itemId make up the query.
        JustEasy.getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_get_postage.api,
                        Api.com_taobao_idle_get_postage.version).needLogin().parameterIs(request)
                .returnClassIs(PostageDo.class).execute(callback);
    }


}
