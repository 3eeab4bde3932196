package org.android.spdy;

/**
 * Plain stand-in for a session of the native SPDY library, which is not in this build: no
 * SPDY session is ever opened here (calls go by HTTP), so callbacks only name this type.
 */
public class SpdySession {
}
