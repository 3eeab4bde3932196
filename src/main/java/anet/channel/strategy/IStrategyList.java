package anet.channel.strategy;

/**
 * The strategies of one host.
 */
public interface IStrategyList {

    /** True when no strategy of the host can be used. */
    boolean isAllUnavailable();
}
