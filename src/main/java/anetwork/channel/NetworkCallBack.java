package anetwork.channel;

import java.util.List;
import java.util.Map;

/**
 * The listeners of an asynchronous request.
 */
public interface NetworkCallBack {

    interface FinishListener extends NetworkListener {
        void onFinished(NetworkEvent.FinishEvent event, Object context);
    }

    interface ProgressListener extends NetworkListener {
        void onDataReceived(NetworkEvent.ProgressEvent event, Object context);
    }

    interface ResponseCodeListener extends NetworkListener {
        /** Returns whether the request goes on. */
        boolean onResponseCode(int code, Map<String, List<String>> headers, Object context);
    }
}
