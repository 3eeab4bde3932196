package anetwork.channel.aidl;

/** The end of an exchange: its HTTP code and statistics. */
public class DefaultFinishEvent {

    private final int httpCode;
    private final Object statisticData;
    private String desc;

    public DefaultFinishEvent(int httpCode, Object statisticData) {
        this.httpCode = httpCode;
        this.statisticData = statisticData;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public Object getStatisticData() {
        return statisticData;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
