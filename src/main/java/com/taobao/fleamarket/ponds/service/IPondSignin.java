/*
 * Declares the pond sign-in call and its response. The response data carries the award granted, an
 * icon reference and the next award, and the awards are Integer so that an absent value stays
 * null.
 */
package com.taobao.fleamarket.ponds.service;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;

import java.io.Serializable;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public interface IPondSignin extends IDMBaseService {
    /**
     * The raw Map is passed untyped, so the caller decides its keys.
     */
    void signin(final Map map, CallBack<PondSigninResponse> callBack);

    public class PondSigninResponse extends ResponseParameter {
        public PondSigninData data;

        public static class PondSigninData implements IMTOPDataObject, Serializable {
            public Integer signInAward;
            public String scoreIcon;
            public Integer nextSignInAward;
        }
    }
}
