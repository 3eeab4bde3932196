package anet.channel;

/**
 * No strategy (and so no session) can reach the host.
 */
public class NoAvailStrategyException extends Exception {
    public NoAvailStrategyException(String message) {
        super(message);
    }
}
