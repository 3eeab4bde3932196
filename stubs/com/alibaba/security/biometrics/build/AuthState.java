// Stand-in for the face check SDK: how far the check is.
package com.alibaba.security.biometrics.build;

public class AuthState {
    public static final int INIT = 0;
    public static final int DETECTING = 1;
    public static final int FINISHED = 2;

    private int state = INIT;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
