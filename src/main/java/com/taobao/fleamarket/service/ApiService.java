/*
 * Builds and sends a one-off backend call whose API name, version and login flag are set at run
 * time through chained setters, not through a class annotation. Every setter writes into one
 * MtopInfo, and the inner anonymous MtopService holds that same object as its own mtopInfo, so the
 * settings reach the service without copying. send passes the stored request and response
 * parameters together with the callback.
 */
package com.taobao.fleamarket.service;

import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.service.framework.CallBack;
import com.taobao.fleamarket.service.framework.MtopInfo;
import com.taobao.fleamarket.service.framework.MtopService;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ApiService implements IMTOPDataObject{
	private RequestParameter requestParameter;
	private ResponseParameter responseParameter;
	private MtopInfo     mMtopInfo = new MtopInfo();
	/**
	 * mMtopInfo must stay declared above this field, because initializers run in order and
	 * initMtopService points the inner service's mtopInfo at it; if the two were swapped, the
	 * service would get null.
	 */
	private MtopService mtopService = new MtopService<RequestParameter, ResponseParameter>() {
		@Override
		protected void process(ResponseParameter mResponseParameter) {
		}

		public MtopService initMtopService() {
			mtopInfo = ApiService.this.mMtopInfo;
			return this;
		}
	}.initMtopService();


    public static ApiService getInstance(){
        return new ApiService();
    }

	/**
	 * Sets both the name and the version from the Api entry; a later version(...) call still
	 * overrides the version.
	 */
	public ApiService api(Api api){
		mMtopInfo.api = api.api;
		mMtopInfo.version = api.version;
		return this;
	}

    /**
     * Changes only the name and keeps whatever version was set before.
     */
    public ApiService api(String api){
        mMtopInfo.api = api;
        return this;
    }

	public ApiService version(String version){
		mMtopInfo.version = version;
		return this;
	}
	public ApiService needLogin(){
		mMtopInfo.needLogin = true;
		return this;
	}
	public ApiService requestParameter(RequestParameter requestParameter){
		this.requestParameter = requestParameter;
		return this;
	}
	public ApiService responseParameter(ResponseParameter responseParameter){
		this.responseParameter = responseParameter;
		return this;
	}

	public void send(CallBack callBack){
		mtopService.send(requestParameter, this.responseParameter, callBack);
	}

}
