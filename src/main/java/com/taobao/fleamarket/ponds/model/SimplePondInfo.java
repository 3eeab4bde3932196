package com.taobao.fleamarket.ponds.model;

import java.io.Serializable;
import java.util.Map;

public class SimplePondInfo implements Serializable {


    public Long fishPoolId;
    public String fishPoolName;
    public Long uv;
    public String banner;
    public Map<String,String> trackParams;

    /**
     * hasAppeared starts false and is serialized along with the other fields.
     */
    public boolean hasAppeared;

}
