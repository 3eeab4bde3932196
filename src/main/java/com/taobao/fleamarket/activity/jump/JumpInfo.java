/*
 * Serializable route table from jump host to activity class name, tagged with the app version it
 * was built for; JumpTerminator builds it, caches it to disk and reads it back.
 */
package com.taobao.fleamarket.activity.jump;

import java.io.Serializable;
import java.util.HashMap;

public class JumpInfo implements Serializable{
	private static final long serialVersionUID = -5074177561271765311L;
	private HashMap<String,String> routeMapping=new HashMap<String, String>();
	public String version;
	
	/**
	 * Returns null both for an unknown key and when the map itself is null.
	 */
	public String getRoute(String scheme){
		return routeMapping==null?null:routeMapping.get(scheme);
	}
	
	public void setRoute(String scheme,String clazz){
		if(routeMapping!=null){
			routeMapping.put(scheme, clazz);
		}
	}

	public void clear(){
		if(routeMapping!=null){
			routeMapping.clear();
		}
	}
	
	public HashMap<String, String> getRouteMapping() {
		return routeMapping;
	}
}
