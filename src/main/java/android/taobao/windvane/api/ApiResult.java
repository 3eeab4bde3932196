/*
 * Collects string key/value pairs and writes them as a flat JSON object whose values are all
 * strings; the API classes pass this text back to the WebView.
 */
package android.taobao.windvane.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * API调用完成后返回给WebView的对象包装 <br>
 * 
 *
 */
public class ApiResult {
	/** JSON中Ret字段的成功结果字符串 **/
	public static final String SUCCESS = "SUCCESS";
	/** JSON中Ret字段的失败结果字符串 **/
	public static final String FAIL = "FAIL";
	/**
	 * The "ret" key shares this map with addData, so either call overwrites the other's value for
	 * that key. Because it is a HashMap, output order is not insertion order.
	 */
	protected Map<String, String> resultMap;

	public ApiResult() {
		resultMap = new HashMap<String, String>();
	}

	/**
	 * 向JSON中添加数据 <br>
	 * @param key 数据的Key值
	 * @param valueStr JSON中Key对应的value值，字符串格式。
	 */
	public void addData(String key, String valueStr) {
		// A null key or value is silently dropped, and a repeated key replaces the earlier value.
		if (key != null && valueStr != null) {
			resultMap.put(key, valueStr);
		}
	}

	/**
	 * 设置JSON中的返回值 <br>
	 * 对于Hybrid API而言，必须设置ret字段。<br>
	 * @param retStr 以{@link ApiResult#SUCCESS ApiResult.SUCCESS}和{@link ApiResult#FAIL ApiResult.FAIL}代表成功和失败
	 */
	public void setRet(String retStr) {
		if (retStr != null) {
			resultMap.put("ret", retStr);
		}
	}

	/**
	 * 打包ApiResult为JSON格式文本<br>
	 * @return 以JSON格式返回ApiResult中的数据
	 */
	public String toJson() {
		StringBuilder strBuff = new StringBuilder();
		strBuff.append("{");

		Set<Map.Entry<String, String>> entrys = resultMap.entrySet();
		for (Map.Entry<String, String> entry : entrys) {
			strBuff.append("\"");
			strBuff.append(entry.getKey());
			strBuff.append("\":\"");
			strBuff.append(entry.getValue());
			strBuff.append("\",");
		}

		String jsonStr = strBuff.toString();
		// Trims the trailing comma. For example, {ret=SUCCESS} builds {"ret":"SUCCESS", and
		// becomes {"ret":"SUCCESS"}. An empty map leaves just "{", so the result is {}. Keys and
		// values are copied in as they are.
		if (jsonStr.length() > 1) {
			jsonStr = jsonStr.substring(0, strBuff.length() - 1);
		}
		jsonStr += "}";
		return jsonStr;
	}
}
