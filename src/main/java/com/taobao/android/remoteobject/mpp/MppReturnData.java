package com.taobao.android.remoteobject.mpp;

import java.util.ArrayList;
import java.util.List;

/**
 * One reply of the push server: its type t and the contents st.
 */
public class MppReturnData {

    public enum Type {
        CONTENT,
        TIMEOUT,
        CLOSE,
        QUIT,
        UNKNOWN
    }

    private String t;
    private List<MppReturnContent> st = new ArrayList<MppReturnContent>();

    /** The type named by t, case ignored; UNKNOWN for anything else. */
    public Type getEnumType() {
        if (t != null) {
            for (Type type : Type.values()) {
                if (type.name().equalsIgnoreCase(t)) {
                    return type;
                }
            }
        }
        return Type.UNKNOWN;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public List<MppReturnContent> getSt() {
        return st;
    }

    public void setSt(List<MppReturnContent> st) {
        this.st = st;
    }
}
