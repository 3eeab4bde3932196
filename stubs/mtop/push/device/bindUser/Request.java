package mtop.push.device.bindUser;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Request of the push server's mtop.push.device.bindUser call; its fields are the call's parameters. */
public class Request implements IMTOPDataObject {

    private String API_NAME = "mtop.push.device.bindUser";
    private String VERSION = "1.0";
    private String push_token;
    private String s_token;

    public String getPush_token() {
        return push_token;
    }

    public void setPush_token(String push_token) {
        this.push_token = push_token;
    }

    public String getS_token() {
        return s_token;
    }

    public void setS_token(String s_token) {
        this.s_token = s_token;
    }
}
