package mtop.push.device.register;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Data of the push server's mtop.push.device.register answer. */
public class Data implements IMTOPDataObject {

    private String push_key;

    public String getPush_key() {
        return push_key;
    }

    public void setPush_key(String push_key) {
        this.push_key = push_key;
    }
}
