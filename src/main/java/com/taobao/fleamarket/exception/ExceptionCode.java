/*
 * Error codes, each pairing a number with its message text; the comments group the numbers as
 * shared codes from 0 to 15, then 16, 17 and 32, and business codes from 256.
 */
package com.taobao.fleamarket.exception;

/**
 * 不同的模块错误码定义范围
 */
public enum ExceptionCode {

    // 公共错误码 0-15

    SUCCESS(0, "成功"),
    SERVER_CLOSED(1, "服务端关闭连接"),

    // 连接异常 2-15
    CONNECT_ERROR(2, "亲，无法连接网络,请检查网络!"),
    CONNECT_TIMEOUT(3, "亲~ 当前网络不太给力哦"),
    SOCKET_TIMEOUT(4, "亲~ 当前网络不太给力哦"),
    ENCODING_ERROR(5, "编码错误"),
    PROTOCOL_ERROR(6, "协议错误"),
    IO_ERROR(7, "数据读取错误"),

    PARAM_ERROR(8,"请求异常，请稍后再试"),
    UNKNOWN_ERROR(9, "服务器忙，请稍后再试"),

    GET_FAIL(16, "获取内容失败"),
    CONNECTION_ERROR(17, "亲~ 当前网络不太给力哦"),

    UI_RUN_ERR(32,"图层绘制异常"),

    // 业务错误码
    NEED_USER_LOGIN(256,"未登陆"),
    SESSION_EXPIRED(257,"亲,需要登陆才能进行此操作!");
    /**
     * Several constants share the same msg text, so tell them apart by code or by constant, not by
     * message.
     */
    public final int code;
    public final String msg;

    ExceptionCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }


}
