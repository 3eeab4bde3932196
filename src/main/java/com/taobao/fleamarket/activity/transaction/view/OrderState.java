/*
 * Renders the header of an order detail screen from a Trade and a Flow. fillOrderInfo builds a row
 * of state labels separated by stretching dividers, picks a progress drawable from the node count
 * and current index, and shows the current node's tip plus a countdown text. The countdown seconds
 * come from the trade's timeout spec, chosen by which operations the current node allows. The
 * trade is kept in mTradeInfo so that a later layout pass can size the item picture to this view's
 * height and start loading it.
 */
package com.taobao.fleamarket.activity.transaction.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.activity.transaction.model.Flow;
import com.taobao.fleamarket.activity.transaction.model.Node;
import com.taobao.fleamarket.activity.transaction.model.Operation;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.ui.widget.FishImageView;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.EnumSet;

/**
 * 订单状态流程头部， 包括状态切换流程， 当前状态描述， 当前状态大图
 */
public class OrderState extends LinearLayout{

	/**
	 * Prefix of the drawable names looked up in setStateFlowPic, completed as prefix + node count
	 * + "_" + current index.
	 */
	private static final String ORDER_STATE_PIC_PREF = "order_state_";

	@XView(R.id.item_pic)
	private FishNetworkImageView mItemPic;
	
	@XView(R.id.state_flow)
	private LinearLayout mStateFlow;
	
	@XView(R.id.state_desc)
	private TextView mStateDesc;
	
	@XView(R.id.state_flow_pic)
	private FishImageView mStateFlowPic;
	
	@XView(R.id.state_tips)
	private TextView mStateTips;
	
	/**
	 * URL already handed to mItemPic; loadItemPic only loads while this is still null, so the
	 * picture is requested at most once per view.
	 */
	private String mAuctionPicUrl; 
	
	/**
	 * Set by fillOrderInfo; onLayout does nothing with the picture until this is non-null.
	 */
	private Trade mTradeInfo;
	
	public OrderState(Context context) {
		super(context);
		initView(context);
	}

