package org.android.spdy;

public class SpdyByteArray {
}
