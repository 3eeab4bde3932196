package com.taobao.fleamarket.activity.person.datamanager;

import java.io.Serializable;
import java.util.List;

/**
 * A plain field bag filled from the response. Fields the server leaves out stay null, except the
 * primitives canBuy (false) and dapFreezeStatus (0), where a missing value looks the same as a
 * real one.
 */
public class Trade implements Serializable
{
	/** 买家手机淘宝用户id */
	public String buyerId;
	/** 买家昵称 */
	public String buyerNick;
	/** 买家电话！ */
	public String phone;
	/**
	 * 买家给卖家的评价状态,1表示已评价,0表示未评价.
	 */
	public Integer buyerRateStatus;
	
	/** 闲鱼订单bizOrderId V **/
	public String bizOrderId;
	public String bizType;
	
	/** 交易关闭原因. V **/
	public String closeReason;
	public String createTime;
	public String modifiedTime;
	
	/**
	 * 取消功能不区分买家或卖家,后台读取alipay那边的状态.
	 */
	public String notifyStatus;
	/**
	 * 卖家给买家的评价状态,1表示已评价,0表示未评价.
	 */
	public Integer sellerRateStatus;
	/**
	 * 买家和卖家可执行的动作,动作列表.
	 */
	public TradeAction tradeAction;
	/**
	 * 系统动作,只有promotion的staut才有.
	 */
	public String tipsType;
	
	public String logisticsOrderId;
	
	/**
	 * post快递费 元 
	 * serviceFee 手续费 单位元
	 */
	public String serviceFee;
	/**
	 * Money fields such as serviceFee, postFee, amount and totalFee are held as text, so any
	 * arithmetic must parse them first and cope with null.
	 */
	public String postFee;
	public String serviceRate;
	public String serviceIcon;
	/**
	 * 闲鱼订单状态.
	 */
	public Integer status;
	public String amount;
	public String buyAmount;
	
	/**
	 * 闲鱼物流状态信息.
	 */
	public String logisticsStatus;
	/**
	 * 买家展示文字，V
	 */
	public String logisticsStatusMsg;

	/**
	 * 卖家展示文字，V
	 */
	public String statusMsg;

	public String alipayNo;
	public String payOrderId;
	public String payStatus;

	/**
	 * 买家展示文字，V
	 */
	public String payStatusMsg;

	public String refundStatus;
	public String refundStatusMsg;
	/**
	 * 卖家商品id V
	 */
	public String auctionId;
	/**
	 * 商品标题.  V
	 */
	public String auctionTitle;
	/**
	 * 商品主图. V
	 */
	public String auctionPictUrl;
	/**
	 * 交易金额，需要乘以number
	 */    
	public String totalFee;
	/**
	 * 商品单价  V
	 */
	public String auctionPrice;
	/**
	 * 卖家id  V
	 */
	public String sellerId;
	/**
	 * 卖家昵称 V
	 */
	public String sellerNick;

	public LogisticsDo logisticsDO;
	/**
	 * 各阶段超时时间.
	 */
	public TimeoutSpecDO timeoutSpecDO;

	/**
	 * 支付宝支付快速退款标记
	 */
	public Boolean fastRefund;

	public boolean canBuy;
	public Boolean rateTimeOut;
	public long dapFreezeStatus;

	/** 接下来可以执行的动作 **/
	public static class TradeAction implements Serializable
	{
		/**
		 * Either list may be null when no actions are sent.
		 */
		public List<String> buyerActions;
		public List<String> sellerActions;
	}

	/**
	 * Static nested types hold no reference to a Trade instance, so each can be built or
	 * serialized on its own.
	 */
	public static class TimeoutSpecDO implements Serializable
	{
		/** 支付  秒(倒计时) 卖家提供单位转成毫秒再减掉mtop返回的当前时间. V **/
		public Long paymentSecs;
		/** 确认 秒  V **/
		public Long confirmationSecs;
		/** 评论 秒 V **/
		public Long rateSecs;
	}

	/** 收货人及物流信息 **/
	public static class LogisticsDo implements Serializable
	{
		public Boolean dummy;
		public String area;
		public String fullName;
		public String mobilePhone;
		public String post;
		public String prov;
		public String address;
		public String city;
		/**
		 * 闲鱼物流的快递公司.
		 */
		public String logisticsCompany;
		/**
		 * 闲鱼物流的物流单号.
		 */
		public String logisticsNo;
		/**
		 * 物流类型.
		 * free 包邮 express 快递
		 */
		public String logisticsType;
	}
}
