package mtop.push.msg.neww;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Request of the push server's mtop.push.msg.new call; its fields are the call's parameters. */
public class Request implements IMTOPDataObject {

    private String API_NAME = "mtop.push.msg.new";
    private String VERSION = "1.0";
    private int num;
    private String polling_mode;
    private String push_token;
    private String running_mode;
    private String type;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPolling_mode() {
        return polling_mode;
    }

    public void setPolling_mode(String polling_mode) {
        this.polling_mode = polling_mode;
    }

    public String getPush_token() {
        return push_token;
    }

    public void setPush_token(String push_token) {
        this.push_token = push_token;
    }

    public String getRunning_mode() {
        return running_mode;
    }

    public void setRunning_mode(String running_mode) {
        this.running_mode = running_mode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
