/*
 * Sends MTOP requests and reports the outcome through an IMtopRequestCallback. request reads
 * API_NAME and s_token from the input object's fields by reflection. It then runs an asynchronous
 * API call whose response goes through AgooMtopConnectHelper and is mapped to onSuccess or
 * onFailure. For the subscribe update API, the request data string is rewritten before sending.
 */
package android.taobao.agoo.taosdk.imp;

import android.taobao.agoo.i.IMtopRequest;
import android.taobao.agoo.i.IMtopRequestCallback;
import android.taobao.agoo.util.AgooLog;
import mtopsdk.mtop.domain.BaseOutDo;
import android.taobao.apirequest.ApiProxy;
import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.apirequest.MultiTaskAsyncDataListener;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;

public class MtopRequestImp implements IMtopRequest {

	private static MtopRequestImp sInstance;

	private MtopRequestImp() {
	}

	public static MtopRequestImp getInstance() {
		if (null == sInstance) {
			sInstance = new MtopRequestImp();
		}
		return sInstance;
	}

	/**
	 * Overrides how a parsed output object becomes an ApiResult, so MTOP ret codes become errCode
	 * and errDescription.
	 */
	class AgooMtopConnectHelper extends MTOPConnectorHelper {

		public AgooMtopConnectHelper(Class<?> outputDOClass) {
			super(outputDOClass);
		}

		public AgooMtopConnectHelper(Class<?> outputDOClass, String baseUrl) {
			super(outputDOClass, baseUrl);
		}

		@Override
		protected ApiResult object2ApiResult(Object o) {
			ApiResult result = null;
			// A null or non-BaseOutDo object gives an ApiResult built with -1000 instead of 200.
			if (null != o && o instanceof BaseOutDo) {
				BaseOutDo out = (BaseOutDo) o;
				result = new ApiResult(200);
				result.data = out;
				String[] ret = out.getRet();
				if (null != ret && ret.length > 0) {
					ApiResponse response = new ApiResponse();
					// parserRet splits the ret strings, and the result's errCode and errInfo are
					// copied into the ApiResult read later by onDataArrive.
					response.parserRet(ret);
					result.errCode = response.errCode;
					result.errDescription = response.errInfo;
				} else {
					// With no ret entries the code is overwritten from 200 to -1000, though data
					// still holds the output.
					result.resultCode = -1000;
				}
			} else {
				result = new ApiResult(-1000);
			}
			return result;
		}
	}

	/**
	 * responseClass sets the parser for the reply; dataClass is not read in this method. A null
	 * input skips field scanning, so api and sid stay null.
	 */
	@Override
	public void request(Object input, Class<?> responseClass,
			Class<?> dataClass, final IMtopRequestCallback callback) {

		Class<?> c = null;
		Field[] fields = null;
		String api = null;
		String sid = null;
		if (null != input) {
			c = input.getClass();
			fields = c.getDeclaredFields();
			for (int i = 0; i < fields.length; ++i) {
				String name = fields[i].getName();
				Object value = null;

				// Skips marker and synthetic fields; value stays null for them and for fields that
				// fail to read, so the block below ignores them.
				if (!"NEED_ECODE".equalsIgnoreCase(name)
						&& name.indexOf("$") == -1
						&& !"serialVersionUID".equalsIgnoreCase(name)
						&& !"ORIGINALJSON".equalsIgnoreCase(name))
				{
					try {
						fields[i].setAccessible(true);
						value = fields[i].get(input);
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}

				}
				if (null != value) {
					try {
						// Strings are used as they are; for other values the quotes of the JSON
						// form are stripped.
						String str = value instanceof String ? (String) value
								: JSON.toJSONString(value).replace("\"", "");
						// Field names match case-insensitively; if more than one field matches,
						// the later one in declaration order wins.
						if ("API_NAME".equalsIgnoreCase(name)) {
							api = str;
						} else if ("s_token".equalsIgnoreCase(name)) {
							sid = str;
						}
					} catch (Throwable e) {
						AgooLog.Loge("ReflectUtil:",
								"convert() addDataParam exception.");
					}
				}
			}
		}
		final String strApi = api;

		ApiProxy proxy = new ApiProxy(null);
		// Installs the custom helper so the reply is mapped by object2ApiResult above.
		proxy.setMtopConnectHelper(new AgooMtopConnectHelper(responseClass));

		proxy.asyncApiCall(null, input, responseClass,
				new MultiTaskAsyncDataListener() {
					@Override
					public void onProgress(Object apicontext, String desc,
							int step, int max) {

					}

					@Override
					public void onDataArrive(Object apicontext, ApiResult res) {
						// isSuccess covers the transport and isApiSuccess the MTOP ret code; a
						// null res or transport failure becomes ERROR_NETWORK with a null message.
						if (null != res && res.isSuccess()) {
							if (res.isApiSuccess()) {
								BaseOutDo response = (BaseOutDo) res.data;
								callback.onSuccess(response.getData());
							} else {
								callback.onFailure(res.errCode,
										res.errDescription);
							}
						} else {
							callback.onFailure("ERROR_NETWORK", null);
						}
					}
				}, null, new ApiProxy.DataStrConvertor() {

					// For the subscribe update API, the msg_types array is sent as a single quoted string
					@Override
					public String convert(String dataStr) {
						String data = dataStr;
						// Example: {"msg_types":["a","b"],"k":1} becomes
						// {"msg_types":"['a','b']","k":1}. The text from after the key up to the
						// first ']' in the whole string has its double quotes made single and is
						// then wrapped in double quotes.
						if (!TextUtils.isEmpty(dataStr)
								&& TextUtils
										.equals(strApi,
												"mtop.push.subscribe.update")) {
							// Reset so that if the key or ']' is missing and substring throws,
							// null is returned instead of the original string.
							data = null;
							int start = dataStr.indexOf("msg_types\":");
							int end = dataStr.indexOf(']');
							try {
								String msgTypes = dataStr.substring(
										start + ("msg_types\":".length()),
										end + 1).replaceAll("\"", "'");
								msgTypes = "\"" + msgTypes + "\"";

								data = dataStr.substring(0, start)
										+ "msg_types\":" + msgTypes
										+ dataStr.substring(end + 1);

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						return data;
					}
				}, sid);
	}

}
