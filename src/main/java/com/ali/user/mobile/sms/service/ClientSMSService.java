/*
 * Contract for requesting an SMS code for a mobile number and then checking it.
 */
package com.ali.user.mobile.sms.service;

import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;

public interface ClientSMSService {

	public SmsGwRes sendSms(String token, String mobile, String type);

	public SmsGwRes verifySms(String mobile, String ackCode);

}
