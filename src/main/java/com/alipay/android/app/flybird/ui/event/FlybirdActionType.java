/*
 * Parses a server-sent JSON action description into one or more event types. `parseAction` is the
 * entry point: it records the source JSON, reads the optional "time" and "neec" values, and splits
 * "name" on ";" into one `EventType` per entry. Each entry is classified by matching it against
 * the "loc:" prefix constants. `resolveType` pulls a parenthesised argument list out of an entry
 * into `actionParams`, which `parseAction` then copies onto the event. Callers read the results
 * back through the getters after parsing, and `isDelayEventType` inspects the parsed array.
 */
package com.alipay.android.app.flybird.ui.event;

import android.text.TextUtils;

import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.util.LogUtils;

/**
 * 服务端解析而来的用户事件类型表示
 * 
 */
public class FlybirdActionType {

	public static final String ACTION_STRING_NONE = "loc:none";
	public static final String ACTION_STRING_EXIT = "loc:exit";
	public static final String ACTION_STRING_BACK = "loc:back";
	public static final String ACTION_STRING_BNCB = "loc:bncb";
	public static final String ACTION_STRING_BNVB = "loc:bnvb";
	public static final String ACTION_STRING_RELOAD = "loc:reload";
	public static final String ACTION_STRING_OPRENURL = "loc:openurl";
	public static final String ACTION_STRING_DISMISS = "loc:dismiss";
	public static final String ACTION_STRING_RETURNDATA = "loc:returnData";
	public static final String ACTION_STRING_SCANCARD = "loc:scancard";
	public static final String ACTION_STRING_READSMS = "loc:readsms";
	public static final String ACTION_STRING_OPENWEB = "loc:openweb";
	public static final String ACTION_STRING_SCAN = "loc:scan";
	public static final String ACTION_STRING_AUTH = "loc:auth";
	public static final String ACTION_STRING_WAPPAY = "loc:wappay";
	public static final String ACTION_STRING_SCANFACE = "loc:scanface";
	public static final String ACTION_STRING_SHOWTPL = "loc:showTpl";
	public static final String ACTION_STRING_READPHONENUM = "loc:readPhoneNum";
	public static final String ACTION_STRING_SHARE = "loc:share";
	public static final String ACTION_STRING_DESTROY = "loc:destroy";
	public static final String ACTION_STRING_OPERATION = "loc:operation";
	public static final String ACTION_STRING_PAY_NETWORK_ERROR = "loc:paynetworkerror";
	//全额付
	public static final String ACTION_STRING_FULLPAY = "loc:fullpay";
	public static final String ACTION_STRING_ALIPAY = "loc:alipay";

	/**
	 * Each constant carries its lowercase action word; the `params` slot lives on the enum
	 * constant itself, so whatever `setParams` stores is seen by every later user of that same
	 * constant until it is overwritten.
	 */
	public enum Type {
		Submit("submit"), None("none"), Redo("redo"), Back("back"), Bncb("bncb"), Bnvb("bnvb"), OpenUrl(
				"openurl"), Dismiss("dismiss"), Exit("exit"), ReturnData("returndata"), Scan(
				"scan"), Auth("auth"), ScanCard("scancard"), ReadSms("readsms"), OpenWeb("openweb"), WapPay(
				"wappay"), ShowTpl("showtpl"), ScanFace("scanface"), ReadPhoneNum(
				"readphonenum"), ReLoad("reload"), Share("share"), Destroy("destroy"), Operation(
				"operation"),

		Alipay("alipay"), PayNetworkError("paynetworkerror");

		private Type(String action) {
			mAction = action;
		}

		private String mAction;
		private String[] params;

		public String getmAction() {
			return mAction;
		}

		public String[] getParams() {
			return params;
		}

		public void setParams(String[] tempParams) {
			params = tempParams;
		}

	}

