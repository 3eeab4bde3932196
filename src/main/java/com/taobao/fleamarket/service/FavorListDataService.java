/*
 * Requests the user's list of favourited items in pages, without needing login; each new
 * ParameterDO starts at page 1 with 20 items and takes its city from the current location.
 */
package com.taobao.fleamarket.service;

import com.taobao.fleamarket.activity.person.v1.FavorListResponseParameter;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.service.framework.MtopConfig;
import com.taobao.fleamarket.service.framework.MtopService;
import com.taobao.fleamarket.util.LocationManager;

@MtopConfig(api = Api.com_taobao_idle_favor_item_list, needLogin = false)
public class FavorListDataService extends MtopService<FavorListDataService.ParameterDO, FavorListResponseParameter> {

	public static FavorListDataService getInstance() {
		return new FavorListDataService();
	}

	@Override
	protected void process(FavorListResponseParameter mResponseParameter) {
	}

	public static class ParameterDO extends RequestParameter {
		public String city;

		public int pageSize = 20;

		public int pageNumber = 1;

		public ParameterDO() {
			updateGps();
		}

		/**
		 * Refreshes the base GPS data first, then fills city only while it is still null, so a
		 * city set by the caller or by an earlier call is kept; with no location from
		 * LocationManager, city stays null.
		 */
		@Override
		public void updateGps() {
			super.updateGps();
			if (city == null) {
				if (LocationManager.getInstance().getLocation() != null) {
					city = LocationManager.getInstance().getLocation().city;
				}
			}
		}
	}

}
