/*
 * Base event holding its type plus an optional error code and detail. The one-argument constructor
 * leaves errorCode at 0 and errorDetail null.
 */
package anet.channel.entity;

public class Event {

    public Event(EventType type) {
        this.type = type;
    }

    public Event(EventType type, int errorCode, String errorDetail) {
        this.type = type;
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
    }

    public EventType getEventType() {
        return type;
    }

    EventType type;
    /** error code from tnet if error happens */
    public int errorCode;

    /** error detail */
    public String errorDetail;

}
