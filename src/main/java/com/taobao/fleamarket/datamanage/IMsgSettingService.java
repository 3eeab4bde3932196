/*
 * Declares reading and changing message push settings, with the request and payload types they
 * use. The same response type serves both calls and holds its payload as an untyped Object.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

public interface IMsgSettingService {

    void getMsgSettingState(CallBack<MsgSettingResponseParameter> callBack);

    /**
     * The caller passes the Api to call along with the request.
     */
    void optMsgSettingState(Api api,MsgSettingRequestParameter requestParameter, CallBack<MsgSettingResponseParameter> callBack);

    class MsgSettingResponseParameter extends ResponseParameter {
        /**
         * Typed Object, so a reader must cast it, for example to MsgSettingFlagResponse or
         * MsgSettingSwitcherResponse, the payload shapes declared here.
         */
        public Object data;
    }

    class MsgSettingFlagResponse {
        public SettingFlag result;
        public boolean success;
    }

    class MsgSettingSwitcherResponse {
        public boolean result;
        public boolean success;
    }

    class SettingFlag {
        public boolean chatFlag;
        public boolean commentFlag;
    }

    class MsgSettingRequestParameter extends RequestParameter {

        /**
         * Shared static requests for pushType 2 and 3. These fields and pushType are public and
         * non-final, so reassigning either changes it for every user.
         */
        public static MsgSettingRequestParameter PUSH_TYPE_COMMENT = new MsgSettingRequestParameter(2);
        public static MsgSettingRequestParameter PUSH_TYPE_CHAT = new MsgSettingRequestParameter(3);

        public int pushType;

        public MsgSettingRequestParameter(int pushType) {
            this.pushType = pushType;
        }
    }

}
