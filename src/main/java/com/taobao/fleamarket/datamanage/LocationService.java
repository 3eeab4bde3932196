/*
 * Looks up address entries for a latitude/longitude pair with an HTTP GET, parses the JSON reply
 * with fastjson into LocationResponse, and passes it to a CallBack. getLocation() returns at once;
 * it does nothing when either coordinate is null, and otherwise runs getLocationSync() on the
 * default global queue, whose HTTP callback is handled on that same queue.
 */
package com.taobao.fleamarket.datamanage;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.networking.HttpOperation;
import com.taobao.android.networking.easy.EasyHttp;
import com.taobao.android.networking.easy.callback.StringEasyCallback;
import com.taobao.android.org.apache.http.HttpRequest;
import com.taobao.fleamarket.bean.ResponseParameter;

import java.util.List;

public class LocationService {


	/**
	 * No callback is made when lat or lon is null, so callers must not wait for one in that case.
	 */
	public void getLocation(final Double lat , final Double lon ,final CallBack callBack){
		if(lat != null && lon != null){
			DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
				@Override
				public void run() {
					getLocationSync(lat,lon,callBack);
				}
			});
		}
	}

	private void getLocationSync(final Double lat , final Double lon ,final CallBack callBack){

		// Coordinates go into the query string through Double.toString, lat first. For example,
		// 30.25 and 120.16 give l=30.25,120.16.
		EasyHttp.get(String.format("http://gc.ditu.aliyun.com/regeocoding?l=%s,%s&type=001",lat.toString(),
				lon.toString()))
				.executeWith(new StringEasyCallback() {
					@Override
					public void onStringReturn(HttpOperation httpOperation, HttpRequest httpRequest, String s) {
						// A null body or a parse failure is only logged, and callBack is never
						// invoked.
						if(s != null){
							try{
								LocationResponse locationResponse = JSON.parseObject(s,LocationResponse.class);
								// Code 200 is set by hand on every reply that parses, so callers
								// can tell a parsed result.
								locationResponse.setCode(200);
								callBack.sendMsg(locationResponse);
							} catch (Exception e){
								Log.e("gps" , e.getMessage());
							}

						}
					}

					@Override
					public Queue getCallbackQueue() {
						return DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT);
					}
				});
	}




	/**
	 * Parsed form of the whole reply. queryLocation is bound by the parser but has no accessor
	 * here.
	 */
	public static class LocationResponse extends ResponseParameter {

		private List<Location> addrList;
		private Integer[] queryLocation;

		public List<Location> getAddrList() {
			return addrList;
		}

		public void setAddrList(List<Location> addrList) {
			this.addrList = addrList;
		}
	}


  /**
   * One entry of addrList; fastjson fills these fields through the matching setters.
   */
  public static class Location{
      private String admCode;
      private String admName;
      private String name;
      private int status;
      private String type;

	  public String getAdmCode() {
		  return admCode;
	  }

	  public void setAdmCode(String admCode) {
		  this.admCode = admCode;
	  }

	  public String getAdmName() {
		  return admName;
	  }

	  public void setAdmName(String admName) {
		  this.admName = admName;
	  }

	  public String getName() {
		  return name;
	  }

	  public void setName(String name) {
		  this.name = name;
	  }

	  public int getStatus() {
		  return status;
	  }

	  public void setStatus(int status) {
		  this.status = status;
	  }

	  public String getType() {
		  return type;
	  }

	  public void setType(String type) {
		  this.type = type;
	  }
  }






}
