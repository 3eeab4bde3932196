/*
 * Callback receiving a session's events together with their type and payload.
 */
package anet.channel.entity;

import anet.channel.Session;

public interface EventCb {
    public void onEvent(Session session, EventType eventType, Event event);
}
