/*
 * Holds one package-visible constant, a version string set to "1".
 */
package com.taobao.fleamarket.datamanage;

public class BaseService {
	
	final static String kApiErShouVersion = "1";

}
