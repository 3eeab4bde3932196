/*
 * Declares the user-profile requests and, beside each, the ResponseParameter subclass that
 * receives its reply. Each subclass reports through clazzType the type the reply data is read as,
 * and process casts the parsed object into its public data field and returns true.
 */
package com.taobao.fleamarket.user.service;

import com.taobao.fleamarket.bean.UserInfoBean;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;

import java.util.List;

public interface IUserService extends IDMBaseService {


    public void updateUserTags(List<String> userTags, CallBack callBack);

    public static class UpdateUserTagsResponse extends ResponseParameter {
        public List<String> data;

        @Override
        public Class<?> clazzType() {
            // Reported as the raw List type, so element types are not checked and the cast in
            // process to List<String> is unchecked.
            return List.class;
        }

        @Override
        public boolean process(Object objectData) {
            data = (List<String>) objectData;
            return true;
        }
    }

    public void getUserPageHeadinfo(String id, String nickId, CallBack callBack);

    public static class GetUserPageHeadinfoResponse extends ResponseParameter {
        public UserInfoBean data;

        @Override
        public Class<?> clazzType() {
            return UserInfoBean.class;
        }

        @Override
        public boolean process(Object objectData) {
            data = (UserInfoBean) objectData;
            return true;
        }
    }



    public void update(UserInfoBean userInfoBean, String field, CallBack callBack);

    public static class PersionInfoUpdateResponse extends ResponseParameter {
        public
        Object data;

        @Override
        public Class<?> clazzType() {
            // Object means the reply is kept exactly as parsed, with no cast.
            return Object.class;
        }

        @Override
        public boolean process(Object objectData) {
            this.data = objectData;
            return true;
        }
    }

    public void securityRealVerify(CallBack callBack);

    /** The user's real-name verification; status 1 is verified. */
    public static class SecurityRealVerify implements java.io.Serializable {
        public int verifyStatus;
    }

    public static class SecurityRealVerifyResponse extends ResponseParameter {
        public SecurityRealVerify data;

        @Override
        public Class<?> clazzType() {
            return SecurityRealVerify.class;
        }

        @Override
        public boolean process(Object objectData) {
            // The cast throws ClassCastException if the parsed object is not a SecurityRealVerify.
            data = (SecurityRealVerify) objectData;
            return true;
        }
    }
}
