package com.taobao.avplayer.model;

import com.alibaba.fastjson.JSONObject;

/**
 * The gateway's answer to a {@link DWRequest}: its data part.
 */
public class DWResponse {
    public JSONObject data;
}
