/*
 * Declares one call that sends a bid on an item, optionally as a voice message, with its content
 * and seller.
 */
package com.taobao.fleamarket.datamanage;

import android.app.Activity;

import com.taobao.fleamarket.datamanage.callback.CallBack;

/**
 * A bid on an item.
 */
public interface IPriceService {

    void subscribe(Activity activity, String itemId, Long bidPrice, String content, Long sellerId, String title, int voiceTime, String voiceUrl, CallBack callback, boolean state);
}
