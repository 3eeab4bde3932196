/*
 * Loads one page of home-feed data through the "get.home.data" client API and reports it as a
 * HomeResponse. getHomeData() moves the work onto the default global queue, and getHomeDataSync()
 * sends the request and converts the result. An OK answer carries the decoded HomeItemBean; when
 * it is page 1 and a cache directory exists, that page is also saved as "home.data". Other codes
 * and transport failures fill only code and message, with what at 1 or 0 as in the other services.
 * The callback is called unconditionally on both paths, so it must not be null.
 */
package com.taobao.fleamarket.datamanage;

import android.util.Log;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.remoteobject.clientapi.ClientApiBaseReturn;
import com.taobao.android.remoteobject.clientapi.ClientApiRemoteCallback;
import com.taobao.android.remoteobject.clientapi.EasyClientApi;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.bean.HomeItemBean;
import com.taobao.fleamarket.bean.PageInfo;
import com.taobao.fleamarket.bean.ResponseParameter;
import com.taobao.fleamarket.exception.ExceptionCheck;
import com.taobao.fleamarket.exception.ExceptionCode;
import com.taobao.fleamarket.util.DataUtil;

import java.util.Map;

public class HomeService
{

	/**
	 * Returns at once; the request and the callback both happen on the background queue.
	 */
	public void getHomeData(final PageInfo pageInfo, final CallBack callBack)
	{

		DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable()
		{

			@Override
			public void run()
			{
				getHomeDataSync(pageInfo, callBack);
			}
		});

	}

	private void getHomeDataSync(final PageInfo pageInfo, final CallBack callBack)
	{
		EasyClientApi.get().apiAndVersionIs("get.home.data", "1").parameterIs(pageInfo).returnClassIs(HomeItemBean.class)
				.execute(new ClientApiRemoteCallback()
				{

					@Override
					public void onClientApiReturn(RemoteContext remoteContext,
						Map<String, Object> map,
						ClientApiBaseReturn clientApiBaseReturn)
					{

						HomeResponse _response = new HomeResponse();

						_response.setWhat(1);

						if (clientApiBaseReturn.getRetCode().getCode() == ClientApiBaseReturn.ClientApiRetCode.OK.getCode())
						{
							_response.setCode(clientApiBaseReturn.getRetCode().getCode());

							_response.data = (HomeItemBean) clientApiBaseReturn.getData();
							
						    // Only the first page is cached, so the saved file always holds the
						    // newest top of the feed rather than later pages.
						    if(pageInfo.getPageNumber() == 1 && FleamarketContextCache.getCacheDir() != null)
						    {
						      DataUtil.saveData(FleamarketContextCache.getCacheDir(), "home.data",_response.data);
						    }
						}

						else
						{
							_response.setCode(clientApiBaseReturn.getRetCode().getCode());
							_response.setMsg(clientApiBaseReturn.getRetCode().name());
						}

						// Called with no null check, on both the OK and non-OK paths.
						callBack.sendMsg(_response);
					}

					@Override
					public void onFailed(RemoteContext remoteContext,
						Map<String, Object> map,
						final Exception e)
					{
						Log.d("MSS", "subscribeList onFail");

						HomeResponse response = new HomeResponse();

						response.setWhat(0);
						if (e != null)
						{
							ExceptionCode ec = ExceptionCheck.check(e);
							response.setCode(ec.code);
							response.setMsg(ec.msg);
						} else
						{
							response.setCode(ExceptionCode.UNKNOWN_ERROR.code);
							response.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
						}
						Log.d("MSS", response.getMsg() + ":" + e);
						callBack.sendMsg(response);
					}

				});
	}

	public static class HomeResponse extends ResponseParameter
	{
		/**
		 * Set only when the return code is OK; otherwise it stays null and only code and message
		 * describe the result.
		 */
		public HomeItemBean data;
	}

}
