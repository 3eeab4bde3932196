package com.taobao.fleamarket.post.bean;

import java.io.Serializable;

/**
 * A pond an item can be published to, with its place.
 */
public class FishPondBean implements Serializable {
    public Long fishPoolId;
    public String fishPoolName;
    public String locationId;
    public String prov;
    public String city;
    public String area;
    public Boolean isInPondSilenceList;
    public Boolean isAlreadyLike;
}
