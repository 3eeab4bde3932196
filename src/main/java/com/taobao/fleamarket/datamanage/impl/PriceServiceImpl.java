/*
 * Implements the price subscription interface with a method whose body is empty, so calls send no
 * request and never reach the callback.
 */
package com.taobao.fleamarket.datamanage.impl;

import android.app.Activity;

import com.taobao.fleamarket.datamanage.IPriceService;
import com.taobao.fleamarket.datamanage.callback.CallBack;

public class PriceServiceImpl implements IPriceService {

    @Override
    public void subscribe(Activity activity, String itemId, Long bidPrice, String content, Long sellerId, String title , int voiceTime, String voiceUrl, CallBack callback, boolean state) {
    }
}
