package anetwork.channel;

/**
 * A listener handed to {@link Network#asyncSend}; its kinds are in {@link NetworkCallBack}.
 */
public interface NetworkListener {
}
