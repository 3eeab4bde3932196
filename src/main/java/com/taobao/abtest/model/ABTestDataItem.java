package com.taobao.abtest.model;

import java.io.Serializable;

/**
 * One test of a group as the server hands it out: the test (btsName), the bucket the device is
 * in, its type (0 runs a bucket method), whether runs are tracked (bTrack 1) and when it expires
 * (seconds).
 */
public class ABTestDataItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String group;
    public String btsName;
    public String bucketName;
    public int type;
    public int bTrack;
    public long expTime;
}
