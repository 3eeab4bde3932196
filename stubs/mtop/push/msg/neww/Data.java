package mtop.push.msg.neww;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Data of the push server's mtop.push.msg.new answer. */
public class Data implements IMTOPDataObject {

    private List message_list;
    private int polling_interval;

    /** Items bound to Message when that class is in the build. */
    public List getMessage_list() {
        return mtop.push.Beans.bindList(message_list, "android.taobao.agoo.client.DO.Message");
    }

    public void setMessage_list(List message_list) {
        this.message_list = message_list;
    }

    public int getPolling_interval() {
        return polling_interval;
    }

    public void setPolling_interval(int polling_interval) {
        this.polling_interval = polling_interval;
    }
}
