package mtop.push.device.unbindUser;

import mtopsdk.mtop.domain.BaseOutDo;

/** Answer of the push server's mtop.push.device.unbindUser call. */
public class Response extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
