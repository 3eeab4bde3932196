package com.ali.user.mobile.rpc.exception;

/**
 * A failed call to the account gateway: a result code (0 to 13 for transport errors, the server's
 * resultStatus otherwise), its message, and the operation that was called.
 */
public class RpcException extends RuntimeException {
    private final int code;
    private final String msg;
    private String operationType;

    public RpcException(Integer code, String msg) {
        super(format(code, msg));
        this.code = code == null ? 0 : code;
        this.msg = msg;
    }

    public RpcException(String msg) {
        this(Integer.valueOf(0), msg);
    }

    private static String format(Integer code, String msg) {
        return "RpcException: [" + code + "]" + (msg == null ? "" : " " + msg);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String getMessage() {
        return operationType == null ? super.getMessage() : super.getMessage() + " (" + operationType + ")";
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
