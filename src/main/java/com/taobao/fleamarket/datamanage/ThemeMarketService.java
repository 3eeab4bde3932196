/*
 * Loads one page of theme market data from the "get.theme.list" api, version 1, on the default
 * global queue, with no sid. The result is delivered as a ThemeMarketResponse through
 * callBack.sendMsg. An OK reply for page 1 is also written to the context cache directory as
 * "theme.data" when that directory is available. Server replies carry what 1, and failures carry
 * what 0 with a mapped error code.
 */
package com.taobao.fleamarket.datamanage;

import android.util.Log;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.remoteobject.clientapi.ClientApiBaseReturn;
import com.taobao.android.remoteobject.clientapi.ClientApiRemoteCallback;
import com.taobao.android.remoteobject.clientapi.EasyClientApi;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.bean.PageInfo;
import com.taobao.fleamarket.bean.ResponseParameter;
import com.taobao.fleamarket.bean.ThemeMarketBean;
import com.taobao.fleamarket.exception.ExceptionCheck;
import com.taobao.fleamarket.exception.ExceptionCode;
import com.taobao.fleamarket.util.DataUtil;

import java.util.Map;

public class ThemeMarketService {
	
	public static class ThemeMarketResponse extends ResponseParameter{
        public ThemeMarketBean data;
	}
	
	public static final String TAG = "ThemeMarketService";
	
    /**
     * Api name passed to apiAndVersionIs, not an address.
     */
    private static final String GET_THEME_INFO_URL = "get.theme.list";

	
	/**
	 * Moves the request onto the default global queue; the helper then builds and sends it.
	 */
	public void getThemeMarketData(final PageInfo pageInfo, final CallBack callBack){
		DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {
            	getThemeMarketDataSync(pageInfo, callBack);
            }
        });
	}
	/**
	 * Sends the page info as the only parameter and decodes the reply as ThemeMarketBean.
	 */
	private void getThemeMarketDataSync(final PageInfo pageInfo, final CallBack callBack){
		EasyClientApi.get().apiAndVersionIs(GET_THEME_INFO_URL, "1").parameterIs(pageInfo).returnClassIs(ThemeMarketBean.class).execute(new ClientApiRemoteCallback() {

            @Override
            public void onClientApiReturn(RemoteContext context, Map<String, Object> header, ClientApiBaseReturn response) {
                ThemeMarketResponse _response = new ThemeMarketResponse();
                _response.setWhat(1);
                // The data is read only when the ret code equals OK; otherwise the enum name
                // becomes the message.
                if (response.getRetCode().getCode() == ClientApiBaseReturn.ClientApiRetCode.OK.getCode()) {
                    _response.setCode(response.getRetCode().getCode());
                    _response.data = (ThemeMarketBean) response.getData();
                    // Only the first page is cached: pageNumber 1 saves the decoded bean, and
                    // pageNumber 2 does not. A null cache directory skips saving, and pageInfo
                    // must be non-null here.
                    if (pageInfo.getPageNumber()==1 && FleamarketContextCache.getCacheDir() != null) {
                        DataUtil.saveData(FleamarketContextCache.getCacheDir(),"theme.data", _response.data);
                    }
                } else {
                    _response.setCode(response.getRetCode().getCode());
                    _response.setMsg(response.getRetCode().name());
                }

                callBack.sendMsg(_response);

            }

            @Override
            public void onFailed(RemoteContext context, Map<String, Object> header, Exception exception) {
                Log.d("MSS", "subscribeList onFail");
                ThemeMarketResponse _response = new ThemeMarketResponse();
                _response.setWhat(0);
                if(exception != null){
                    // The exception is mapped to a known code and message; a null exception
                    // becomes UNKNOWN_ERROR.
                    ExceptionCode ec = ExceptionCheck.check(exception);
                    _response.setCode(ec.code);
                    _response.setMsg(ec.msg);
                }else{
                    _response.setCode(ExceptionCode.UNKNOWN_ERROR.code);
                    _response.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
                }
                Log.d("MSS",_response.getMsg()+":"+exception);
                callBack.sendMsg(_response);
            }

        });
	}
}
