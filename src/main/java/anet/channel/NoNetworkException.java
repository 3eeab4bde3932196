package anet.channel;

/**
 * The device has no network.
 */
public class NoNetworkException extends Exception {
    public NoNetworkException(String message) {
        super(message);
    }
}
