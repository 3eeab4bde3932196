/*
 * Declares the home feed request and two image requests, plus the response types they fill. Each
 * response names the class its payload is decoded to in clazzType. In process, it casts the
 * decoded object into its data field and returns true.
 */
package com.taobao.fleamarket.home.service;

import com.taobao.fleamarket.advert.BootImgBean;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;
import com.taobao.fleamarket.home.model.BaseItemInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public interface IHomeService extends IDMBaseService {
	void getFishHomeData(PageInfo pageInfo, CallBack<FishHomeResponse> callBack);

	/**
	 * The two image calls take a raw CallBack. HomeServiceImpl pairs them with ScreenImgResponse
	 * and BootImgResponse.
	 */
	void getUninitializedImg(CallBack callBack);

	void getBootImg(CallBack callBack);

	class FishHomeResponse extends ResponseParameter {

		public HomeItemData data;

		@Override
		public Class<?> clazzType() {
			return HomeItemData.class;
		}

		@Override
		public boolean process(Object objectData) {
			// The cast relies on the object matching clazzType. Any other type throws
			// ClassCastException here.
			data = (HomeItemData) objectData;

			return true;

		}

		/**
		 * nextPage and noData are primitives and read false when absent, and totalCount reads 0.
		 * The other fields may be null.
		 */
		public static class HomeItemData implements IMTOPDataObject {
			public HomeTipDO tipDO;
			public List<BaseItemInfo> items;
			public boolean nextPage;
			public boolean noData;
			public String serverTime;
			public String updateOption;
			public int totalCount;
			public String updateCount;
			public String startTimePoint;
		}
	}

	class HomeTipDO implements IMTOPDataObject {
		public String tipMsg;
		public String tipLink;
	}

	/**
	 * welcomeTpye and stayTime are boxed Integers and may be null.
	 */
	class ScreenImgBean implements IMTOPDataObject {
		public Integer welcomeTpye;
		public Integer stayTime;
		public String picUrl;
	}

	class ScreenImgResponse extends ResponseParameter {
		public ScreenImgBean data;

		@Override
		public Class<?> clazzType() {
			return ScreenImgBean.class;
		}

		@Override
		public boolean process(Object objectData) {
			data = (ScreenImgBean) objectData;

			return true;

		}

	}

	class BootImgResponse extends ResponseParameter {
		public BootImgBean data;

		@Override
		public Class<?> clazzType() {
			return BootImgBean.class;
		}

		@Override
		public boolean process(Object objectData) {
			// Like the other responses, this one reports success unconditionally once the cast
			// passes.
			data = (BootImgBean) objectData;
			return true;
		}

	}
}
