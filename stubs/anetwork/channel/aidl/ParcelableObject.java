package anetwork.channel.aidl;

/** An object handed along with a send, back to its listener. */
public class ParcelableObject {

    private final Object obj;

    public ParcelableObject(Object obj) {
        this.obj = obj;
    }

    public Object getObj() {
        return obj;
    }
}
