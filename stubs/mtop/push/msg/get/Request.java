package mtop.push.msg.get;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Request of the push server's mtop.push.msg.get call; its fields are the call's parameters. */
public class Request implements IMTOPDataObject {

    private String API_NAME = "mtop.push.msg.get";
    private String VERSION = "1.0";
    private String push_token;
    private String message_ids;

    public String getPush_token() {
        return push_token;
    }

    public void setPush_token(String push_token) {
        this.push_token = push_token;
    }

    public String getMessage_ids() {
        return message_ids;
    }

    public void setMessage_ids(String message_ids) {
        this.message_ids = message_ids;
    }
}
