/*
 * One postage fee row, which pairs a destination with its price text.
 */
package com.taobao.fleamarket.floatingLayer.DataManager;

import java.io.Serializable;

public class PostageFeedDo implements Serializable {
    public String destination;
    public String priceDescription;
}
