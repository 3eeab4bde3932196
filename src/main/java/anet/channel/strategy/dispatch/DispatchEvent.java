/*
 * Immutable notice pairing a DNS outcome type with an untyped payload, handed to listeners through
 * DispatchListenerManager.fireEvent.
 */
package anet.channel.strategy.dispatch;

public class DispatchEvent {

    public final EventType eventType;
    public final Object extraObject;

    public DispatchEvent(EventType eventType, Object extraObject) {
        this.eventType = eventType;
        this.extraObject = extraObject;
    }

    public enum EventType {
        DNSFAIL,
        DNSSUCCESS,
    }
}