	public OrderState(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public OrderState(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(final Context context) {
		LayoutInflater.from(context).inflate(R.layout.trade_order_state, this);
		XUtil.inject(this, this);
	}
	
	/**
	 * Stores the trade for onLayout, then fills the flow row, the progress picture and the tips;
	 * the item picture itself is loaded on a later layout pass, not here.
	 */
	public void fillOrderInfo(final Trade tradeInfo, final Flow flow) {
		mTradeInfo = tradeInfo;
		setStateFlow(flow);
		setStateFlowPic(flow);
		setTips(flow, tradeInfo);
	}
	
	private void setStateFlow(final Flow flow) {
		if (flow == null) {
			mStateFlow.setVisibility(View.GONE);
		} else {
			int nodeCount = flow.getNodeCount();
			// A single state needs no progress row, so zero or one node hides it.
			if (nodeCount <= 1) {
				mStateFlow.setVisibility(View.GONE);
			} else {
				// Clearing first lets fillOrderInfo be called again without duplicating labels.
				mStateFlow.removeAllViews();
				for (int i = 0; i < nodeCount; i++) {
					Node node = flow.getNodeAt(i);
					if (node != null) {
						// Dividers go only between labels: with 3 nodes, the labels at 0, 1 and 2
						// get dividers after 0 and 1.
						boolean needDivider = (i < nodeCount - 1);
						addState(node.getState(), node.isFinished(), needDivider);
					}
				}
				mStateFlow.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void addState(final String state, final boolean isFinished, final boolean needDivider) {
		TextView textView = new FishTextView(getContext());
		textView.setText(state);
		if (isFinished) {
			textView.setTextColor(getResources().getColor(R.color.order_detail_state_finished));
		} else {
			textView.setTextColor(getResources().getColor(R.color.order_detail_state_not_finished));
		}
		// The dimension resource is already in pixels, hence COMPLEX_UNIT_PX so it is not scaled a
		// second time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.order_detail_states));
		mStateFlow.addView(textView);
		if (needDivider) {
			View divider = new View(getContext());
			// A freshly created View has no layout params, so the null branch builds them; width 0
			// with weight 1 makes every divider take an equal share of the row's leftover width,
			// and the height is one pixel.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) divider.getLayoutParams();
			if (params == null) {
				params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			}
			params.width = 0;
			params.height = 1;
			params.weight = 1.0f;
			divider.setLayoutParams(params);
			mStateFlow.addView(divider);
		}
	}
	
	private void setStateFlowPic(final Flow flow) {
		int nodeCount = flow.getNodeCount();
		if (nodeCount <= 1) {
			mStateFlowPic.setVisibility(View.GONE);
		} else {
			int currentNodeIndex = flow.getCurrentNodeIndex();
			// 按节点总数和当前节点下标查找对应的状态图
			String picName = new StringBuilder()
					.append(ORDER_STATE_PIC_PREF).append(nodeCount).append("_").append(currentNodeIndex)
					.toString();
			int resId = getResources().getIdentifier(picName, "drawable", getContext().getPackageName());
			// getIdentifier returns 0 when no drawable has that name; the background is then left
			// as it was, yet the view is still made visible.
			if (resId != 0) {
				mStateFlowPic.setBackgroundResource(resId);
			}
			mStateFlowPic.setVisibility(View.VISIBLE);
		}
	}
	
	private void setTips(final Flow flow, final Trade tradeInfo) {
		// Without a current node neither the description nor the countdown is touched, so they
		// keep whatever they showed before.
		Node node = flow.getCurrentNode();
		if (node != null) {
			mStateDesc.setText(node.getTips());
			mStateDesc.setVisibility(View.VISIBLE);
			setTimeReminder(tradeInfo, node);
		}
	}
	
	private void setTimeReminder(final Trade tradeInfo, final Node node) {
		String timeReminder = node.getTimeReminder();
		if (StringUtil.isEmpty(timeReminder)) {
			mStateTips.setVisibility(View.GONE);
		} else {
			// Seconds left as chosen by getRestTime; a value of 0 or less, such as its -1 default,
			// leaves mStateTips as it was.
			long restTime = getRestTime(tradeInfo, node);//总共的秒数
			
			String timeRemindText = node.getTimeReminder();
			if (restTime > 0 && !StringUtil.isEmpty(timeRemindText)) {
				// Worked example: 90061 seconds gives day 1, the remainder 3661 gives hour 1, and
				// 90061 % 3600 = 61 gives minute 1, producing "1天1时1分后，" followed by the reminder
				// text.
				int day = (int) Math.floor(restTime / (60 * 60 * 24));//总共的天数
				Long temp = restTime % (60 * 60 * 24);
				
				int hour = (int) Math.floor(temp / (60 * 60));//剩余的小时数
				int minute = (int) Math.floor((restTime % (60 * 60)) / 60);//剩余的分钟数
				
				SpannableStringBuilder builder = new SpannableStringBuilder();
				int cursor = 0;
				if (day > 0) {
					cursor = append(day, "天", builder, cursor);
				}
				if (hour > 0) {
					cursor = append(hour, "时", builder, cursor);
				}
				// Zero units are skipped inside append, so 7200 seconds yields only "2时"; the
				// cursor returned by this last call is not needed.
				append(minute, "分", builder, cursor);
				
				builder.append("后，").append(node.getTimeReminder());
				mStateTips.setText(builder);
				mStateTips.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Appends a number and its unit and colours only the digits: the span runs from cursor to
	 * cursor + digit count, so cursor must equal the builder's length on entry, and the returned
	 * value is the new length.
	 */
	private int append(int time, String timeUnit, SpannableStringBuilder builder, int cursor) {
		if (time > 0) {
			String timeUnitText = Integer.toString(time);
			builder.append(timeUnitText);
			builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.order_detail_state_tips_highlight)), cursor, timeUnitText.length() + cursor, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			cursor += timeUnitText.length();
			
			builder.append(timeUnit);
			cursor += timeUnit.length();
		}
		return cursor;
	}
	
	/**
	 * Picks the deadline in seconds from the node's operations: price change or payment returns
	 * paymentSecs, buyer confirmation or its reminder returns confirmationSecs, otherwise rateSecs
	 * is used; a missing value is reported to TBS with the order id and the search falls through
	 * to the next check. No operations, or no timeout spec, gives -1.
	 */
	private long getRestTime(final Trade tradeInfo, final Node node) {
		long result = -1;
		
		EnumSet<Operation> operations = node.getAvailableOperations();
		
		if (operations == null || operations.size() == 0) {
			//非主要操作节点（如评价）， 不做提示
		} else {
			if (operations.contains(Operation.MODIFY_PRICE) || operations.contains(Operation.PAY)) {
				if (tradeInfo.timeoutSpecDO != null){
					if (tradeInfo.timeoutSpecDO.paymentSecs != null) {
						return tradeInfo.timeoutSpecDO.paymentSecs;
					} else {
						TBS.Adv.ctrlClicked(CT.Button, "NullPaymentSecs", 
								tradeInfo.bizOrderId);
					}
				}
			}
			if (operations.contains(Operation.REMIND_BUYER_TO_CONFIRM) || operations.contains(Operation.BUYER_CONFIRM)) {
				if (tradeInfo.timeoutSpecDO != null){
					if (tradeInfo.timeoutSpecDO.confirmationSecs != null) {
						return tradeInfo.timeoutSpecDO.confirmationSecs;
					} else {
						TBS.Adv.ctrlClicked(CT.Button, "NullConfirmationSecs", 
								tradeInfo.bizOrderId);
					}
				}
			}
			
			if (tradeInfo.timeoutSpecDO != null 
					&& tradeInfo.timeoutSpecDO.rateSecs != null) {
				result = tradeInfo.timeoutSpecDO.rateSecs;
			}
		}
		return result;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The picture's height is set to this view's own height (b - t) and its width to the
		// parent's before the children are laid out, so it fills the header.
		if (changed && mTradeInfo != null) {
			adjustAndLoadItemPic(b - t);
		}
		super.onLayout(changed, l, t, r, b);
		// Loading happens after super.onLayout so the picture already has its final size.
		if (changed && mTradeInfo != null) {
			loadItemPic(mTradeInfo.auctionPictUrl);
		}
	}
	
	private void adjustAndLoadItemPic(final int heightWidth) {
		ViewGroup.LayoutParams params = mItemPic.getLayoutParams();
		params.height = heightWidth;
		params.width = LayoutParams.MATCH_PARENT;
		mItemPic.setLayoutParams(params);
	}
	
	private void loadItemPic(String url) {
		// Requires a non-empty URL and no earlier load; once mAuctionPicUrl is set, later URLs are
		// ignored.
		if (!StringUtil.isEmpty(url)
				&& mAuctionPicUrl == null 
				&& !StringUtil.isEqual(mAuctionPicUrl, url)) {
			mAuctionPicUrl = url;
			mItemPic.setImageUrl(mAuctionPicUrl, ImageSize.FISH_SMALL_CARD);
		}
	}
}
