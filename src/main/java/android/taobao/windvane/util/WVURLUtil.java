package android.taobao.windvane.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * URL tool class.
 */
public class WVURLUtil {

    /**
     * js, css 파일인지 판단.
     * @param url 인터넷 주소.
     * @return 지정된 문자에 포함되어 있다면, true, 아니면 false 이다.
     */
    public static boolean isRes(String url) {
    	// Substring match anywhere in the url, query included; a null url throws.
    	return url.contains(".js") || url.contains(".css");
    }

    /**
     * 그림 파일인지 판단.
     * @param url 인터넷 주소
     * @return 지정된 문자에 포함되어 있다면, true, 아니면 false 이다.
     */
    public static boolean isImg(String url) {
    	return url.contains(".jpg") || url.contains(".webp") || url.contains(".png") || url.contains(".gif");
    }
    
    /**
     * 매개변수를 추가. 이미 같은 key가 있으면 url을 그대로 반환한다.
     */
    public static String addParam(String url, String key, String val) {
    	if(TextUtils.isEmpty(key) || TextUtils.isEmpty(val)) return url;
    	
    	String param = key + "=";
    	// Test on "?key=" or "&key="; the value is appended without encoding.
    	if(url==null || url.contains("?" + param) || url.contains("&" + param)) return url;
    	String params = url.contains("?") ? "&" : "?";
    	params += param;
    	params += val;
    	
    	// Parameters go before the fragment: "a?b=1#top" with c=2 gives "a?b=1&c=2#top".
    	int frag = url.indexOf("#");
    	if(frag!=-1) {
    		String urlPre = url.substring(0, frag);
    		String urlTail = url.substring(frag);
    		url = urlPre + params + urlTail;
    	} else {
    		url += params;
    	}
    	return url;
    }
    
    /**
     *  Map object를 매개변수 구문으로 변환해준다.
     *  매개변수 형태 : abc=1&def=2.
     *  형식이 완성되었다면 해당 url에 직접 추가할수 있다.
     */
    public static String toParamsStr(Map<String, String> map) {
    	if(map==null) return null;
    	StringBuilder sb = new StringBuilder();
    	for(Iterator<Map.Entry<String, String>> itr = map.entrySet().iterator(); itr.hasNext();) {
    		Map.Entry<String, String> entry = itr.next();
    		String key = entry.getKey();
    		String val = entry.getValue();
    		if(key!=null && val!=null) {
    			// The separator is added only when an entry precedes.
    			if(sb.length() > 0) sb.append("&");
    			sb.append(key).append("=");
    			sb.append(val);
    		}
    	}
    	return sb.toString();
    }
    
    /**
     * 전달 된 url 매개변수를 해석한다.
     * 지원하는 형식:
     *    www.taobao.com/a/b?c=d
     *    a=b&c=d.
     *    a=&b=&c=.
     * 처리 결과는 key/val 형식 Map에 있으며, URL 디코딩은 하지 않는다.
     * @return url이 비어 있으면 null, '?'가 없으면 빈 Map, 그 외에는 key/val 형식 Map을 반환한다.
     */
    public static Map<String, String> getParamMap(String url) {
    	if(TextUtils.isEmpty(url)) return null;
    	Map<String, String> map = new HashMap<String, String>();
    	int indexSep = url.indexOf("?");
    	if(indexSep == -1) return map;
    	String qStr = url.substring(indexSep + 1);
    	if(qStr.contains("#")) {
    		qStr = qStr.substring(0, qStr.indexOf("#"));
    	}
    	// "x?" yields one empty pair, mapped as ""="".
    	String[] paramsTmp = qStr.split("&");
    	for(String p: paramsTmp) {
    		// "a=b=c" maps a to "b"; a repeated key keeps the last value.
    		String[] sp = p.split("=", -1);
    		if(sp.length<2) {
    			map.put(sp[0], "");
    		} else {
    			map.put(sp[0], sp[1]);
    		}
    	}
    	return map;
    }
    
    /**
     * url에서 '?'나 '#' 이전의 경로를 얻는다. 끝의 '/'는 제거한다.
     * @param url url 문자열.
     * @return url이 비어 있으면 빈 문자열, 그 외에는 경로를 반환한다.
     */
    public static String getPath(String url) {
    	String urlPath;
		if(TextUtils.isEmpty(url)) {
			urlPath = "";
		} else {
			// '?' is checked first, so "a/b/?c#d" gives "a/b".
			if(url.contains("?")) {
				urlPath = url.substring(0, url.indexOf("?"));
			} else if(url.contains("#")) {
				urlPath = url.substring(0, url.indexOf("#"));
			} else {
				urlPath = url.substring(0);
			}
			
			if(urlPath.endsWith("/")) {
				urlPath = urlPath.substring(0, urlPath.length() - 1);
			}
		}
		return urlPath;
    }
    
    /**
     * 지정된 url 파라미터 key에 대한 value 얻기.
     * @param url url 문자열
     * @param key 매개 변수 key
     * @return 찾은 value, 없으면 null
     */
    public static String getParamVal(String url, String key) {
    	String val = null;
    	if(TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) return val;
    	
    	int qIndex = url.indexOf("?");
    	if(qIndex == -1) return val;
    	int fragIndex = url.indexOf("#", qIndex);
    	if(fragIndex == -1) fragIndex = url.length();
    	String query = "&" + url.substring(qIndex + 1, fragIndex);

    	String sep = "&" + key + "=";
    	// The key is found by searching "&key=" in the query prefixed with "&".
    	int begin = query.indexOf(sep);
    	if(begin == -1) return val;
    	begin += sep.length();
    	int end = query.indexOf("&", begin);
    	if(end == -1) {
    		val = query.substring(begin);
    	} else {
    		val = query.substring(begin, end);
    	}
    	return val;
    }

    /**
     * url 경로에서 접미사 추출.
     * 경로는 "?" 또는 "#" 이전 부분이다.
     * url이 비어 있거나 접미사가 없으면 "" 반환합니다.
     * @param url url 문자열
     * @return 경로의 접미사
     */
    public static String getSuffix(String url) {
    	String suffix;
        if(TextUtils.isEmpty(url)) return "";
        String path;
        if(url.contains("?")) {
        	path = url.substring(0, url.indexOf("?"));
        }else if(url.contains("#")) {
        	path = url.substring(0, url.indexOf("#"));
        } else {
        	path = url.substring(0);
        }
        // "a/b.min.js?x" gives "js"; a path without a dot gives "".
        int begin = path.lastIndexOf(".");
        if(begin == -1 || path.indexOf("/", begin) != -1) {
        	suffix = "";
        } else {
        	suffix = path.substring(begin + 1);
        }
        
    	return suffix;
    }

}
