/*
 * Turns an MTOP response into a UI callback on the UI thread and, for AdvanceBaseInfo data, a
 * background write to FishDaoManager. AdvanceContext.execute supplies the id through setAdvanceId
 * before the request is sent, and the stored data is then keyed by that id. UI delivery is gated
 * by needCallBack, while the store write is not.
 */
package com.taobao.fleamarket.remoteobject.mtop;

import android.app.Activity;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.fleamarket.activity.monitor.ActivityInterface;
import com.taobao.fleamarket.bean.BaseInfo;
import com.taobao.fleamarket.datamanage.advance.AdvanceBaseInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.BaseUiCallBack;
import com.taobao.fleamarket.manager.FishDaoManager;
import com.taobao.fleamarket.util.SingleUiTask;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class AdvanceMtopRemoteCallback extends MtopRemoteCallback {

	private BaseUiCallBack mBaseUiCallBack;

	private Activity mActitivy;

	private String advanceId;

	/**
	 * Leaves both the activity and the UI callback null; only the public constructor sets them.
	 */
	private AdvanceMtopRemoteCallback() {

	}

	public AdvanceMtopRemoteCallback(@NotNull Activity activity,
			@NotNull BaseUiCallBack<? extends BaseInfo> baseUiCallBack) {
		mBaseUiCallBack = baseUiCallBack;
		mActitivy = activity;
	}

	public void setAdvanceId(String advanceId) {
		this.advanceId = advanceId;
	}

	@Override
	public void onMtopReturn(RemoteContext context, Map<String, Object> extra,
	                         MtopBaseReturn response) {
		// The response data is taken as a BaseInfo up front because both the failure path and the
		// store write use it.
		BaseInfo baseInfo = (BaseInfo) response.getData();
		// Zero ret codes count as success, as does a first code of "SUCCESS" in any letter case;
		// any other first code such as "FAIL" takes the failure branch.
		if (response.retCount() < 1 || "SUCCESS".equalsIgnoreCase(response.getRetCodeAtIndex(0))) {
			Object data = response.getData();
			if (data instanceof AdvanceBaseInfo) {
				final AdvanceBaseInfo advanceBaseInfo = (AdvanceBaseInfo) data;
				// The id is stamped before the UI delivery and the store write, so the stored copy
				// is found by the same key on the next request.
				advanceBaseInfo.setId(advanceId);
				if (needCallBack()) {
					new SingleUiTask(new Runnable() {

                        @Override
                        public void run() {
                            // NETWORK marks this as fresh data, as opposed to CATCH on the copy
                            // read from the store.
                            advanceBaseInfo.setLoadType(AdvanceBaseInfo.LoadType.NETWORK);
                            mBaseUiCallBack.onSuccess(advanceBaseInfo);

                        }
                    }).start();
				}
				// The write runs on the background queue even when needCallBack is false, so fresh
				// data is stored after the activity stops running.
				DispatchUtil.getGlobalQueue(GlobalQueuePriority.BACK_GROUND).async(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            FishDaoManager.getInstance().update(mActitivy, baseInfo);
                        } catch (Exception e) {
                            // A store failure is printed and does not reach the UI callback.
                            e.printStackTrace();
                        }
                    }
                });
			} else {
				if (needCallBack()) {
					new SingleUiTask(new Runnable() {

                        @Override
                        public void run() {
                            mBaseUiCallBack.onSuccess(baseInfo);

                        }
                    }).start();
				}
			}
		} else {
			// The failure carries FAILED, the first ret code and the response message.
			baseInfo.setWhat(ResponseParameter.FAILED);
			baseInfo.setCode(response.getRetCodeAtIndex(0));
			baseInfo.setMsg(response.getMsg());
			if (needCallBack()) {
				new SingleUiTask(new Runnable() {

                    @Override
                    public void run() {
                        mBaseUiCallBack.onFailed(baseInfo);
                    }
                }).start();

			}
		}
	}

	/**
	 * True for an activity that is not an ActivityInterface; an ActivityInterface gets callbacks
	 * only while isRunning reports true.
	 */
	private boolean needCallBack() {
		if (getActitivy() instanceof ActivityInterface) {
			ActivityInterface activityInterface = (ActivityInterface) getActitivy();
			if (activityInterface.isRunning()) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Transport failures leave the UI callback uncalled.
	 */
	@Override
	public void onMtopFailed(RemoteContext context, Map<String, Object> extra,
	                         Exception ex) {
	}

	public BaseUiCallBack getCallBack() {
		return mBaseUiCallBack;
	}

	public Activity getActitivy() {
		return mActitivy;
	}

}
