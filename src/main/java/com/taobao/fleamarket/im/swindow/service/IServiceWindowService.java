/*
 * Declares the two service-window calls, one for the menu and one for the message list, each
 * taking a request parameter and a CallBack, plus the response types they fill. Each response's
 * clazzType returns its nested ResultData class, and process casts the object it receives to that
 * class and keeps it. The message response also converts the raw message list into ImBean cards
 * inside process, so getImBeanList stays null until process has run with a non-null object.
 */
package com.taobao.fleamarket.im.swindow.service;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;
import com.taobao.fleamarket.im.bean.ImBean;
import com.taobao.fleamarket.im.swindow.bean.MenuDO;
import com.taobao.fleamarket.im.swindow.bean.MenuRequestParameter;
import com.taobao.fleamarket.im.swindow.bean.ServiceMessageDo;
import com.taobao.fleamarket.im.swindow.bean.ServiceMsgRequestParameter;
import com.taobao.fleamarket.im.utils.ImCardConverter;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public interface IServiceWindowService extends IDMBaseService {

	void getWindowMenu(MenuRequestParameter menuRequestParameter,CallBack mCallBack);
	void getWindowMessage(ServiceMsgRequestParameter msgRequestParameter,CallBack mCallBack);


	class MenuResponse extends ResponseParameter {
		public ResultData data;
		
		/**
		 * 获取菜单对象列表
		 */
		public List<MenuDO> getMenuDOList(){
			// Returns null both before any data has been processed and when the payload carried no
			// list.
			return data != null ? data.resultList:null;
		}
		
		@Override
		public Class<?> clazzType() {
			return ResultData.class;
		}

		@Override
		public boolean process(Object objectData) {
			// The cast only succeeds for the class clazzType returns; process reports success even
			// when the object is null.
			data = (ResultData) objectData;
			return true;
		}
		
		public static class ResultData implements IMTOPDataObject {
			public List<MenuDO> resultList;
		}
	}
	class WindowMessageResponse extends ResponseParameter {
		/**
		 * Filled by the caller before the request is sent, so the response carries the parameters
		 * that produced it.
		 */
		public ServiceMsgRequestParameter requestParameter;
		public ResultData data;

		@Override
		public Class<?> clazzType() {
			return ResultData.class;
		}

		@Override
		public boolean process(Object objectData) {
			data = (ResultData) objectData;
			if(data != null){
				// Cards are built once here and kept beside resultList, so later reads of the card
				// list do not run the converter again.
				data.imBeanList = ImCardConverter.createCardBean(data.resultList);
			}
			return true;
		}
		
		public static class ResultData implements IMTOPDataObject {
			private List<ImBean> imBeanList;
			public List<ServiceMessageDo> resultList;
			/**
			 * Boxed, so it may be null; unboxing it without a check would throw.
			 */
			public Boolean nextPage;

			public List<ImBean> getImBeanList() {
				return imBeanList;
			}
		}
	}
}