	/**
	 * 存储操作解析成的事件类型，可能的值如submit,redo,back,bncb,bnvb,openurl等
	 */
	private EventType[] eventTypes;

	/**
	 * Returns the array built by the last `parseAction` call or by the single-type constructor, or
	 * null when neither has run.
	 */
	public EventType[] getCurrent() {
		return eventTypes;
	}

	/**
	 * 是否为ajax事件
	 */
	private boolean ajax = false;

	/**
	 * 后台埋点字段结束码
	 */
	private int logFieldEndCode;

	/**
	 * 解析来源的JSON字符串
	 */
	private String actionData;

	public Object getSourceJson() {
		return null;
	}

	public int getmLogFieldEndCode() {
		return logFieldEndCode;
	}

	public void setmLogFieldEndCode(int mLogFieldEndCode) {
		this.logFieldEndCode = mLogFieldEndCode;
	}

	public String getActionData() {
		return actionData;
	}

	public void setActionData(String actionData) {
		this.actionData = actionData;
	}

	/**
	 * 延迟时间
	 */
	private int delayTime;

	/**
	 * 执行参数
	 */
	private String params;

	/**
	 * 此事件触发的为本地事件
	 */
	private boolean fromLocalEvent = false;

	/**
	 * 
	 * @return fromLocalEvent
	 */
	public boolean ismIsFromLocalEvent() {
		return fromLocalEvent;
	}

	public void setmIsFromLocalEvent(boolean mIsFromLocalEvent) {
		this.fromLocalEvent = mIsFromLocalEvent;
	}

	public int getDelayTime() {
		return delayTime;
	}

	public String getParams() {
		return params;
	}

	public void setIsAjax(boolean ajax) {
		this.ajax = ajax;
	}

	public boolean isAjax() {
		return ajax;
	}

	/**
	 * Inner class, so every instance is tied to the `FlybirdActionType` that created it; `mType`
	 * is public and is reassigned by `parseAction` after construction.
	 */
	public class EventType {

		public EventType(Type type) {
			mType = type;
		}

		private String action;
		private String[] params;
		public Type mType = null;

		/**
		 * @return the action
		 */
		public String getmAction() {
			return action;
		}

		/**
		 * @return the param
		 */
		public String[] getParams() {
			return params;
		}

		public void setParams(String[] tempParams) {
			params = tempParams;
		}
	}

	/**
	 * Holds the arguments from the most recent `resolveType` call; it is reset to null on each
	 * call, so it must be copied onto an event right after that call.
	 */
	private String[] actionParams;

	public String[] getActionParams() {
		return actionParams;
	}

	private String netErrorCode;

	public String getNetErrorCode() {
		return netErrorCode;
	}

	/**
	 * 空构造函数
	 */
	public FlybirdActionType() {

	}

	/**
	 * Builds a one-event action from a known type, copying whatever params are currently stored on
	 * that enum constant.
	 */
	public FlybirdActionType(Type exit) {
		eventTypes = new EventType[1];
		eventTypes[0] = new EventType(exit);
		eventTypes[0].setParams(exit.getParams());
	}

	public void setDelayTime(int time) {
		delayTime = time;
	}

