package mtop.push.msg.neww;

import mtopsdk.mtop.domain.BaseOutDo;

/** Answer of the push server's mtop.push.msg.new call. */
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
