/*
 * Serializable value holding one weather report as strings; GPSUtil only checks whether the
 * application holds one.
 */
package com.taobao.fleamarket.location.site;

import java.io.Serializable;

public class LocalWeather implements Serializable{

	/**
	 * A fixed value keeps serialized copies readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 6025558635447499905L;

	/**
	 * 主机服务器返回的城市
	 */
	public String city;           
	
	/**
	 * 主机服务器返回的城市的三位编码
	 */
	public String cityCode;      
	
	/**
	 * 主机服务器返回的风向
	 */
	public String windDir;        
	
	/**
	 * 主机服务器返回的湿度
	 */
	public String humidity;       
	
	/**
	 * 主机服务器返回的温度
	 */
	public String temperature;    
	
	/**
	 * 主机服务器返回的天气状况
	 */
	public String weather;        
	
	/**
	 * 主机服务器返回的风力
	 */
	public String windPower;      
	
	/**
	 * 主机服务器返回的发布时间
	 */
	public String reportTime;     
}
