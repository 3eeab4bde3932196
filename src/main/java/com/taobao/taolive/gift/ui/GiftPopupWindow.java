/*
 * Shows a bottom popup of gifts and lets the user send the selected gift as a reward, switching
 * one confirm button between recharge and send. show fills the grid adapter and queries the
 * balance; the balance listener feeds setMyGuazi, which re-runs checkBalance for the last selected
 * position. Selecting a grid item also runs checkBalance, which sets the button's text, colour,
 * enabled state and click listener from whether the gift is free, whether any balance query has
 * succeeded and whether the balance covers the price. Sending goes through one lazily created
 * RewardTaskBusiness, whose callbacks clear the in-flight flag, restore clickability, update the
 * balance and report to OnSendGiftListener. The values from setRewardParams are read by both the
 * balance query and the reward task.
 */
package com.taobao.taolive.gift.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taolive.TaoLiveResource;
import com.taobao.taolive.business.IRemoteBaseListener;
import com.taobao.taolive.gift.adapter.GiftListAdapter;
import com.taobao.taolive.gift.business.RewardPointBusiness;
import com.taobao.taolive.gift.business.RewardPointResponse;
import com.taobao.taolive.gift.business.RewardPointResponse.RewardPoint;
import com.taobao.taolive.gift.business.RewardTaskBusiness;
import com.taobao.taolive.gift.business.RewardTaskResponse;
import com.taobao.taolive.gift.business.RewardTaskResponse.RewardResult;
import com.taobao.taolive.gift.view.GiftColors;
import com.taobao.taolive.gift.viewmodel.GiftViewModel;
import com.taobao.taolive.utils.AvatarUtils;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class GiftPopupWindow implements OnDismissListener {

	/**
	 * show passes this value to the adapter and to checkBalance to clear the selection.
	 */
	private static final int DEFUALT_SELECTED_POSITION = -1;
	private static final String DEFAULT_QUERY_POINT_FAIL_TEXT = "查询余额失败";

	private Context mContext;
	private View mContentView;
	private PopupWindow popupWindow;

	private GridView gvGiftList;// 礼物列表
	private GiftListAdapter mGiftListAdapter;

	private TextView tvGuaziCount;// 余额
	private TextView tvTips;// 提示
	private TextView btnConfirm;

	private RewardTaskBusiness mRewardTaskBusiness;
	/**
	 * Kept so the success callback reduces the count of the gift that was sent, even if the
	 * selection changed meanwhile.
	 */
	private GiftViewModel mSendingGift; // 正在发送的礼物，发送成功后减少其数量
	private boolean mSendingTask = false; // 打赏请求是否进行中
	/**
	 * Re-evaluated by checkBalance whenever the balance changes after a query or a send.
	 */
	private int mSelectedPosition = DEFUALT_SELECTED_POSITION; // 最近一次检查余额的位置

	private OnDismissListener mOnDismissListener;
	private OnSendGiftListener mOnSendGiftListener;

	// 打赏参数
	private String mGroupChatNum;
	private String mAccountId;
	private String mCampaignId;
	private String mAppKey;

	// 当前账户余额
	private long myGuazi = 0;

	// 余额是否查询成功一次
	private boolean queryPointOnceSucceed = false;
	
	private boolean leaveForRecharge = false;//因为点了充值按钮而离开，回来时刷新余额

	public GiftPopupWindow(Context context, boolean bLandscape) {
		mContext = context;
		initView(bLandscape);

		popupWindow = new PopupWindow(mContentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// A background drawable is needed for outside touches to dismiss the window on older
		// Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setContentView(mContentView);
		popupWindow.setAnimationStyle(TaoLiveResource.AnimIds.taolive_popup_from_bottom);
		popupWindow.setOutsideTouchable(true);
		// Dismissal is forwarded to the outer listener in onDismiss.
		popupWindow.setOnDismissListener(this);
	}

	private void initView(boolean bLandscape) {
		if (bLandscape) {
			mContentView = View.inflate(mContext,
					TaoLiveResource.LayoutIds.taolive_gift_popupwindow_land, null);
		} else {
			mContentView = View.inflate(mContext,
					TaoLiveResource.LayoutIds.taolive_gift_popupwindow, null);
		}

		// 礼物列表
		gvGiftList = (GridView) mContentView.findViewById(TaoLiveResource.Ids.gv_content);
		gvGiftList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mGiftListAdapter.setSelectedPosition(position);
				mGiftListAdapter.notifyDataSetChanged();
				checkBalance(position);
			}
		});

		// 余额、提示、按钮
		tvGuaziCount = (TextView) mContentView.findViewById(TaoLiveResource.Ids.tv_guazi_count);
		tvTips = (TextView) mContentView.findViewById(TaoLiveResource.Ids.tv_tips);
		tvTips.setVisibility(View.GONE);
		btnConfirm = (TextView) mContentView.findViewById(TaoLiveResource.Ids.btn_confirm);
		// Until a gift is chosen, the button offers recharge.
		btnConfirm.setText("充值");
		btnConfirm.setOnClickListener(rechargeClickListener);
	}

	// 充值逻辑
	private OnClickListener rechargeClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Makes onResume query the balance again when the user returns from the recharge
			// screen.
			leaveForRecharge = true;
			AvatarUtils.startRecharge(mContext);
		}
	};

	public void setRewardParams(String groupChatNum, String accountId, String appKey, String campaignId) {
		mGroupChatNum = groupChatNum;
		mAccountId = accountId;
		mCampaignId = campaignId;
		mAppKey = appKey;
	}

	// 打赏结果回调接口
	public void setOnSendGiftListener(OnSendGiftListener onSendGiftListener) {
		mOnSendGiftListener = onSendGiftListener;
	}

	/**
	 * 余额是否足够
	 *
	 * @param position
	 */
	public void checkBalance(int position) {
		// Stored before the lookup so later balance updates re-check this position, even when it
		// yields no gift.
		mSelectedPosition = position;
		GiftViewModel selectedGift = mGiftListAdapter.getModelByPosition(position);
		// 未选中礼物
		if (selectedGift == null) {
			btnConfirm.setText("充值");
			btnConfirm.setOnClickListener(rechargeClickListener);
			btnConfirm.setTextColor(GiftColors.COLOR_RED);
			btnConfirm.setEnabled(true);
			tvTips.setVisibility(View.GONE);
			return;
		}

    /*
     * 条件说明:
     * 1、免费礼物：直接发送
     * 2、余额未查询到一次成功前选中付费礼物，不让发送
     * 3、非免费礼物，查询出余额；余额不够提示“余额不足”并显示“充值”，余额充足“发送”
     */
		if (selectedGift.isFree()) {
			// 免费礼物
			tvTips.setVisibility(View.GONE);
			// Free gifts are always offered for sending here; the cooldown is checked only when
			// sendGift runs.
			btnConfirm.setText("发送");
			btnConfirm.setOnClickListener(sendClickListener);
			btnConfirm.setEnabled(true);
			btnConfirm.setTextColor(GiftColors.COLOR_RED);
		} else {
			// 付费
			if (!queryPointOnceSucceed) {
				//余额未查询成功前
				tvTips.setVisibility(View.GONE);
				// A paid gift is disabled until a balance is known; the previous click listener
				// stays attached but cannot fire.
				btnConfirm.setText("发送");
				btnConfirm.setTextColor(GiftColors.COLOR_ENABLE_GRAY);
				btnConfirm.setEnabled(false);
				return;
			}
			btnConfirm.setTextColor(GiftColors.COLOR_RED);
			btnConfirm.setEnabled(true);
			// A balance equal to the price is enough, e.g. balance 10 with price 10 shows send,
			// and with price 11 shows the tip and recharge.
			if (myGuazi >= selectedGift.getPrice()) {
				//余额足够
				tvTips.setVisibility(View.GONE);
				btnConfirm.setText("发送");
				btnConfirm.setOnClickListener(sendClickListener);
			} else {
				tvTips.setVisibility(View.VISIBLE);
				tvTips.setText("余额不足");
				btnConfirm.setText("充值");
				btnConfirm.setOnClickListener(rechargeClickListener);
			}
		}
		// Re-enables clicks that sendClickListener turned off, unless a send is still in flight.
		if (btnConfirm != null) {
			btnConfirm.setClickable(!mSendingTask);
		}
	}

	/**
	 * 查询余额
	 */
	private void requestRewardPoint() {
		// Each query uses a new business object; the result arrives in queryRewardPointListener.
		RewardPointBusiness business = new RewardPointBusiness(mCampaignId,
				mAppKey, queryRewardPointListener);
		business.start();
	}

	private OnClickListener sendClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			sendGift();
			// Clicks stay blocked until a reward-task callback or the next checkBalance run
			// restores them, including when sendGift started no request.
			btnConfirm.setClickable(false);
			//发送
			TBS.Adv.ctrlClicked(CT.Button, "GiftSend", "account_id="+mAccountId);
		}
	};

	/**
	 * 点击发送按钮
	 */
	private void sendGift() {
		// Created once and reused, so the campaign id and app key are captured at the first send
		// only.
		if (mRewardTaskBusiness == null) {
			mRewardTaskBusiness = new RewardTaskBusiness(mCampaignId, mAppKey, createRewardTaskListener);
		}
		GiftViewModel selectedGift = mGiftListAdapter.getSelectedModel();
		if (selectedGift != null) {
			if (selectedGift.isFree()) {
				// 免费礼物且倒计时结束
				if (selectedGift.customGiftInfoModel.isEnough()) {
					mSendingGift = selectedGift;
					mSendingTask = true;
					mRewardTaskBusiness.createRewardTask(mGroupChatNum, mAccountId, selectedGift);
				} else {
					Toast.makeText(mContext, "请等待冷却时间", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// 付费礼物
				mSendingGift = selectedGift;
				mSendingTask = true;
				mRewardTaskBusiness.createRewardTask(mGroupChatNum, mAccountId, selectedGift);
			}
		} else {
			Toast.makeText(mContext, "请选择礼物", Toast.LENGTH_SHORT).show();
		}
	}

	public void show(List<GiftViewModel> dataList) {
		// The window opens before the null check, so a null list shows the previous contents and
		// skips the balance query.
		popupWindow.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
		if (dataList == null) {
			return;
		}
		// The first show creates the adapter; later shows clear the selection and re-run
		// checkBalance so the button matches the new list.
		if (mGiftListAdapter == null) {
			mGiftListAdapter = new GiftListAdapter(mContext);
			mGiftListAdapter.setDataSource(dataList);
			gvGiftList.setAdapter(mGiftListAdapter);
		} else {
			mGiftListAdapter.setSelectedPosition(DEFUALT_SELECTED_POSITION);
			mGiftListAdapter.setDataSource(dataList);
			mGiftListAdapter.notifyDataSetChanged();
			checkBalance(DEFUALT_SELECTED_POSITION);
		}
		
		// 请求余额数据
		requestRewardPoint();
	}

	/**
	 * onSuccess receives the activity id from the server result, onError the id stored in the
	 * business.
	 */
	public interface OnSendGiftListener {
		void onSuccess(String activityId);

		void onError(String activityId);
	}

	public void setOnDismissListener(OnDismissListener onDismissListener) {
		mOnDismissListener = onDismissListener;
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onDismiss() {
		if (mOnDismissListener != null) {
			mOnDismissListener.onDismiss();
		}
	}

	// 查询余额的监听器
	private IRemoteBaseListener queryRewardPointListener = new IRemoteBaseListener() {

		@Override
		public void onSystemError(int requestType, MtopResponse response,
				Object obj) {
			// Every response clears the flag so onResume does not query again until the next
			// recharge click.
			leaveForRecharge = false;
			setMyGuazi(null);
		}

		@Override
		public void onSuccess(int requestType, MtopResponse response, BaseOutDo data,
				Object obj) {
			leaveForRecharge = false;
			// A successful response of another type changes only the flag.
			if (data instanceof RewardPointResponse) {
				RewardPointResponse rep = (RewardPointResponse) data;
				if (rep.getData() != null) {
					RewardPoint result = ((RewardPointResponse.RewardPointObject) rep.getData()).result;
					setMyGuazi(result);
				} else {
					setMyGuazi(null);
				}
			}

		}

		@Override
		public void onError(int requestType, MtopResponse response, Object obj) {
			leaveForRecharge = false;
			setMyGuazi(null);
		}
	};

	/**
	 * 设置余额
	 * @param model
	 */
	private void setMyGuazi(RewardPoint model) {
		// 查询余额失败时，首次显示“查询余额失败”，否则不修改显示内容
		if (model == null) {
			// After one success, failed queries keep the last shown balance instead of the failure
			// text.
			if (queryPointOnceSucceed) {
				return;
			}
			tvGuaziCount.setText(DEFAULT_QUERY_POINT_FAIL_TEXT);
		} else {
			// 查询到一次成功后就一直是成功的
			queryPointOnceSucceed = true;
			// Non-positive points show as zero, e.g. -5 gives 0.
			myGuazi = model.point > 0 ? model.point : 0;
			tvGuaziCount.setText("" + myGuazi);
			// The adapter is null when a balance arrives before show has created it.
			if (mGiftListAdapter != null) {
				checkBalance(mSelectedPosition);
			}
		}
	}
	
	/**
	 * 打赏任务的回调
	 */
	private IRemoteBaseListener createRewardTaskListener = new IRemoteBaseListener() {

		@Override
		public void onSystemError(int requestType, MtopResponse response,
				Object obj) {
			// Every failure path clears the in-flight flag and restores clicks before reporting
			// the stored activity id.
			mSendingTask = false;
			if (btnConfirm != null) {
				btnConfirm.setClickable(true);
			}
			if (mOnSendGiftListener != null) {
				mOnSendGiftListener.onError(((RewardTaskBusiness)obj).getActivityId());
			}
		}

		@Override
		public void onSuccess(int requestType, MtopResponse response, BaseOutDo data,
				Object obj) {
			mSendingTask = false;
			if (btnConfirm != null) {
				btnConfirm.setClickable(true);
			}
			if (data instanceof RewardTaskResponse) {
				RewardTaskResponse rep = (RewardTaskResponse) data;
				if (rep.getData() != null) {
					RewardResult result = ((RewardTaskResponse.RewardResultObject) rep.getData()).result;
					// The returned point string replaces the balance, e.g. "120" sets 120 and
					// re-checks the button; an unparsable value keeps the old balance and is
					// logged.
					if (!TextUtils.isEmpty(result.point)) {
						try {
							myGuazi = Long.parseLong(result.point);
							tvGuaziCount.setText("" + myGuazi);
							checkBalance(mSelectedPosition);
						} catch (Exception e) {
							Log.e("GiftPopupWindow", "createRewardTask parse point error", e);
						}
					}

					// The count is reduced even when the point string was empty or unparsable.
					mSendingGift.customGiftInfoModel.reduce();
					if (mOnSendGiftListener != null) {// 回调
						mOnSendGiftListener.onSuccess(result.activityId);
					}
				} else {
					if (mOnSendGiftListener != null) {
						mOnSendGiftListener.onError(((RewardTaskBusiness)obj).getActivityId());
					}
				}
				// Redraws the grid so the reduced count and selection state show.
				mGiftListAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onError(int requestType, MtopResponse response, Object obj) {
			mSendingTask = false;
			if (btnConfirm != null) {
				btnConfirm.setClickable(true);
			}
			if (mOnSendGiftListener != null) {
				mOnSendGiftListener.onError(((RewardTaskBusiness)obj).getActivityId());
			}
		}

	};

	public void onResume() {
		// Only a return from the recharge screen triggers a new balance query.
		if (leaveForRecharge) {
			requestRewardPoint();
		}
	}

	public void onDestroy() {
		// Drops both outer listeners so no callbacks reach them after destruction.
		if (mRewardTaskBusiness != null) {
			mRewardTaskBusiness.destroy();
		}
		mOnSendGiftListener = null;
		mOnDismissListener = null;
		if (mGiftListAdapter != null) {
			mGiftListAdapter.onDestroy();
		}
	}
}
