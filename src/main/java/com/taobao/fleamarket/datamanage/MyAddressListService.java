/*
 * Singleton that fetches the user's delivery address list through an Mtop API on the default
 * global queue. It forwards either the raw MtopBaseReturn or the failure exception to
 * CommonCallBack.callback. There is no login check, so the context and its login info must be
 * non-null when the runnable runs.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.mtop.EasyMtop;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.fleamarket.activity.detail.BuyNow;
import com.taobao.fleamarket.application.FleamarketContextCache;

import java.util.Map;

public class MyAddressListService {
	private static MyAddressListService single = new MyAddressListService();

	
	public static MyAddressListService get(){
		return single;
	}	
	

	public void getMyAddressList(final FleamarketContextCache contextCache,final CommonCallBack callBack){
			DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
				@Override
				public void run() {		
					// Sends both the sid and the ecode from the login info, and decodes the reply
					// as BuyNow.MyAddressList.
					EasyMtop.get().apiAndVersionIs("com.taobao.mtop.deliver.getAddressList", "v2").sidIs(contextCache.getUserLoginInfo().getSid(),contextCache.getUserLoginInfo().getEcode()).returnClassIs(BuyNow.MyAddressList.class).execute(new MtopRemoteCallback(){
						@Override
						public void onMtopReturn(RemoteContext context, Map<String, Object> extra, MtopBaseReturn response) {
							callBack.callback(response);
						}
						
						@Override
						public void onFailed(RemoteContext context, Map<String, Object> extra, Exception ex) {
							// The base class's failure handling runs first; the exception is then
							// passed on as the callback's object.
							super.onFailed(context, extra, ex);
							callBack.callback(ex);
						}
					});
				}
			});

	}	
	
	
}
