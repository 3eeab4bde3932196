/*
 * Sends a login-required request for the status prompt of one item. The parsed StatusPrompt goes
 * into a new ItemStatusPromptResponse, which MTopCallback delivers to the CallBack.
 */
package com.taobao.fleamarket.datamanage.iteminfo.impl;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.datamanage.iteminfo.IItemStatusService;

import java.util.HashMap;
import java.util.Map;

/**
 * Why an item has the status it has (e.g. why it was taken off the shelf): a title and a text.
 */
public class ItemStatusServiceImpl implements IItemStatusService {

    @Override
    public void getItemStatusPrompt(int type, long id, CallBack<ItemStatusPromptResponse> callback) {
        // The map is boxed from the primitives: type becomes an Integer and the id a Long sent
        // under the key itemId.
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("type", type);
        parameter.put("itemId", id);
        // needLogin is set, so the request carries the user's session.
        JustEasy.getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_item_status_prompt.api, Api.com_taobao_idle_item_status_prompt.version)
                .needLogin()
                .parameterIs(parameter)
                .returnClassIs(ItemStatusPromptResponse.StatusPrompt.class)
                .execute(new MTopCallback<ItemStatusPromptResponse>(new ItemStatusPromptResponse(), callback) {
                    // The cast relies on StatusPrompt.class being the class named in returnClassIs
                    // just above.
                    @Override
                    public void process(ItemStatusPromptResponse mResponseParameter, Object data) {
                        mResponseParameter.data = (ItemStatusPromptResponse.StatusPrompt) data;
                    }
                });
    }
}
