package com.taobao.arpc;

import java.io.Serializable;

/**
 * What a patch file carries besides its code: its version, signature and MD5.
 */
public class DexInfo implements Serializable {
    private String version;
    private byte[] signature;
    private String md5;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
