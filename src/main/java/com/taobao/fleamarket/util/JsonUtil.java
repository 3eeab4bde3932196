package com.taobao.fleamarket.util;

import com.alibaba.fastjson.JSON;

/** Writes an object as JSON text; pretty gives the indented form. */
public class JsonUtil {

    public static String toJson(Object object, boolean pretty) {
        return JSON.toJSONString(object, pretty);
    }
}
