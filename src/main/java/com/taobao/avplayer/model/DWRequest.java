package com.taobao.avplayer.model;

import java.util.Map;

/**
 * One gateway request of the player: the api, its version and its parameters.
 */
public class DWRequest {
    public String apiName;
    public String apiVersion;
    public Map<String, String> paramMap;
    public Class<?> responseClass;
}
