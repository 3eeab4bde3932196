/*
 * Request parameters for a paged card list. Paging starts at page 1 with 20 items per page, and
 * the city is filled in from the current location when one is known.
 */
package com.taobao.fleamarket.card.listview;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.util.LocationManager;

public class DefaultRequestParameter extends RequestParameter {
	public String city;
	public int  pageSize = 20;
	public int  pageNumber = 1;
	
	public DefaultRequestParameter(){
		super();
		updateGps();
	}

	@Override
	public void updateGps() {
		super.updateGps();
		// The city is set only while it is still null, so later GPS updates keep the first city
		// found.
		if(city==null && LocationManager.getInstance().getCurrentLocation()!=null){
			city = LocationManager.getInstance().getCurrentLocation().getCity();
		}
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPageNumber() {
		return pageNumber;
	}
	
}
