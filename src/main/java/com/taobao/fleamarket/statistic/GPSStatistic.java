/*
 * Keeps three hit counters (all attempts, successes, city successes) in two lazily created shared
 * instances, one from getInstance and one from getMyCityInstance, each counting apart from the
 * other. Callers bump the counters with the hit methods and read the success ratio from
 * getPercentage.
 */
package com.taobao.fleamarket.statistic;

public class GPSStatistic {

    private static volatile GPSStatistic _instance;
    private static volatile GPSStatistic _myCity_instance;
    private int succeedTimes = 0;    //成功次数
    private int citySuccedTimes = 0; //我的城市成功次数
    private int totalTimes = 0; //总次数

    private GPSStatistic() {
    }

    /**
     * The method is synchronized on the class, so only one instance is ever created for this
     * field; the inner null check runs under the same lock.
     */
    public synchronized static GPSStatistic getMyCityInstance() {
        if (_myCity_instance == null) {
            synchronized (GPSStatistic.class) {
                if (_myCity_instance == null) {
                    _myCity_instance = new GPSStatistic();
                }
            }
        }
        return _myCity_instance;
    }

    public synchronized static GPSStatistic getInstance() {
        if (_instance == null) {
            synchronized (GPSStatistic.class) {
                if (_instance == null) {
                    _instance = new GPSStatistic();
                }
            }
        }
        return _instance;
    }

    public void hitSucceed() {
        succeedTimes++;
    }

    public void hitOnce() {
        totalTimes++;
    }

    public void hitCity() {
        citySuccedTimes++;
    }

    public double getPercentage() {
        // Returns -1 before any attempt has been counted. For example, 3 successes out of 4
        // attempts gives 0.75.
        return totalTimes != 0 ? ((double) succeedTimes / (double) totalTimes) : -1;
    }
}