	/**
	 * 从JSONObject中解析得到某个元素的用户事件格式的表示
	 * 
	 * @param parser
	 *            事件来源，可包含"action"子对象
	 * @return 解析得到的事件类型，无法解析时返回null
	 */
	public EventType[] parseAction(JSONObject parser) {
		// Uses the nested "action" object when present, otherwise treats the passed object itself
		// as the action.
		JSONObject resultJson = null;

		if (parser != null) {
			actionData = parser.toString();
			resultJson = parser.optJSONObject("action");
			if (resultJson == null) {
				resultJson = parser;
			}
		}

		EventType[] result = null;
		if (resultJson != null) {
			LogUtils.record(4, "phonecashiermsp#flybird",
					"FlybirdActionType.parseAction", resultJson.toJSONString());
			// Fields are read only when their keys are present, so earlier values survive a parse
			// whose JSON omits them.
			if (resultJson.has("time")) {
				delayTime = resultJson.optInt("time");
			}

			if (resultJson.has("neec")) {
				netErrorCode = resultJson.optString("neec");
			}

			if (resultJson.has("name")) {
				String actionString = resultJson.optString("name");
				// An empty name still yields one element, since "".split(";") returns [""]; that
				// entry falls through to the final branch and becomes Submit.
				String[] names = actionString.split(";");
				if (names != null) {
					eventTypes = new EventType[names.length];
					int namesLen = names.length;
					for (int i = 0; i < namesLen; i++) {
						// Exit is only a placeholder; every branch below overwrites `mType`.
						eventTypes[i] = new EventType(Type.Exit);
						if (ACTION_STRING_EXIT.equals(names[i])) {
							eventTypes[i].mType = Type.Exit;
						} else if (ACTION_STRING_BACK.equals(names[i])) {
							eventTypes[i].mType = Type.Back;
						} else if (names[i] != null
								&& names[i].startsWith(ACTION_STRING_BNCB)) {
							// `resolveType` is called for its side effect on `actionParams`; its
							// returned type is ignored here because the branch fixes the type
							// itself.
							resolveType(names[i]);
							eventTypes[i].mType = Type.Bncb;
							eventTypes[i].setParams(actionParams);
						} else if (names[i] != null
								&& names[i].startsWith(ACTION_STRING_BNVB)) {
							eventTypes[i].mType = Type.Bnvb;
						} else if (names[i] != null
								&& names[i].startsWith(ACTION_STRING_RELOAD)) {
							eventTypes[i].mType = Type.ReLoad;
						} else if (names[i] != null
								&& names[i].startsWith(ACTION_STRING_SHOWTPL)) {
							resolveType(names[i]);
							eventTypes[i].mType = Type.ShowTpl;
							eventTypes[i].setParams(actionParams);
						} else if (names[i] != null
								&& names[i].startsWith(ACTION_STRING_OPRENURL)) {
							resolveType(names[i]);
							eventTypes[i].mType = Type.OpenUrl;
							eventTypes[i].setParams(actionParams);
						} else if (names[i] != null
								&& names[i].startsWith(ACTION_STRING_DISMISS)) {
							eventTypes[i].mType = Type.Dismiss;
						} else if (names[i] != null
								&& names[i]
										.startsWith(ACTION_STRING_RETURNDATA)) {
							// The "params" value is stored on the outer object, not on the event,
							// so with several returnData entries the last one read wins.
							if (resultJson.has("params")) {
								params = resultJson.getString("params");
							}
							eventTypes[i].mType = Type.ReturnData;
						} else if (names[i] != null
								&& names[i].startsWith(ACTION_STRING_SCANCARD)) {
							eventTypes[i].mType = Type.ScanCard;
						} else if (names[i] != null
								&& names[i].startsWith(ACTION_STRING_READSMS)) {
							eventTypes[i].mType = Type.ReadSms;
						} else if (names[i] != null
								&& names[i].startsWith(ACTION_STRING_OPENWEB)) {
							// The arguments are parsed but not attached to the event, so they stay
							// only in `actionParams` and on the Submit enum constant.
							resolveType(names[i]);
							eventTypes[i].mType = Type.OpenWeb;
						} else if (names[i] != null
								&& names[i].startsWith(ACTION_STRING_WAPPAY)) {
							resolveType(names[i]);
							eventTypes[i].mType = Type.WapPay;
						} else if (names[i] != null
								&& names[i].startsWith(ACTION_STRING_SCANFACE)) {
							eventTypes[i].mType = Type.ScanFace;
						} else if (names[i] != null
								&& names[i].startsWith(ACTION_STRING_NONE)) {
							eventTypes[i].mType = Type.None;
						} else if (names[i] != null
								&& names[i].startsWith(ACTION_STRING_SHARE)) {
							resolveType(names[i]);
							eventTypes[i].mType = Type.Share;
						} else if (names[i] != null
								&& names[i].startsWith(ACTION_STRING_DESTROY)) {
							eventTypes[i].mType = Type.Destroy;
						} else if (names[i] != null
								&& names[i]
										.startsWith(ACTION_STRING_READPHONENUM)) {
							eventTypes[i].mType = Type.ReadPhoneNum;
						} else if (names[i] != null
								&& names[i]
										.startsWith(ACTION_STRING_PAY_NETWORK_ERROR)) {
							eventTypes[i].mType = Type.PayNetworkError;
						} else if (names[i] != null
								&& names[i].startsWith(ACTION_STRING_ALIPAY)) {
							eventTypes[i].mType = Type.Alipay;
						} else {
							// An entry that matches no known prefix but has parentheses takes its
							// type from `resolveType`: Operation, Scan or Auth by exact name,
							// otherwise Submit. For example, "loc:auth('x')" becomes Auth.
							if (names[i].indexOf("(") != -1
									&& names[i].indexOf(")") != -1) {
								eventTypes[i].mType = resolveType(names[i]);
								continue;
							}
							// With an "act" key, the name is replaced by the "name" field of a
							// nested "name" object, and only an exact "loc:exit" there is kept as
							// Exit.
							if (resultJson.has("act")) {
								names[i] = parser.optJSONObject("name")
										.optString("name");
								if (ACTION_STRING_EXIT.equals(names[i])) {
									eventTypes[i].mType = Type.Exit;
									continue;
								}
							}
							// Any remaining name containing "loc" is treated as None; everything
							// else, such as "/cashier/pay", becomes Submit.
							if (names[i].contains("loc")) {
								eventTypes[i].mType = Type.None;
							} else {
								eventTypes[i].mType = Type.Submit;
							}
						}
					}
					result = eventTypes;
				}
			}
		}
		return result;
	}

