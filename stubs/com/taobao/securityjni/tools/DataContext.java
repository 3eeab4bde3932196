package com.taobao.securityjni.tools;

/** Which secret a security call uses: its index, extra bytes (e.g. the app key), category and type. */
public class DataContext {

    public int index;
    public byte[] extData;
    public int category;
    public int type;

    public DataContext(int index, byte[] extData) {
        this.index = index;
        this.extData = extData;
    }
}
