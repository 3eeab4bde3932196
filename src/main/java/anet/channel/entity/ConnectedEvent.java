package anet.channel.entity;

/**
 * Event for a finished connect that adds the timing figures; both stay 0 until the producer fills
 * them.
 */
public class ConnectedEvent extends Event {

    public ConnectedEvent(EventType type) {
        super(type);
    }

    /** the time consumption of Connection */
    public long mConnectedTime;
    /** the time consumption of SSL handshake */
    public long mSSLTime;
}
