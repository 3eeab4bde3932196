/*
 * Wraps a LogisticsCompany as a BaseInfo, taking its id from the company.
 */
package com.taobao.fleamarket.bean;

public class LogisticsCompanyInfo extends BaseInfo {
	
	private LogisticsCompany logisticsCompany;
	
	private LogisticsCompanyInfo (){
		
	}
	
	public  LogisticsCompanyInfo(LogisticsCompany mLogisticsCompany){
		this.setLogisticsCompany(mLogisticsCompany);
	}

	public LogisticsCompany getLogisticsCompany() {
		return logisticsCompany;
	}

	public void setLogisticsCompany(LogisticsCompany mLogisticsCompany) {
		this.logisticsCompany = mLogisticsCompany;
	}

	@Override
	public String getId() {
		// Null when no company is held, including when null was passed to the constructor.
		return logisticsCompany != null?logisticsCompany.getId():null;
	}

}
