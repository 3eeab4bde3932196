/*
 * Reads the user's message push setting flags and changes a single setting. Both methods post
 * their Mtop request to the default-priority global dispatch queue, so the call returns at once
 * and the request is built and started off the caller's thread. The caller's callback is wrapped
 * in an MTopCallback whose process hook stores the returned data in a fresh
 * MsgSettingResponseParameter.
 */
package com.taobao.fleamarket.datamanage.impl;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.IMsgSettingService;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

public class MsgSettingServiceImpl implements IMsgSettingService {
	@Override
	public void getMsgSettingState(final CallBack<MsgSettingResponseParameter> callBack) {
		DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
			@Override
			public void run() {
				JustEasy.getMtop()
						.apiAndVersionIs(Api.com_taobao_idle_message_push_flags.api,
								Api.com_taobao_idle_message_push_flags.version)
						.needLogin()
						.returnClassIs(MsgSettingFlagResponse.class)
						.execute(new MTopCallback<MsgSettingResponseParameter>(new MsgSettingResponseParameter(), callBack) {
							@Override
							public void process(MsgSettingResponseParameter mResponseParameter, Object data) {
								// The data is cast to MsgSettingFlagResponse to match
								// returnClassIs above.
								mResponseParameter.data = (MsgSettingFlagResponse) data;
							}
						});
			}
		});
	}

	@Override
	public void optMsgSettingState(final Api api,final MsgSettingRequestParameter parameter, final CallBack<MsgSettingResponseParameter> callBack) {
		DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
			@Override
			public void run() {
				// The caller's Api value picks the endpoint and version, so one method serves
				// every switch whose request fits MsgSettingRequestParameter.
				JustEasy.getMtop()
						.apiAndVersionIs(api.api, api.version)
						.needLogin()
						.returnClassIs(MsgSettingSwitcherResponse.class)
						.parameterIs(parameter)
						.execute(new MTopCallback<MsgSettingResponseParameter>(new MsgSettingResponseParameter(), callBack) {
							@Override
							public void process(MsgSettingResponseParameter mResponseParameter, Object data) {
								// The data is stored uncast, so consumers must cast it to
								// MsgSettingSwitcherResponse themselves.
								mResponseParameter.data =  data;
							}
						});
			}
		});
	}
}
