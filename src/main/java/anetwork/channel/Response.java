package anetwork.channel;

import anetwork.channel.statist.StatisticData;

import java.util.List;
import java.util.Map;

/**
 * The result of a request: status (negative for an error), headers, body and statistics.
 */
public interface Response {

    int getStatusCode();

    Map<String, List<String>> getConnHeadFields();

    byte[] getBytedata();

    String getDesc();

    Throwable getError();

    StatisticData getStatisticData();
}
