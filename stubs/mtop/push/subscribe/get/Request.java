package mtop.push.subscribe.get;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Request of the push server's mtop.push.subscribe.get call; its fields are the call's parameters. */
public class Request implements IMTOPDataObject {

    private String API_NAME = "mtop.push.subscribe.get";
    private String VERSION = "1.0";
    private String push_token;
    private String subscribe_list_type;
    private String s_token;

    public String getPush_token() {
        return push_token;
    }

    public void setPush_token(String push_token) {
        this.push_token = push_token;
    }

    public String getSubscribe_list_type() {
        return subscribe_list_type;
    }

    public void setSubscribe_list_type(String subscribe_list_type) {
        this.subscribe_list_type = subscribe_list_type;
    }

    public String getS_token() {
        return s_token;
    }

    public void setS_token(String s_token) {
        this.s_token = s_token;
    }
}
