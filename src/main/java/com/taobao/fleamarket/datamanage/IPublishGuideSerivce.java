/*
 * Declares a check of whether the publish guide is on, with a response whose data holds one
 * Boolean result.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

public interface IPublishGuideSerivce {
    void isPublishGuideOn(CallBack callBack);
    class PublishGuideResponse {
        /**
         * Boxed, so null until set.
         */
        public Boolean result;
    }
    class PublishGuideResponseParameter extends ResponseParameter {
        public PublishGuideResponse data;
    }
}
