package com.taobao.android.remoteobject.mpp;

/**
 * One pushed content: i names the subscription, v is its version, d the data.
 */
public class MppReturnContent {
    private String i;
    private Long v;
    private Object d;

    public String getI() {
        return i;
    }

    public void setI(String i) {
        this.i = i;
    }

    public Long getV() {
        return v;
    }

    public void setV(Long v) {
        this.v = v;
    }

    public Object getD() {
        return d;
    }

    public void setD(Object d) {
        this.d = d;
    }
}
