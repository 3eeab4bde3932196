/*
 * Declares an empty public class that has no fields or methods.
 */
package com.taobao.statistic.util;

public class StatisticHelper {

}
