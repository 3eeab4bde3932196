package android.taobao.windvane.connect;

/** How one request is made: whether the answer's headers are returned, and its time-outs. */
public class ConnProperty {
    private boolean returnHead = true;
    private int timeoutMillis = 15000;

    public boolean isReturnHead() {
        return returnHead;
    }

    public void setReturnHead(boolean returnHead) {
        this.returnHead = returnHead;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }
}
