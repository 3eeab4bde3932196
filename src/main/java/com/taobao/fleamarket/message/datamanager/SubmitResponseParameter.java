/*
 * Response wrapper for a submit call, holding its payload in data: a message, a result and a
 * server time, all strings.
 */
package com.taobao.fleamarket.message.datamanager;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SubmitResponseParameter extends ResponseParameter {
    public SubmitData data;

    public class SubmitData implements IMTOPDataObject {

        private String msg;
        private String result;
        private String serverTime;

    }
}
