/*
 * Not Parcelable here, unlike the library's class, so it cannot cross processes.
 */
package anetwork.channel.aidl;

import anetwork.channel.NetworkEvent;
import anetwork.channel.statist.StatisticData;

/** The end of an exchange: its HTTP code and statistics. */
public class DefaultFinishEvent implements NetworkEvent.FinishEvent {

    private final int httpCode;
    private final StatisticData statisticData;
    private String desc;

    public DefaultFinishEvent(int httpCode, StatisticData statisticData) {
        this.httpCode = httpCode;
        this.statisticData = statisticData;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public StatisticData getStatisticData() {
        return statisticData;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
