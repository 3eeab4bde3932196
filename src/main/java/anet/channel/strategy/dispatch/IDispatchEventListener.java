package anet.channel.strategy.dispatch;

/**
 * Told of each result of the strategy dispatch.
 */
public interface IDispatchEventListener {

    void onEvent(DispatchEvent event);
}
