/*
 * Event carrying a success flag and an rt value.
 */
package anet.channel.entity;

public class HorseRideEvent extends Event {
    public HorseRideEvent(EventType type) {
        super(type);
    }

    public boolean success;
    public long rt;
}
