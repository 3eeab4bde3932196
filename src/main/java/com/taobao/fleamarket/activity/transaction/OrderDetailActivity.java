/*
 * Shows the detail screen for one trade order. It reads an order id and an optional role from the
 * launching intent, or the id from a scheme URI in parseSchemeIntent. It fetches the full trade
 * through the trade service, settles the viewer's role and a Flow for it, and fills the state,
 * user, item, order, operation, share, logistics and attention views. If no Flow matches, it opens
 * a web page for the order and closes instead. While the screen lives, notification-center
 * observers refresh it on trade close, payment, logistics and price edits. On finish it hands the
 * latest Trade back to the caller as its result.
 */
package com.taobao.fleamarket.activity.transaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.person.datamanager.ITradeService;
import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.activity.person.datamanager.TradeServiceImpl;
import com.taobao.fleamarket.activity.person.datamanager.logistics.ILogisticsService;
import com.taobao.fleamarket.activity.person.datamanager.logistics.LogisticsServiceImpl;
import com.taobao.fleamarket.activity.person.tradestatue.TradeStatus;
import com.taobao.fleamarket.activity.transaction.model.Flow;
import com.taobao.fleamarket.activity.transaction.model.Role;
import com.taobao.fleamarket.activity.transaction.view.Attentions;
import com.taobao.fleamarket.activity.transaction.view.ItemInfo;
import com.taobao.fleamarket.activity.transaction.view.LogisticsInfo;
import com.taobao.fleamarket.activity.transaction.view.OrderInfo;
import com.taobao.fleamarket.activity.transaction.view.OrderOperations;
import com.taobao.fleamarket.activity.transaction.view.OrderState;
import com.taobao.fleamarket.activity.transaction.view.ShareInfo;
import com.taobao.fleamarket.activity.transaction.view.UserInfo;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.taobao.statistic.TBS;

@XContentView(R.layout.order_detail)
@PageName("Orderdetail")
public class OrderDetailActivity extends BaseFragmentActivity implements CommonPageStateView.ActionExecutor{
	/**
	 * Bundle keys shared by createIntent, the id-only startActivity and restoreStateAndParams;
	 * parseSchemeIntent reads the same "id" as a URI query parameter.
	 */
	private static final String INTENT_PARAM_ORDER_ID = "id";
	private static final String INTENT_PARAM_ROLE = "role";
	/**
	 * setTradeInfoBack stores the Serializable Trade under this key and returns it with result
	 * code RESULT_TRADE_INFO when the screen finishes.
	 */
	public static final String LATEST_TRADE_INFO = "latest_trade_info";
	public static final int RESULT_TRADE_INFO = 0x2;
	/**
	 * Request code used only when the id-only startActivity is launched from an Activity, so that
	 * caller's onActivityResult can tell this screen's result apart.
	 */
	public static final int DEFAULT_ORDER_DETAIL_STARTER = 0x1;
	/**
	 * These view fields stay null until XUtil.injectActivity runs in onCreate.
	 */
	@XView(R.id.user_info)
	private UserInfo mUserInfoView;
	@XView(R.id.item_info)
	private ItemInfo mItemInfoView;
	@XView(R.id.order_info)
	private OrderInfo mOrderInfoView;
	@XView(R.id.operation)
	private OrderOperations mOrderOperationView;
	@XView(R.id.occupy_for_operation)
	private View mOccupyView;
	@XView(R.id.logistics_info)
	private LogisticsInfo mLogisticsInfoView;
	@XView(R.id.share_info)
	private ShareInfo mShareInfoView;
	@XView(R.id.attentions)
	private Attentions mAttentionsView;
	@XView(R.id.order_state)
	private OrderState mOrderStateView;
	@XView(R.id.page_state)
	private CommonPageStateView mPageState;
	/**
	 * Set from the intent when a role was passed; otherwise recognizeRole sets it on the first
	 * load. It then keeps that value on later refreshes, because recognizeRole returns an existing
	 * role unchanged.
	 */
	private Role mCurrentRole;
	/**
	 * A null Flow after loading sends the user to the web order page instead of the native views.
	 */
	private Flow mCurrentFlow;
	private String mOrderId;
	/**
	 * Stays null until a load succeeds. priceChanged patches it in place, and setTradeInfoBack
	 * returns it, possibly still null.
	 */
	private Trade mTradeInfo;
	private Observer mTradeClosedObserver;
	private Observer mPriceChangedObserver;
	private Observer mOrderPaiedObserver;
	private Observer mLogisticsChangedObserver;

