/*
 * Computes the haversine distance between two points given in degrees on a sphere of radius 6371,
 * returned as whole kilometres.
 */
package com.taobao.android.utils;

public class LocationUtils {

    /**
     * 计算两点之间的距离(公里,取整)
     * 
     * @param a_x_point
     * @param a_y_point
     * @param b_x_point
     * @param b_y_point
     * @return
     */
    public static long calDistance(Double a_x_point, Double a_y_point, Double b_x_point, Double b_y_point) {
        // 地球平均半径(公里)，按半正矢公式计算球面距离
        Double R = new Double(6371);
        // The x coordinates feed the cosine terms below, so x is used as latitude and y as
        // longitude.
        Double dlat = (b_x_point - a_x_point) * Math.PI / 180;
        Double dlon = (b_y_point - a_y_point) * Math.PI / 180;
        Double aDouble = Math.sin(dlat / 2) * Math.sin(dlat / 2) + Math.cos(a_x_point * Math.PI / 180)
                * Math.cos(b_x_point * Math.PI / 180) * Math.sin(dlon / 2) * Math.sin(dlon / 2);
        Double cDouble = 2 * Math.atan2(Math.sqrt(aDouble), Math.sqrt(1 - (aDouble)));
        // Rounding the metre value and then long-dividing by 1000 truncates to kilometres: for R*c
        // of 12.7, round(12700) gives 12700, and dividing by 1000 gives 12.
        long d = Math.round(R * cDouble * 1000) / 1000;
        return d;
    }

}
