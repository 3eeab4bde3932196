package com.taobao.tao.powermsg.common;

/** A live-room message: its channel (g), type (b_3), id (j) and body bytes (k). */
public class b {

    public String g;
    public int b_3;
    public long j;
    public byte[] k;
}
