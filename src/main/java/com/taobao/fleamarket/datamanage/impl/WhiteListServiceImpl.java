/*
 * Fetches the white list through an MTop call that does not require login, and stores the decoded
 * WhiteWListBean on the response passed to the caller's CallBack.
 */
package com.taobao.fleamarket.datamanage.impl;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.bean.WhiteWListBean;
import com.taobao.fleamarket.datamanage.IWhiteListService;
import com.taobao.fleamarket.datamanage.WriteCacheData;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

public class WhiteListServiceImpl implements IWhiteListService{

	@Override
	public void getWhiteList(CallBack callBack) {
		MTopCallback<WhiteListResponse> mTopCallback = new MTopCallback<IWhiteListService.WhiteListResponse>(new WhiteListResponse(), callBack) {

			// The data field is set even when it is null, but the cache file whiteList.data is
			// written only for a non-null result, so an empty fetch leaves the earlier cached list
			// in place.
			@Override
			public void process(WhiteListResponse response, Object data) {
				response.data = (WhiteWListBean)data;
					if(data!=null){
						WriteCacheData.instant().saveData("whiteList.data", response.data);				
					}				
		    }
		};
		JustEasy.getMtop().apiAndVersionIs(Api.er_code_white_list.api, Api.er_code_white_list.version).returnClassIs(WhiteWListBean.class).execute(mTopCallback);	
	}

	
	
}
