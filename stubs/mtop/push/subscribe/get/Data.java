package mtop.push.subscribe.get;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Data of the push server's mtop.push.subscribe.get answer. */
public class Data implements IMTOPDataObject {

    private String status;
    private List msg_types;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** Items bound to Subscibe when that class is in the build. */
    public List getMsg_types() {
        return mtop.push.Beans.bindList(msg_types, "android.taobao.agoo.client.DO.Subscibe");
    }

    public void setMsg_types(List msg_types) {
        this.msg_types = msg_types;
    }
}
