/*
 * Declares a data-manage service that asks the server for temporary OSS credentials for a user id
 * and returns them asynchronously through a CallBack. The response's data item carries key,
 * secret, security token and expiration together with bucket, object and host values.
 */
package com.taobao.fleamarket.oss;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;

import mtopsdk.mtop.domain.IMTOPDataObject;

public interface OssStsService extends IDMBaseService {

    public void getOssStsInfo(OssStsInfoRequest userid, CallBack<OssStsInfoResponse> callBack);

    /**
     * The userid field is sent as the request's parameters by the implementation.
     */
    public static class OssStsInfoRequest extends RequestParameter {
        public String userid;

        public OssStsInfoRequest(String userid) {
            this.userid = userid;
        }
    }

    public static class OssStsInfoResponse extends ResponseParameter {
        public PondItem data;

        /**
         * Its key, secret, token and expiration fields line up with the credential fields of
         * OssApi.OssConfigInfo.
         */
        public static class PondItem implements IMTOPDataObject {
            public String accessKeyId;
            public String accessKeySecret;
            public String securityToken;
            public String expiration;
            public String bucket;
            public String object;
            public String host;
        }
    }

}
