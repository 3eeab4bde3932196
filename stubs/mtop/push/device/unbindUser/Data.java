package mtop.push.device.unbindUser;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Data of the push server's mtop.push.device.unbindUser answer. */
public class Data implements IMTOPDataObject {

    private String push_user_token;

    public String getPush_user_token() {
        return push_user_token;
    }

    public void setPush_user_token(String push_user_token) {
        this.push_user_token = push_user_token;
    }
}
