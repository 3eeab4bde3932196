package org.android.spdy;

/** Timings and sizes of one exchange, in milliseconds and bytes. */
public class SuperviseData {

    public long sendStart;
    public long sendEnd;
    public long requestStart;
    public long responseStart;
    public long responseEnd;
    public long bodySize;
    public long compressSize;
    public long recvBodySize;
}
