/*
 * Implements the pond lookup by passing the request, a new response object and the callback to
 * JustEasyUtils.execute for the fishpool list API.
 */
package com.taobao.tmlayersdk.server;

import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.util.JustEasyUtils;

/**
 * Asks the gateway for the ponds in range.
 */
public class NearbyFishPoolListServiceImpl implements NearbyFishPoolListService {

    @Override
    public void getNearbyFishPools(NearbyFishPoolsRequest request, CallBack<NearbyFishPoolsResponse> callBack) {
        // A new response is made for each call, so separate lookups never share its data field.
        JustEasyUtils.execute(Api.com_taobao_idle_fishpool_list, request, new NearbyFishPoolsResponse(), callBack);
    }
}
