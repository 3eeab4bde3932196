package anetwork.channel;

import anetwork.channel.statist.StatisticData;

/**
 * The events of a request: its end and each piece of data received.
 */
public interface NetworkEvent {

    interface FinishEvent {
        /** The HTTP status, or a negative error code when the request failed. */
        int getHttpCode();

        String getDesc();

        StatisticData getStatisticData();
    }

    interface ProgressEvent {
        byte[] getBytedata();

        int getSize();

        int getTotal();

        int getIndex();

        String getDesc();
    }
}
