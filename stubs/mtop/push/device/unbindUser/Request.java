package mtop.push.device.unbindUser;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Request of the push server's mtop.push.device.unbindUser call; its fields are the call's parameters. */
public class Request implements IMTOPDataObject {

    private String API_NAME = "mtop.push.device.unbindUser";
    private String VERSION = "1.0";
    private String push_user_token;
    private String push_token;

    public String getPush_user_token() {
        return push_user_token;
    }

    public void setPush_user_token(String push_user_token) {
        this.push_user_token = push_user_token;
    }

    public String getPush_token() {
        return push_token;
    }

    public void setPush_token(String push_token) {
        this.push_token = push_token;
    }
}