	/**
	 * These services must be set by the time loadData runs in onCreate, because updateOrderInfo
	 * and getAttention call mTradeService directly.
	 */
	@DataManager(TradeServiceImpl.class)
	private ITradeService mTradeService;
	@DataManager(LogisticsServiceImpl.class)
	private ILogisticsService mLogisticsService;

	/**
	 * called when the activity start
	 *
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts window feature requests before content is added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Injection must come before setActionExecutor, which dereferences the injected
		// mPageState.
		XUtil.injectActivity(this);
		mPageState.setActionExecutor(this);
		//解析业务参数
		try {
			// Any failure is logged and swallowed so that loadData still runs. An unknown role
			// name makes Role.valueOf throw, which leaves mCurrentRole null for recognizeRole to
			// decide. Without an order id, updateOrderInfo sends no request.
			restoreStateAndParams(savedInstanceState);
		} catch (Throwable e) {
			TBSUtil.errorLog("OrderDetailActivity.restoreStateAndParams", e);
		}

		// load data
		loadData();
		// Observers registered here are removed in onDestroy(), so each screen instance registers
		// exactly one set.
		initObserver();
	}

	@Override
	public void onDestroy() {
		destroyObserver();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Records a page-leave statistics event each time the screen pauses.
		TBS.Page.leave("page_order_detail_key");
	}

	@Override
	public void parseSchemeIntent(Intent intent) {
		// If reading the query parameter throws, the exception is ignored and mOrderId keeps its
		// previous value.
		if (intent != null && intent.getData() != null) {
			try {
				mOrderId = intent.getData().getQueryParameter(INTENT_PARAM_ORDER_ID);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Passing a role up front means recognizeRole reuses it instead of comparing the login user id
	 * with the trade's parties.
	 */
	public static void startActivityForBuyer(Context activity, String orderId) {
		startActivity(activity, orderId, Role.Buyer);
	}

	public static void startActivityForSeller(Context activity, String orderId) {
		startActivity(activity, orderId, Role.Seller);
	}

	/**
	 * This launcher sends no role, so the role is derived from the loaded trade. It goes through
	 * the private helper, which starts for a result when possible.
	 */
	public static void startActivity(Context activity, String orderId) {
		Intent intent = new Intent(activity, OrderDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(INTENT_PARAM_ORDER_ID, orderId);
		intent.putExtras(bundle);
		startActivity(activity, intent);
	}

	/**
	 * Unlike the id-only overload, this always uses a plain startActivity, so no result comes back
	 * to the caller.
	 */
	public static void startActivity(Context activity, String orderId, Role role) {
		activity.startActivity(createIntent(activity, orderId, role));
	}

	/**
	 * create intent for order detail
	 *
	 * @param activity
	 * @param orderId
	 * @param role
	 * @return
	 */
	public static Intent createIntent(Context activity, String orderId, Role role) {
		Intent intent = new Intent(activity, OrderDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(INTENT_PARAM_ORDER_ID, orderId);
		// A null role leaves the key out; restoreStateAndParams then leaves mCurrentRole unset.
		// The stored name is later converted back with Role.valueOf.
		if (role != null) {
			bundle.putString(INTENT_PARAM_ROLE, role.getName());
		}
		intent.putExtras(bundle);
		return intent;
	}

	private static void startActivity(Context activity, Intent intent) {
		// Only an Activity can start for a result; other contexts, such as an application context,
		// fall back to a plain start.
		if (activity instanceof Activity) {
			((Activity)activity).startActivityForResult(intent, DEFAULT_ORDER_DETAIL_STARTER);
		} else {
			activity.startActivity(intent);
		}

	}

	/**
	 * read model data from the bundle or intent in the params
	 *
	 * @param savedInstanceState
	 */
	private void restoreStateAndParams(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				mOrderId = bundle.getString(INTENT_PARAM_ORDER_ID);
				String role = bundle.getString(INTENT_PARAM_ROLE);
				// An empty role string counts the same as a missing one.
				if (!StringUtil.isEmptyOrNullStr(role)) {
					mCurrentRole = Role.valueOf(role);
				}
			}
		}
	}

	/**
	 * load data
	 */
	private void loadData() {
		updateOrderInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title bar is set up again on every resume, routing its back and right clicks to this
		// activity.
		updateActionBar();
	}

	@Override
	public void finish() {
		// The result must be set before super.finish for Android to deliver it, so every exit path
		// returns the latest trade.
		setTradeInfoBack();
		super.finish();
	}

