package com.taobao.fleamarket.bean;

import java.util.Map;

/**
 * The answer of a TOP api: what, code and message as for every answer, and the error_response
 * object the api gives instead of data when it fails (its sub_code tells the cause).
 */
public abstract class TopBaseInfo extends BaseInfo {

    private Map<String, Object> error_response;
    private String sub_code;

    public Map<String, Object> getError_response() {
        return error_response;
    }

    public void setError_response(Map<String, Object> error_response) {
        this.error_response = error_response;
    }

    /** True when the api answered with an error_response. */
    public boolean isError() {
        return error_response != null;
    }

    /** The cause of the error: the answer's own sub_code, else that of its error_response. */
    public String getSub_code() {
        if (sub_code == null && error_response != null && error_response.get("sub_code") != null) {
            return String.valueOf(error_response.get("sub_code"));
        }
        return sub_code;
    }
}
