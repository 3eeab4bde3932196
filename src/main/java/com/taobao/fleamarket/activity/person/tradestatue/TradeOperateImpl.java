/*
 * Carries out trade actions for one role, seller (SOLD) or buyer (BUY), fixed at construction:
 * most methods log a click event, then open a web page, activity or dialog, or call a trade
 * service. Paying and confirming receipt share one flow: doPay asks the trade service for payment
 * data, pay hands the first outer order id to the Alipay client, and PayListener reports the
 * result; on success payNotify posts a TRADE_PAY notification with the new status and follow-up
 * actions. The isPaying flag is shared along this flow so a second request is ignored while one is
 * running. Several methods that take a Trade null-check it and delegate to the String-id variant.
 */
package com.taobao.fleamarket.activity.person.tradestatue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.widget.TextView;

import com.alipay.android.app.pay.PayTask;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.fleamarket.activity.appraisal.AppraisalActivity;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.person.LogisticsDetailActivity;
import com.taobao.fleamarket.activity.person.TradesInfoPriceActivity;
import com.taobao.fleamarket.activity.person.TradesInfoShipActivity;
import com.taobao.fleamarket.activity.person.datamanager.DoPayData;
import com.taobao.fleamarket.activity.person.datamanager.ITradeService;
import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.activity.person.datamanager.TradeServiceImpl;
import com.taobao.fleamarket.activity.person.datamanager.person.PersonInfoService;
import com.taobao.fleamarket.activity.person.dialog.BuyCloseDialog;
import com.taobao.fleamarket.activity.person.dialog.CloseDialog;
import com.taobao.fleamarket.activity.person.dialog.LogisticDialog;
import com.taobao.fleamarket.activity.person.dialog.SellCloseDialog;
import com.taobao.fleamarket.activity.rate.WriteRateActivity;
import com.taobao.fleamarket.activity.rate.model.CreateRateParameters;
import com.taobao.fleamarket.activity.transaction.OrderDetailActivity;
import com.taobao.fleamarket.activity.transaction.model.Role;
import com.taobao.fleamarket.bean.PersonNotification;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.activity.BuildOrderActivity;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.detail.bean.ItemParams;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.message.activity.ChatActivity;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.AlipayUtils;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.jaltefen.message.bean.MessageSubject;
import com.jaltefen.message.bean.type.MessageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class TradeOperateImpl implements TradeOperateInterface {

	/**
	 * Used for toasts, dialogs and launches. pay casts it to Activity, so the payment path needs
	 * an Activity context; the service callbacks receive it only when it is one, otherwise null.
	 */
	private Context mContext;

	/**
	 * Role that picks refund URLs, page titles and the close dialog. With a value other than SOLD
	 * or BUY those branches yield an empty URL or no action.
	 */
	private AdapterType mType;

	/**
	 * Set once a payment request is sent. It is cleared by the failure branches of the callback
	 * and of pay, and by both PayListener outcomes.
	 */
	private boolean isPaying = false;

	/**
	 * The three keys below name the entries of the userInfo map that payNotify posts.
	 */
	public static final String PAY_KEY = "payKey";

	public static final String PAY_STATUE = "payStatue";

	public static final String PAY_RESULT_ACTION = "payResultAction";

	public TradeOperateImpl(Context mContext, AdapterType mType) {
		super();
		this.mContext = mContext;
		this.mType = mType;
	}

	@Override
	public void refund(String bizOrderId) {
		TBS.Adv.ctrlClicked(CT.Button, "Refund");

		StringBuilder sb = new StringBuilder();
		String title = "订单详情";
		if (mType == AdapterType.SOLD) {
			sb.append(EnvUtil.ENV_PROPERTIES.sellRefund(bizOrderId));
		} else if (mType == AdapterType.BUY) {
			sb.append(EnvUtil.ENV_PROPERTIES.buyRefund(bizOrderId));
			title = "申请退款";
		}

		WebHybridLauncher.startWithTitle(mContext, sb.toString(), title);
	}

	@Override
	public void refund(Trade trade) {
		if (null != trade) {
			refund(trade.bizOrderId);
		}
	}

	@Override
	public void refundDetail(String bizOrderId) {
		TBS.Adv.ctrlClicked(CT.Button, "RefundDetail");

		StringBuilder sb = new StringBuilder();
		if (mType == AdapterType.SOLD) {
			sb.append(EnvUtil.ENV_PROPERTIES.sellRefund(bizOrderId));
		} else if (mType == AdapterType.BUY) {
			sb.append(EnvUtil.ENV_PROPERTIES.buyRefund(bizOrderId));
		}

		WebHybridLauncher.startWithTitle(mContext, sb.toString(), "订单详情");
	}

	@Override
	public void editPrice(Trade trade) {
		TBS.Adv.ctrlClicked(CT.Button, "ModifyPrice");
		TradesInfoPriceActivity.startPriceActivity(mContext, trade);
	}

	@Override
	public void buyerToPay(String bizOrderId) {
		TBS.Adv.ctrlClicked(CT.Button, "Pay");

		// Type 0 asks for payment. got sends 1 for confirming receipt, and the server's payType
		// later decides which Alipay call runs.
		doPay(bizOrderId, 0);
	}

	@Override
	public void buyerToPay(Trade trade) {
		if (null != trade) {
			buyerToPay(trade.bizOrderId);
		}
	}

	@Override
	public void send(Trade trade) {
		TBS.Adv.ctrlClicked(CT.Button, "Delivery");

		new LogisticDialog().popLogisticDialog(mContext, trade);
	}

	@Override
	public void remindSend(String bizOrderId) {
		TBS.Adv.ctrlClicked(CT.Button, "ReminderSend");
		remind(bizOrderId, "提醒发货成功", "提醒发货失败");

	}

	@Override
	public void editShip(Trade trade) {
		TBS.Adv.ctrlClicked(CT.Button, "ModifyLogistics");
		TradesInfoShipActivity.startShipActivity(mContext, "修改物流", trade);
	}

	@Override
	public void got(String bizOrderId) {
		TBS.Adv.ctrlClicked(CT.Button, "ConfirmLogistics");
		doPay(bizOrderId, 1);
	}

	/**
	 * When a request is already running, the call is ignored.
	 */
	private void doPay(String bizOrderId, int type) {
		if (!isPaying) {

			Long orderId;
			try {
				// A null or non-numeric id makes Long.valueOf throw NumberFormatException, so the
				// method returns silently without setting isPaying.
				orderId = Long.valueOf(bizOrderId);
			} catch (NumberFormatException e) {
				return;
			}

			ITradeService iTradeService = DataManagerProxy.createProxy(
					ITradeService.class, TradeServiceImpl.class);
			Activity mActivity = null;
			if (mContext != null && mContext instanceof Activity) {
				mActivity = (Activity) mContext;
			}

			CallBack<ITradeService.DoPay> callBack = new CallBack<ITradeService.DoPay>(mActivity) {
				@Override
				public void callBack(ITradeService.DoPay responseParameter) {
					// With data present the flow continues in pay. Otherwise the server message,
					// or a generic message when it is empty, is shown and the flag is cleared so
					// the user can retry.
					if (responseParameter.data != null) {
						pay(responseParameter.data);
					} else {
						if (StringUtil.isEmptyOrNullStr(responseParameter
								.getMsg())) {
							Toast.showText(mContext, "请求出错，请稍后再试！");
						} else {
							Toast.showText(mContext,
									responseParameter.getMsg());
						}

						isPaying = false;
					}
				}

			};

			iTradeService.doPay(orderId, type, "", callBack);
			// Stays true after this point until pay, the callback's failure branch or PayListener
			// clears it.
			isPaying = true;
		}
	}

	@Override
	public void remindSend(Trade trade) {
		if (null != trade) {
			remindSend(trade.bizOrderId);
		}
	}

	/**
	 * The server's reason text is shown first, whatever the outcome.
	 */
	private void pay(DoPayData mData) {

		Toast.showText(mContext, mData.reason);
		// A refusal from the server ends the flow here and clears the flag.
		if (!mData.canPay) {
			isPaying = false;
			return;
		}

		// Only the first outer order id is used. A missing list or an empty first entry ends the
		// flow.
		if (null == mData.orderOutIds
				|| StringUtil.isEmptyOrNullStr(mData.orderOutIds.get(0))) {
			isPaying = false;
			return;
		}
		// payType 1 runs confirmGoods and 0 runs quickPay. Any other value clears the flag with no
		// Alipay call.
		if (mData.payType.intValue() == 1) {
			AlipayUtils.confirmGoods((Activity) mContext, mData
					.orderOutIds.get(0), new PayListener(mData));
		} else if (mData.payType.intValue() == 0) {
			AlipayUtils.quickPay((Activity) mContext, mData
					.orderOutIds.get(0), new PayListener(mData));
		} else {
			isPaying = false;
			return;
		}
	}

	/**
	 * Keeps the payment data so a success can build the notification. Both callbacks clear
	 * isPaying, so another payment may then start.
	 */
	private class PayListener implements PayTask.OnPayListener {

		private DoPayData mData;

		PayListener(DoPayData mData) {
			this.mData = mData;
		}

		@Override
		public void onPaySuccess(Context context, String result, String message,
				String extra) {
			if (!StringUtil.isEmptyOrNullStr(message)) {
				Toast.showText(context, message);
			} else {
				Toast.showText(context, "支付成功");
			}
			payNotify(mData);
			isPaying = false;
		}

		@Override
		public void onPayFailed(Context context, String result, String message,
				String extra) {
			if (!StringUtil.isEmptyOrNullStr(message)) {
				Toast.showText(context, message);
			} else {
				Toast.showText(context, "支付失败");
			}
			isPaying = false;
		}

	}

	/**
	 * userInfo is built when observers ask for it, from the captured payment data.
	 */
	private void payNotify(final DoPayData mData) {

		PersonNotification personNotification = new PersonNotification(
				"TRADE_PAY") {

			@NotNull
			@Override
			public Map<Object, Object> userInfo() {
				Map<Object, Object> userInfo = new HashMap<Object, Object>();
				// Without a first order id the posted map is empty. Example: payType 0 gives
				// PAY_KEY set to the order id, status seller_to_send and actions remind-seller and
				// refund; payType 1 gives trade_success with rate and view-cash.
				if (mData.orderIds != null
						&& !StringUtil.isEmptyOrNullStr(mData.orderIds.get(0))) {
					userInfo.put(PAY_KEY, mData.orderIds.get(0));
					if (mData.payType.intValue() == 0) {
						userInfo.put(PAY_STATUE,
								TradeStatus.seller_to_send.value);
						ArrayList<String> action = new ArrayList<String>();
						action.add(TradeAction.REMIND_SELLER_TO_SEND.key);// 提醒卖家发货
						action.add(TradeAction.REFUND.key);// 申请退款
						userInfo.put(PAY_RESULT_ACTION, action);
					} else if (mData.payType.intValue() == 1) {
						userInfo.put(PAY_STATUE,
								TradeStatus.trade_success.value);
						ArrayList<String> action = new ArrayList<String>();
						action.add(TradeAction.RATE.key);// 评价
						action.add(TradeAction.VIEW_CASH.key);// 查看钱款
						userInfo.put(PAY_RESULT_ACTION, action);
					}
				}
				return userInfo;
			}
		};
		NotificationCenter.defaultCenter().post(personNotification);
	}

	@Override
	public void got(Trade trade) {
		if (null != trade) {
			got(trade.bizOrderId);
		}
	}

	@Override
	public void examinationShip(Trade trade) {
		TBS.Adv.ctrlClicked(CT.Button, "ViewLogistics");
		LogisticsDetailActivity.startLogisticActivity(mContext, trade);
	}

	@Override
	public void itemDetail(String auctionId) {
		TBS.Adv.ctrlClicked(CT.Button, "ItemDetail");
		ItemParams itemParams = new ItemParams();
		itemParams.setItemId(auctionId);
		itemParams.setIsSnapshot(true);
		ItemDetailActivity.startActivity(mContext, itemParams);
	}

	@Override
	public void closeAuction(Trade trade) {

		CloseDialog dialog = null;
		if (mType == AdapterType.SOLD) {
			TBS.Adv.ctrlClicked(CT.Button, "CloseTradeBySeller");
			dialog = new SellCloseDialog();
		} else if (mType == AdapterType.BUY) {
			TBS.Adv.ctrlClicked(CT.Button, "CloseTradeByBuyer");
			dialog = new BuyCloseDialog();
		}

		if (null != dialog) {
			dialog.closePopDialog(mContext, trade);
		}
	}

	@Override
	public void wangWang(String itemId, String peerUserId, String userNick) {
		// Both peerUserId and itemId must be numeric strings, because Long.parseLong throws
		// NumberFormatException otherwise.
		MessageSubject ms = MessageSubject
				.createSendMessageSubject(MessageType.CHAT, UserLoginInfo
						.getInstance().getUserIdByLong(), Long
						.parseLong(peerUserId), Long.parseLong(itemId),
						userNick);
		mContext.startActivity(ChatActivity.createIntent(mContext, ms));
	}

	@Override
	public void orderDetail(String bizOrderId, AdapterType mType) {
		// The mType parameter shadows the field, so the caller's role decides which detail page
		// opens here.
		if (mType == AdapterType.SOLD) {
			TBS.Adv.ctrlClicked(CT.Button, "SoldOrderDetail");
			OrderDetailActivity.startActivity(mContext, bizOrderId, Role.Seller);
		} else if (mType == AdapterType.BUY) {
			TBS.Adv.ctrlClicked(CT.Button, "BuyOrderDetail");
			OrderDetailActivity.startActivity(mContext, bizOrderId, Role.Buyer);
		}
	}

	/**
	 * A null remainTime gives an empty Spanned. The value is split into whole days (86400) and
	 * leftover whole hours (3600); minutes are dropped.
	 */
	@Override
	public Spanned getCountDown(int status, Long remainTime) {

		Spanned spanned = null;
		if (null == remainTime) {
			spanned = Html.fromHtml("");
			return spanned;
		}

		int day = (int) Math.floor(remainTime / 86400L); // 天
		remainTime = remainTime % 86400L;

		int hour = (int) Math.floor(remainTime / 3600L); // 时

		String countStr = "";

		// Example: 90000 gives day 1 with 3600 left, so hour 1 and "1天1时". 7200 gives "2时", and
		// 3000 gives an empty string because day and hour are both 0.
		if (day != 0 && hour != 0) {
			countStr = "还剩<font color=\"#ff4444\">" + day
					+ "</font>天<font color=\"#ff4444\">" + hour
					+ "</font>时";
		} else if (day == 0 && hour != 0) {
			countStr = "还剩<font color=\"#ff4444\">" + hour + "</font>时";
		} else if (day != 0) {
			countStr = "还剩<font color=\"#ff4444\">" + day + "</font>天";
		}

		spanned = Html.fromHtml(countStr);
		return spanned;
	}

	@Override
	public void remindBuyerConfirm(String bizOrderId) {
		TBS.Adv.ctrlClicked(CT.Button, "ReminderConfirm");
		remind(bizOrderId, "提醒收货成功", "提醒收货失败");

	}

	/**
	 * Shared by both reminders, with only the toast texts differing. A non-numeric id returns
	 * silently.
	 */
	private void remind(String bizOrderId, final String successTip,
			final String failTip) {

		Long orderId;
		try {
			orderId = Long.valueOf(bizOrderId);
		} catch (NumberFormatException e) {
			return;
		}

		Activity mActivity = null;
		if (this.mContext != null && this.mContext instanceof Activity) {
			mActivity = (Activity) this.mContext;
		}

		PersonInfoService.remind(orderId, new CallBack<ResponseParameter>(
				mActivity) {
			@Override
			public void callBack(ResponseParameter data) {
				// Only code "200", compared ignoring case, counts as success. On failure a
				// non-null server message takes priority over failTip.
				if ("200".equalsIgnoreCase(data.getCode())) {
					Toast.showText(mContext, successTip);
				} else {
					if (data.getMsg() != null) {
						Toast.showText(mContext, data.getMsg());
					} else {
						Toast.showText(mContext, failTip);
					}
				}
			}

		});
	}

	@Override
	public void remindBuyerConfirm(Trade trade) {
		if (null != trade) {
			remindBuyerConfirm(trade.bizOrderId);
		}
	}

	@Override
	public void moneyDirection(Trade trade) {
		TBS.Adv.ctrlClicked(CT.Button, "ViewCash");
		Uri uri;
		try {
			// The Alipay bill-detail URI carries trade.alipayNo as the trade number and is opened
			// with ACTION_VIEW.
			uri = Uri
					.parse("alipays://platformapi/startapp?appId=20000003&actionType=toBillDetails&tradeNO="
							+ trade.alipayNo);// 需要传入详情的支付包账单id
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showAliPayDialog();
		}
	}

	@Override
	public void buyNow(String itemId) {
		mContext.startActivity(BuildOrderActivity.createIntent(mContext, String.valueOf(itemId)));
	}

	/**
	 * Builds a plain text dialog with a 16sp message and 10dp padding. Its neutral button and a
	 * touch outside both close it.
	 */
	private void showAliPayDialog() {
		TextView textView = new FishTextView(mContext);
		textView.setText("亲，需要安装“支付宝手机版”才能查看哟~");
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		textView.setTextColor(0xff333333);
		int padding = DensityUtil.dip2px(mContext, 10f);
		textView.setPadding(padding, padding, padding, padding);

		AlertDialog dialog = new AlertDialog.Builder(mContext).setView(textView)
				.setNeutralButton("朕知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void sellerProcessRefund(Trade trade) {
		// Always uses the seller refund URL, whatever mType is.
		WebHybridLauncher.startWithTitle(mContext, EnvUtil.ENV_PROPERTIES.sellRefund(trade.bizOrderId), "卖家中心");
	}

	@Override
	public void buyerProcessRefund(Trade trade) {
		if (null != trade) {
			gotoOrderDetailH5(trade.bizOrderId);
		}
	}

	/**
	 * Opens the buyer refund URL under the order-detail title.
	 */
	private void gotoOrderDetailH5(String orderId) {
		String url = EnvUtil.ENV_PROPERTIES.buyRefund(orderId);
		WebHybridLauncher.startWithTitle(mContext, "" + url, "订单详情");
	}

    @Override
    public void gotoRate(Trade trade) {
        TBSUtil.ctrlClicked(mContext, "Rate");
        // Rating starts only when both the seller's and the buyer's rate status are present.
        if(trade.sellerRateStatus==null || trade.buyerRateStatus==null){
            return;
        }
        String userId = UserLoginInfo.getInstance().getUserId();
        Long orderId = Long.parseLong(trade.bizOrderId);

        // The last argument is 1 when the logged-in user is the trade's seller and 0 otherwise.
        CreateRateParameters parameters = new CreateRateParameters(0, orderId, StringUtil.isEqual(userId, trade.sellerId) ? 1 : 0);
        WriteRateActivity.startActivityForResult(mContext, parameters);
    }

    @Override
    public void checkRate(Trade trade) {
        TBSUtil.ctrlClicked(mContext, "ViewRate");
        String userId = null;
        // Any exception from the login lookup leaves userId null, and then nothing is launched.
        try{
            userId = UserLoginInfo.getInstance().getUserId();
        }catch(Exception e){

        }
        if(userId!=null) {
            mContext.startActivity(AppraisalActivity.createIntent(mContext, trade.bizOrderId, userId));
        }
    }

    /**
     * The branch is chosen by matching the logged-in user to the trade's buyer or seller, not by
     * mType. Nothing happens when the user is not logged in or is neither party.
     */
    public void processRefund(Trade trade) {
        if (null != trade && UserLoginInfo.getInstance().isLogin()) {

            if (StringUtil.isEqual(UserLoginInfo.getInstance().getUserId(), trade.buyerId)) {
                buyerProcessRefund(trade);
            } else if (StringUtil.isEqual(UserLoginInfo.getInstance().getUserId(), trade.sellerId)) {
                sellerProcessRefund(trade);
            }

        }
    }

	@Override
	public AdapterType getAdapterType() {
		return mType;
	}
}
