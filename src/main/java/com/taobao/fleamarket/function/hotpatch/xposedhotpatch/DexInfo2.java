/*
 * Serializable wrapper around a DexInfo. It delegates version, MD5 and signature to that DexInfo
 * and keeps the patch type itself. HotPatchManager reads one back from storage under
 * BUNDLE_DEX_INFO and loads only patches whose type is "1".
 */
package com.taobao.fleamarket.function.hotpatch.xposedhotpatch;

import com.taobao.arpc.DexInfo;

import java.io.Serializable;

public class DexInfo2 implements Serializable {
    /**
     * Every accessor except the patch-type ones goes through this object, so a null info makes
     * them throw.
     */
    private DexInfo mInfo;

    private String patchType;

    public DexInfo2(DexInfo info) {
        mInfo = info;
    }

    public String getPatchType() {
        return patchType;
    }

    public void setPatchType(String patchType) {
        this.patchType = patchType;
    }

    public void setSignature(byte[] signature) {
        mInfo.setSignature(signature);
    }

    public String getVersion() {
        return mInfo.getVersion();
    }

    public void setVersion(String version) {
        mInfo.setVersion(version);
    }

    public String getMd5() {
        return mInfo.getMd5();
    }

    public byte[] getSignature() {
        return mInfo.getSignature();
    }

    public void setMd5(String md5) {
        mInfo.setMd5(md5);
    }

}