	/**
	 * 判断当前事件类型是否为延时事件类型，决定是否走async
	 * 
	 * @return 是延时事件类型返回true；否则返回false
	 */
	public boolean isDelayEventType() {
		// True only when exactly one event was parsed and it is Auth, for example from the single
		// name "loc:auth('a')".
		return (eventTypes != null && eventTypes.length == 1 && eventTypes[0].mType == Type.Auth);
	}

	/**
	 * 解析形如 act('p1','p2') 的事件名，参数存入actionParams
	 * 
	 * @param name
	 *            事件名
	 * @return 对应的事件类型，默认为Submit
	 */
	private Type resolveType(String name) {
		Type current = Type.Submit;
		actionParams = null;
		int open = name.indexOf("(");
		String act = open == -1 ? name : name.substring(0, open);
		// The argument text runs from after the first "(" up to the last character, on the
		// assumption that the name ends with ")".
		CharSequence params = open == -1 ? "" : name.subSequence(open + 1,
				name.length() - 1);
		// With no "(" or with "()", `actionParams` stays null.
		if (!TextUtils.isEmpty(params)) {
			String[] temArray = params.toString().split(",");
			actionParams = new String[temArray.length];
			for (int n = 0; n < temArray.length; n++) {
				String temp = temArray[n];
				if (temp.indexOf("'") != -1) {
					actionParams[n] = temp.replaceAll("'", "");
				} else {
					actionParams[n] = temp;
				}
			}
		}
		if (ACTION_STRING_OPERATION.equals(act))
			current = Type.Operation;
		if (ACTION_STRING_SCAN.equals(act))
			current = Type.Scan;
		if (ACTION_STRING_AUTH.equals(act))
			current = Type.Auth;
		// Stores the arguments on the shared enum constant as well, so `Type.getParams` reflects
		// the most recent parse of that type.
		current.setParams(actionParams);
		return current;
	}

}
