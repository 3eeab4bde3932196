/*
 * Pond entry for the discovery list. clone copies it into another instance, replacing null
 * counters with 0 and turning the raw distanceKm into a display string in metres or kilometres.
 */
package com.taobao.fleamarket.ponds.model;

import java.io.Serializable;
import java.text.DecimalFormat;

public class PondFoundBaseItem implements Serializable {
    public Long id;
    public String iconUrl;
    public String poolName;
    public Integer adminStatus;
    public Long adminUserId;
    public String adminUserNick;
    public Long itemNum;
    public Long uv;
    public Long uvSum;
    public Long followerNum;
    public String distanceKm;
    public FishPondShowListInfo.ShowListInfoType type;
    public String tipMsg;
    public String distanceString;

    public String commonShareContent;
    public String lastComment;

    //正常情况为false，是否为最后一个item
    public Boolean lastOne = false;
    //正常情况为false，是否为第一个文本框
    public Boolean firstTxt = false;

    /**
     * Copies into target instead of returning a new object, and is unrelated to Object.clone. type
     * and tipMsg are not copied, so target keeps its own values.
     */
    public void clone(PondFoundBaseItem target) {
        target.id = id;
        target.iconUrl = iconUrl;
        target.poolName = poolName;
        target.adminStatus = adminStatus;
        target.adminUserId = adminUserId;
        target.adminUserNick = adminUserNick;
        target.itemNum = itemNum;

        target.lastOne = lastOne;
        target.firstTxt = firstTxt;


        if (itemNum == null) {
            target.itemNum = 0l;
        }
        target.uv = uv;
        if (uv == null) {
            target.uv = 0l;
        }
        target.uvSum = uvSum;
        if (uvSum == null) {
            target.uvSum = 0l;
        }
        target.followerNum = followerNum;
        if (followerNum == null) {
            target.followerNum = 0l;
        }
        target.distanceString = distanceString;
        target.commonShareContent = commonShareContent;
        target.lastComment = lastComment;
        // 距离格式化：不足1公里按米显示
        if (distanceKm != null && distanceKm.trim().length() != 0) {
            // parseFloat throws NumberFormatException on non-numeric text, and this leaves the
            // method after the other fields are already copied.
            float fm = Float.parseFloat(distanceKm);
            if (fm < 1) {
                fm = fm * 1000;
                DecimalFormat df = new DecimalFormat("#");
                // Below 1 km: "0.35" gives 350 and "350m", because the # pattern prints no
                // decimals.
                target.distanceKm = df.format(fm) + "m";
            } else {
                DecimalFormat df = new DecimalFormat("#.0");
                // From 1 km: "12" gives "12.0km", and "1.25" gives "1.2km" because DecimalFormat
                // rounds half to even.
                target.distanceKm = df.format(fm) + "km";
            }
        }else{
            // A null or blank distance becomes an empty string, never null.
            target.distanceKm="";
        }
    }
}
