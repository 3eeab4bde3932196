package com.taobao.android.remoteobject.clientapi;

/**
 * The JSON reply of the client api: a code, its message and the data.
 */
public class ClientApiBaseReturn {

    /** The codes of a reply; a code that is none of them reads as UNKNOWN. */
    public enum ClientApiRetCode {
        OK(200),
        BAD_REQUEST(400),
        UNAUTHORIZED(401),
        FORBIDDEN(403),
        NOT_FOUND(404),
        SERVER_ERROR(500),
        UNKNOWN(-1);

        private final int code;

        ClientApiRetCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static ClientApiRetCode valueOf(int code) {
            for (ClientApiRetCode retCode : values()) {
                if (retCode.code == code) {
                    return retCode;
                }
            }
            return UNKNOWN;
        }
    }

    private int code;
    private String msg;
    private String desc;
    private Object data;

    public ClientApiRetCode getRetCode() {
        return ClientApiRetCode.valueOf(code);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /** The description the server gives of the reply. */
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
