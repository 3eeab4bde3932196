package com.taobao.login4android.constants;

/** The account server environment that login talks to. */
public enum LoginEnvType {
    DEV, PRE, ONLINE
}
