/*
 * Builds an MTOP request context that, before sending the network request, first serves a stored
 * result keyed by an MD5 of the JSON-serialized request parameter. The static get methods resolve
 * a handler by name and fall back to the default ext SDK handler. AdvanceContext records that key
 * in parameterIs and the result class in returnClassIs, and both must run before execute. For an
 * AdvanceMtopRemoteCallback, execute passes the key on, loads stored data through FishDaoManager
 * and delivers it marked CATCH, then always continues with the normal request.
 */
package com.taobao.fleamarket.remoteobject.mtop;

import com.alibaba.fastjson.JSON;
import com.taobao.android.remoteobject.core.BaseHandler;
import com.taobao.android.remoteobject.core.RemoteHandler;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.android.remoteobject.mtopsdk.EasyMtopSDK;
import com.taobao.android.remoteobject.mtopsdk.MtopSDKInfo;
import com.taobao.android.remoteobject.mtopsdk.ext.MtopExtSDKHandler;
import com.taobao.fleamarket.activity.monitor.ActivityInterface;
import com.taobao.fleamarket.datamanage.advance.AdvanceBaseInfo;
import com.taobao.fleamarket.manager.FishDaoManager;
import com.taobao.fleamarket.util.MD5Util;

import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;

public class AdvanceEasyMtop {

	public static AdvanceContext get(String handlerName) {
		RemoteHandler handler = BaseHandler.getHandlerByName(handlerName);
		// A handler registered under the name but not of the ext SDK type is replaced by the
		// default, so the cast below cannot fail.
		if (handler == null || !(handler instanceof MtopExtSDKHandler)) {
			handler = MtopExtSDKHandler.getMtopExtSDKDefault();
		}
		return get((MtopExtSDKHandler) handler);
	}

	public static AdvanceContext get(
			MtopExtSDKHandler<MtopSDKInfo, Object, MtopRemoteCallback> handler) {
		return new AdvanceContext(handler);
	}

	public static AdvanceContext get() {
		// The default lookup name is the simple class name of MtopExtSDKHandler.
		return get(MtopExtSDKHandler.class.getSimpleName());
	}

	public static class AdvanceContext extends EasyMtopSDK.Context {

		private String advanceId;
		private Class<? extends AdvanceBaseInfo> returnClass;

		public AdvanceContext(MtopExtSDKHandler<MtopSDKInfo, Object, MtopRemoteCallback> handler) {
			super(handler);
		}

		@SuppressWarnings("unchecked")
		@Override
		public EasyMtopSDK.Context parameterIs(Object parameter) {
			// Equal parameters serialize to the same JSON and so share one id; without a prior
			// parameterIs call advanceId stays null when execute runs.
			advanceId = MD5Util.getMD5(JSON.toJSONString(parameter));
			return super.parameterIs(parameter);
		}

		@Override
		public EasyMtopSDK.Context returnClassIs(Type type) {
			// The type is taken to be a Class of an AdvanceBaseInfo subtype, which is the class
			// the store load produces.
			returnClass = (Class<? extends AdvanceBaseInfo>) type;
			return super.returnClassIs(type);
		}

		@Override
		public void execute(@NotNull MtopRemoteCallback callback) {
			if (callback instanceof AdvanceMtopRemoteCallback) {
				AdvanceMtopRemoteCallback advanceMtopRemoteCallback = (AdvanceMtopRemoteCallback) callback;
				// Set before the request runs so that onMtopReturn stamps the fresh data with the
				// same id the store is read by.
				advanceMtopRemoteCallback.setAdvanceId(advanceId);
				try {
					AdvanceBaseInfo advanceBaseInfo = FishDaoManager
							.getInstance().load(
									advanceMtopRemoteCallback.getActitivy(),
									returnClass, advanceId);
					if (advanceBaseInfo != null) {
						advanceBaseInfo.setLoadType(AdvanceBaseInfo.LoadType.CATCH);
						if (advanceMtopRemoteCallback.getCallBack() != null) {
							if (advanceMtopRemoteCallback.getActitivy() instanceof ActivityInterface) {
								ActivityInterface activityInterface = (ActivityInterface) advanceMtopRemoteCallback.getActitivy();
								// Stored data reaches an ActivityInterface only while it is
								// running; any other activity always receives it.
								if (activityInterface.isRunning()) {
									advanceMtopRemoteCallback.getCallBack()
											.onSuccess(advanceBaseInfo);
								}
							} else {
								advanceMtopRemoteCallback.getCallBack().onSuccess(advanceBaseInfo);
							}
						}
					}
				} catch (Exception e) {
					// A failed load is printed and dropped; the network request below still goes
					// out.
					e.printStackTrace();
				}
			}
			// Runs for every callback type, so a stored hit is followed by a second onSuccess once
			// the network answers.
			super.execute(callback);
		}

	}

}
