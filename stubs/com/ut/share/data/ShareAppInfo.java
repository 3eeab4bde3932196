// Stand-in for the share SDK: one entry of the share menu.
package com.ut.share.data;

import com.ut.share.SharePlatform;
import com.ut.share.executor.Executor;

public class ShareAppInfo {
    private SharePlatform spt;
    private String name;
    private Executor executor;

    public SharePlatform getSpt() {
        return spt;
    }

    public void setSpt(SharePlatform spt) {
        this.spt = spt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Executor getExecutor() {
        return executor;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }
}
