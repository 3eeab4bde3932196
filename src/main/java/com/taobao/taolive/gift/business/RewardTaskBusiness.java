/*
 * Creates a reward task in two remote steps. createRewardTask stores the gift's task id, the
 * talent id and a map of combo count, group chat number, sender nick and price, then starts an
 * order-id request with this object as its listener. When that request succeeds with an order-id
 * payload, onSuccess builds a RewardTaskRequest from the stored fields, the returned order id and
 * the logged-in user id, and issues it as request type 1. Failures and empty or unexpected
 * payloads go to the constructor's listener with this object as the callback argument, so the
 * caller can read getActivityId. The stored fields are overwritten by each createRewardTask call.
 */
package com.taobao.taolive.gift.business;

import com.taobao.taolive.TaoLiveContext;
import com.taobao.taolive.business.BaseRemoteBusiness;
import com.taobao.taolive.business.IRemoteBaseListener;
import com.taobao.taolive.gift.viewmodel.GiftViewModel;
import com.taobao.taolive.thirdparty.ILoginStrategy;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 打赏任务业务
 */
public class RewardTaskBusiness extends BaseRemoteBusiness implements
		IRemoteBaseListener {
	
	private String campaignId;
	private String appkey;
	private String activityId; // 这次活动的唯一标示，取自礼物的taskId
	public String getActivityId() {
		return activityId;
	}

	private String talentId;//达人ID
	private Map<String, String> bizMap; // 连击次数、群聊号、发送者昵称、价格

	public RewardTaskBusiness(String campaignId, String appkey, IRemoteBaseListener listener) {
		super(listener);
		this.campaignId = campaignId;
		this.appkey = appkey;
	}
	
	/**
	 * 创建打赏任务接口
	 * @param groupChatNum 群聊号
	 * @param talentId 达人ID
	 * @param viewModel 礼物信息
	 */
	public void createRewardTask(String groupChatNum, String talentId, GiftViewModel viewModel) {
		this.talentId = talentId;
		activityId = viewModel.taskId;
		// The combo count includes the send now starting, e.g. totalSendCount 2 gives comboNum 3,
		// stored as the string "3".
		int comboNum = 1 + viewModel.customGiftInfoModel.totalSendCount; // 当前连击数
		bizMap = new HashMap<String, String>();
		bizMap.put("comboNum", "" + comboNum);
		bizMap.put("groupChatNum", groupChatNum);
		ILoginStrategy strategy = TaoLiveContext.getInstance().getLoginStrategy();
		// Without a login strategy the senderNick key is left out of the map entirely.
		if (strategy != null) {
			bizMap.put("senderNick", strategy.getNick());
		}
		bizMap.put("price", "" + viewModel.getPrice());
		CreateOrderIdBusiness createOrderIdBusiness = new CreateOrderIdBusiness(this);
		createOrderIdBusiness.start();
	}
	
	@Override
	public void onSystemError(int requestType, MtopResponse response,
			Object obj) {
		// Passes this instead of obj so the listener can cast it and read the activity id.
		mIRemoteListener.onSystemError(requestType, response, this);
	}

	@Override
	public void onSuccess(int requestType, MtopResponse response, BaseOutDo data,
			Object obj) {
		if (data instanceof CreateOrderIdResponse) {
			CreateOrderIdResponse rep = (CreateOrderIdResponse)data;
			RewardTaskRequest req = new RewardTaskRequest();
			req.campaignId = this.campaignId;
			req.appkey = this.appkey;
			req.activityId = this.activityId;
			req.bizMap = this.bizMap;
			req.talentId = this.talentId;
			ILoginStrategy strategy = TaoLiveContext.getInstance().getLoginStrategy();
			if (strategy != null) {
				req.userId = strategy.getUserId();
			}
			CreateOrderIdResponse.CreateOrderIdObject orderData = (CreateOrderIdResponse.CreateOrderIdObject) rep.getData();
			// A response with no order data is reported as an error, and no reward-task request is
			// sent.
			if (orderData == null) {
				mIRemoteListener.onError(requestType, response, this);
				return;
			}
			req.outOrderId = orderData.result;
			startRequest(1, req, RewardTaskResponse.class);
		} else {
			mIRemoteListener.onError(requestType, response, this);
		}
	}

	@Override
	public void onError(int requestType, MtopResponse response, Object obj) {
		mIRemoteListener.onError(requestType, response, this);
	}

}
