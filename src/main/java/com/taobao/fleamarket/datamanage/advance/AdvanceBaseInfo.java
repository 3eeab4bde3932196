/*
 * Base for data objects that record whether they load from cache, from the network, or from both.
 */
package com.taobao.fleamarket.datamanage.advance;

import com.taobao.fleamarket.bean.BaseInfo;

public abstract class AdvanceBaseInfo extends BaseInfo {

    /**
     * transient, so it is not serialised with the object; NETWORK unless set.
     */
    private transient LoadType mLoadType = LoadType.NETWORK;

    public LoadType getLoadType() {
        return mLoadType;
    }

    public void setLoadType(LoadType mLoadType) {
        this.mLoadType = mLoadType;
    }

    public abstract void setId(String id);



    public static enum LoadType{
        //读 cache
        CATCH,

        //读network
        NETWORK,

        //先读cache然后读network
        BOTH;
    }

}
