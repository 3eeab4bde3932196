package org.android.spdy;

public class SpdySession {
}
