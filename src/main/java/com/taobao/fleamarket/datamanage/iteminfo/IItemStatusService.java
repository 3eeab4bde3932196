/*
 * Declares a lookup of a status prompt for an object given by type and id, answered through a
 * CallBack carrying a title and content.
 */
package com.taobao.fleamarket.datamanage.iteminfo;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

import mtopsdk.mtop.domain.IMTOPDataObject;

public interface IItemStatusService {
    void getItemStatusPrompt(int type, long id, CallBack<ItemStatusPromptResponse> callback);

    public static class ItemStatusPromptResponse extends ResponseParameter {
        public StatusPrompt data;


        /**
         * Implements the MTop SDK's IMTOPDataObject marker so it can serve as a decoded result.
         */
        public static class StatusPrompt implements IMTOPDataObject {
            public String title, content;
        }

    }
}