	private void updateActionBar() {
		FishTitleBar titleBar = (FishTitleBar)findViewById(R.id.title_bar);
		titleBar.setTitle(getResources().getString(R.string.order_detail));
		titleBar.setBarClickInterface(this);
	}

	/**
	 * 返回键
	 */
	@Override
	public void onBarLeftClick() {
		finish();
	}

	/**
	 * 右键
	 */
	@Override
	public void onBarRightClick() {
		//empty
	}

	private void updateOrderInfo() {
		// With an empty or null id, nothing is requested and the page state is left untouched.
		if (!StringUtil.isEmptyOrNullStr(mOrderId)) {
			mTradeService.getTradeFullInfo(mOrderId, new CallBack<ITradeService.TradeFullInfo>(this) {
				@Override
				public void callBack(ITradeService.TradeFullInfo responseParameter) {
					// Success needs response, data and trade all non-null. Otherwise the page
					// shows its error state, plus a toast with the response's message when a
					// response object exists.
					if (responseParameter != null && responseParameter.data != null &&
							responseParameter.data.trade != null) {
						updateView(responseParameter.data.trade);
						mPageState.setPageCorrect();
					} else {
						mPageState.setPageError();
						//显示错误提示
						if (responseParameter != null) {
							Toast.makeText(OrderDetailActivity.this, responseParameter.getMsg(), Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			// Shows the loading state for the request just issued. The callback later switches it
			// to the correct or error state.
			mPageState.setPageLoading();
		}
	}

	private void updateView(Trade tradeInfo) {
		mTradeInfo = tradeInfo;
		// The role must be settled first, because Flow.getFlow picks the flow from both the trade
		// and the role.
		mCurrentRole = recognizeRole(tradeInfo);
		mCurrentFlow = Flow.getFlow(tradeInfo, mCurrentRole);
		// No flow exists for this trade and role pair, so the order is shown as a web page
		// instead.
		if (mCurrentFlow == null) {
			gotoOrderDetailH5(tradeInfo.bizOrderId);
		} else {
			updateView();
		}
	}

	private void gotoOrderDetailH5(String orderId) {
		WebHybridLauncher.startWithTitle(this, "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/odetail.htm?orderId=" + orderId, "订单详情");
		// finish also runs setTradeInfoBack, so the caller still receives this trade.
		finish();
	}

	private void updateView() {
		// Every section gets the same trade and flow. The operation view also receives
		// mOccupyView.
		mOrderStateView.fillOrderInfo(mTradeInfo, mCurrentFlow);
		mUserInfoView.fillUserInfo(mTradeInfo, mCurrentFlow);
		mItemInfoView.fillOrderInfo(mTradeInfo, mCurrentFlow);
		mOrderInfoView.fillOrderInfo(mTradeInfo, mCurrentFlow);
		mOrderOperationView.fillOrderInfo(mTradeInfo, mCurrentFlow, mOccupyView);
		updateShareInfoState(mTradeInfo);
		updateLogisticsState(mTradeInfo, mCurrentFlow);
		// Attentions come from a second asynchronous request, so that section fills in after the
		// others.
		getAttention(mTradeInfo, mCurrentFlow);
	}

	private void updateShareInfoState(Trade tradeInfo) {
		// Converts the raw status string to the enum before checking the role.
		TradeStatus currentStatus = TradeStatus.valueOf(tradeInfo.status);

		if (Role.Buyer.equals(mCurrentRole)) { //当前订单的角色为买家
			mShareInfoView.setVisibility(View.GONE);
		} else { //订单的角色为卖家
			// A seller sees the share section only in these three statuses, and only with a
			// positive total fee. For example, seller_to_send with totalFee "12.50" shows a tip of
			// "12.50" tagged with the order id, while "0" or an unparseable fee hides it.
			if (!currentStatus.equals(TradeStatus.seller_to_send) && !currentStatus.equals(TradeStatus.buyer_to_confirm)
					&& !currentStatus.equals(TradeStatus.trade_success)) {
				mShareInfoView.setVisibility(View.GONE);
			} else {
				try {
					Double price = Double.valueOf(tradeInfo.totalFee);
					if (price > 0) {
						mShareInfoView.setVisibility(View.VISIBLE);
						mShareInfoView.setShareTip(tradeInfo.totalFee);
						mShareInfoView.setTag(tradeInfo.bizOrderId);
					} else {
						mShareInfoView.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					mShareInfoView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * recognize the current role from order status and user info
	 * @param tradeInfo
	 * @return
	 */
	private Role recognizeRole(Trade tradeInfo) {
		Role currentRole;
		// For example, with no role passed and a login user id equal to sellerId, the role is
		// Seller. A logged-out user, or one who matches neither party, defaults to Buyer.
		if (mCurrentRole != null) {
			currentRole = mCurrentRole;
		} else {
			String userId = UserLoginInfo.getInstance().getUserId();
			if (!StringUtil.isEmptyOrNullStr(userId)) {
				if (StringUtil.isEqual(userId, tradeInfo.buyerId)) {
					currentRole = Role.Buyer;
				} else if (StringUtil.isEqual(userId, tradeInfo.sellerId)) {
					currentRole = Role.Seller;
				} else {
					currentRole = Role.Buyer;
				}
			} else {
				currentRole = Role.Buyer;
			}
		}
		return currentRole;
	}

	private void updateLogisticsState(Trade tradeInfo, Flow flow) {
		mLogisticsInfoView.updateLogisticsInfo(tradeInfo, flow);
	}

	/**
	 * 获取tradeReminds
	 */
	private void getAttention(Trade tradeInfo, Flow flow) {
		// The request is keyed by status, the flow's role, the express flag and the order id. A
		// null response leaves the attentions view as it was.
		mTradeService.tradeReminds(tradeInfo.status, flow.getRole(), flow.isByExpress(), tradeInfo.bizOrderId, new CallBack<ITradeService.TradeAttentions>(OrderDetailActivity.this) {
			@Override
			public void callBack(ITradeService.TradeAttentions responseParameter) {
				if (responseParameter != null) {
					mAttentionsView.fillAttentions(responseParameter.data);
				}
			}
		});
	}

	private void initObserver() {
		// Close, pay and logistics notifications all re-fetch the whole order and redraw every
		// section.
		mTradeClosedObserver = NotificationCenter.defaultCenter().addObserver("TRADE_CLOSE", new NotificationReceiver() {
			@Override
			public void receive(Notification notification) {
				updateOrderInfo();
			}
		});
		mPriceChangedObserver = NotificationCenter.defaultCenter().addObserver("TRADE_PRICE", new NotificationReceiver() {
			@Override
			public void receive(Notification notification) {
				priceChanged(notification);
			}
		});
		mOrderPaiedObserver = NotificationCenter.defaultCenter().addObserver("TRADE_PAY", new NotificationReceiver() {
			@Override
			public void receive(Notification notification) {
				updateOrderInfo();
			}
		});
		mLogisticsChangedObserver = NotificationCenter.defaultCenter().addObserver("TRADE_LOGISTICS", new NotificationReceiver() {
			@Override
			public void receive(Notification notification) {
				updateOrderInfo();
			}
		});
	}

	private void priceChanged(Notification notification) {
		if (notification != null) {
			// A price edit patches only the three fee fields and redraws only the item section,
			// with no new request. It is applied only when the edited trade's bizOrderId matches
			// the one on screen.
			Trade tradeInfo = (Trade)notification.userInfo().get("editPriceResult");
			if (tradeInfo != null && mTradeInfo != null && tradeInfo.bizOrderId.equals(mTradeInfo.bizOrderId)) {
				mTradeInfo.postFee = tradeInfo.postFee;
				mTradeInfo.totalFee = tradeInfo.totalFee;
				mTradeInfo.auctionPrice = tradeInfo.auctionPrice;
				mItemInfoView.fillOrderInfo(mTradeInfo, mCurrentFlow);
			}
		}
	}

	private void destroyObserver() {
		// Removes the four observers from initObserver. Without this, their receivers would keep
		// calling into a destroyed activity.
		NotificationCenter.defaultCenter().removeObserver(mTradeClosedObserver);
		NotificationCenter.defaultCenter().removeObserver(mPriceChangedObserver);
		NotificationCenter.defaultCenter().removeObserver(mOrderPaiedObserver);
		NotificationCenter.defaultCenter().removeObserver(mLogisticsChangedObserver);
	}

	/**
	 * 刷新整个界面
	 */
	@Override
	public void onActionRefresh() {
		// Called by the page-state view's refresh action, for example after a load error.
		updateOrderInfo();
	}

	private void setTradeInfoBack() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Puts mTradeInfo here even when it is null because no load has succeeded yet.
		bundle.putSerializable(LATEST_TRADE_INFO, mTradeInfo);
		intent.putExtras(bundle);
		setResult(RESULT_TRADE_INFO, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only when a started screen returns RESULT_OK with rate_success set to true. Any
		// other result leaves the displayed order unchanged.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				if (IntentUtils.getBooleanExtra(data, "rate_success", false)) {
					updateOrderInfo();
				}
			}
		}
	}
}
