/*
 * Sends two requests through MtopRequester and hands each result to the caller's CallBack. The
 * face-category request passes the caller's RequestParameter. The faces-by-category request builds
 * its parameters here. Each request pairs an Api constant with a new response object.
 */
package com.taobao.fleamarket.chatwindow.service;

import com.taobao.fleamarket.datamanage.request.MtopRequester;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

import java.util.HashMap;
import java.util.Map;

public class ExpServiceImpl implements IExpService {
	
	public ExpServiceImpl() {
		
	}

	@Override
	public void faceCategories(RequestParameter parameter, CallBack callBack) {
		MtopRequester.request(Api.com_taobao_idle_fishpool_load_face_categories,parameter, new ExpCategoryResponse(),callBack);
	}

	@Override
	public void getFaceByCategoryId(String categoryId, CallBack callBack) {
		// The category id is the only request field; a null id still goes into the map, since
		// HashMap allows null values.
		Map<String, String> map = new HashMap<String, String>(); 
	    map.put("categoryId", categoryId);
		MtopRequester.requestWithMap(Api.com_taobao_idle_fishpool_load_faces_by_category,map, new ExpResponse(),callBack);
	}
}
