package android.taobao.windvane.util;

import java.util.Hashtable;
import java.util.Map;

/**
 * 매개변수 구성을 담당한다.
 */
public class Parameter {
    /**
     * 매개변수 캐싱.
     */
    private Hashtable<String, String> param = new Hashtable<String, String>();

    /**
     * 키, 값 매개변수 추가.
     * @param key   매개변수 key
     * @param value 매개변수 값 
     */
    public void putParam(String key, String value) {
        // Hashtable throws NullPointerException on a null key or value, so such pairs are logged
        // and dropped.
        if (key == null || value == null) {
            TaoLog.e(this.getClass().getName(),"putParam() key == null || value == null");
            return;
        }
        param.put(key, value);
    }

    /**
     * map 객체를 담아 매개변수를 추가.
     * @param p  매개변수 리스트
     */
    public void putParam(Map<String, String> p) {
        // A null map throws; entries whose key or value is not a String throw ClassCastException.
        Object[] param1 = p.entrySet().toArray();
        for (int i = 0; i < param1.length; i++) {
            String key = (String) ((Map.Entry<?, ?>) param1[i]).getKey();
            String value = (String) ((Map.Entry<?, ?>) param1[i]).getValue();
            // Unlike the single-pair version, null pairs here are skipped without a log.
            if(key==null || value==null) continue;
            param.put(key, value);
        }
    }

    /**
     * 매개변수를 지운다.
     */
    public void clearParam() {
        param.clear();
    }

    /**
     * 문자 매개변수 얻기.
     * @return 매개변수 문자열
     */
    public String toString() {
        // Keys and values are joined with no separator, e.g. {a=1, b=2} gives "a1b2" or "b2a1",
        // since Hashtable order is unspecified.
        StringBuilder paramStr = new StringBuilder();
        Object[] param1 = param.entrySet().toArray();
        for (int i = 0; i < param1.length; i++) {
            paramStr.append((String) ((Map.Entry<?, ?>) param1[i]).getKey());
            paramStr.append((String) ((Map.Entry<?, ?>) param1[i]).getValue());
        }
        return paramStr.toString();
    }

    /**
     * 중괄호로 감싼 매개변수 문자열을 얻기
     * @return 매개변수 문자열
     */
    public String toDataString() {
        StringBuilder paramStr = new StringBuilder();
        Object[] param1 = param.entrySet().toArray();
        paramStr.append("{");
        // One entry {a=1} gives {"a","1"}; keys and values are not escaped.
        for (int i = 0; i < param1.length; i++) {
            if (i > 0) {
                paramStr.append(",");
            }
            paramStr.append("\"");
            paramStr.append((String) ((Map.Entry<?, ?>) param1[i]).getKey());
            paramStr.append("\",");
            paramStr.append("\"");
            paramStr.append((String) ((Map.Entry<?, ?>) param1[i]).getValue());
            paramStr.append("\"");
        }
        paramStr.append("}");
        return paramStr.toString();
    }

    /**
     * key-value 엔트리 배열 얻기
     * @return Map.Entry 배열
     */
    public Object[] getKeyValueArray() {
        // Elements are Map.Entry objects; callers must cast them.
        return param.entrySet().toArray();
    }

    /**
     * 지정된 매개변수 key에 의한 값 얻기.
     * @param key 매개변수 값 key
     * @return 매개변수 값
     */
    public String getValue(String key) {
        return param.get(key);
    }

    /**
     * 지정된 매개변수 key가 들어있는지 판단한다.
     * @param key   매개변수 key
     * @return 매개변수 값이면 true, 아니면 false 이다.
     */
    public boolean containsKey(String key) {
        return param.containsKey(key);
    }

    /**
     * 매개변수 지우기
     * @param key   매개변수 key
     */
    public void remove(String key) {
        param.remove(key);
    }
}
