/*
 * Card state for one item and user: status, start and end PV, and start time.
 */
package com.taobao.fleamarket.detail.bean;

import java.io.Serializable;

public class ItemPvCard implements Serializable{
    public long itemId;
    public long userId;
    public String status; // FOLLOWING:跟着玩; PAIED:付费; PASSED:玩过了
    public long startPV;
    public long endPV;
    public long startTime;
  }
