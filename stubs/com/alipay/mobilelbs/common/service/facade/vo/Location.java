// Stand-in for the location service's data: a position.
package com.alipay.mobilelbs.common.service.facade.vo;

import java.io.Serializable;

public class Location implements Serializable {
    public double latitude;
    public double longitude;
    public float accuracy;
}
