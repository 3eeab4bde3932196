package mtop.push.subscribe.update;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Request of the push server's mtop.push.subscribe.update call; its fields are the call's parameters. */
public class Request implements IMTOPDataObject {

    private String API_NAME = "mtop.push.subscribe.update";
    private String VERSION = "1.0";
    private String push_token;
    private String status;
    private List msg_types;
    private String s_token;

    public String getPush_token() {
        return push_token;
    }

    public void setPush_token(String push_token) {
        this.push_token = push_token;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List getMsg_types() {
        return msg_types;
    }

    public void setMsg_types(List msg_types) {
        this.msg_types = msg_types;
    }

    public String getS_token() {
        return s_token;
    }

    public void setS_token(String s_token) {
        this.s_token = s_token;
    }
}
