package com.taobao.fleamarket.ponds.model;

import java.io.Serializable;
import java.util.Map;

public class SimplePondInfo implements Serializable {


    public Long fishPoolId;
    public String fishPoolName;
    public Long uv;
    public String banner;
    public Map<String,String> trackParams;
    /** where a tap on the pond goes instead of the pond screen, when given */
    public String clickUrl;

    /**
     * hasAppeared starts false and is serialized along with the other fields.
     */
    public boolean hasAppeared;

}
