package com.alibaba.fastjson;

/** Thrown when text is not valid JSON or a value cannot be bound to the asked type. */
public class JSONException extends RuntimeException {

    public JSONException() {
    }

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
