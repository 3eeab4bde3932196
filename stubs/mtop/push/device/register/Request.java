package mtop.push.device.register;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Request of the push server's mtop.push.device.register call; its fields are the call's parameters. */
public class Request implements IMTOPDataObject {

    private String API_NAME = "mtop.push.device.register";
    private String VERSION = "1.0";
    private String app_version;

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }
}
