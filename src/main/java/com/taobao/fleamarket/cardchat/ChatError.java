/*
 * Enumerates chat error kinds, each carrying a numeric code, an English info text and a Chinese
 * description.
 */
package com.taobao.fleamarket.cardchat;

public enum ChatError {
    NONE(0, "no error", "正常"),
    NETWORK_EXCEPTION(1, "network exception", "网络异常"),

    ;


    public final int code;
    public final String info;
    public final String desc;

    ChatError(int code, String info, String desc) {
        this.code = code;
        this.info = info;
        this.desc = desc;
    }
}
