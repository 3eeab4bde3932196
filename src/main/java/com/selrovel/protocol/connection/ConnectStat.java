/*
 * Times the phases of a connection attempt on the elapsed-time clock and logs them when end is
 * called. Each Pair keeps a start and end, where 0 means not recorded; end closes the total timer
 * if still open and reports total time, the wait before the socket phase, socket and wtls times,
 * reuse and success.
 */
package com.selrovel.protocol.connection;

import android.os.SystemClock;

import com.selrovel.protocol.log.PerfLogger;

public class ConnectStat {
    public Pair total = new Pair("total");
    public Pair socket = new Pair("socket");
    public Pair wtls = new Pair("wtls");
    public Pair tls = new Pair("tls");
    public Pair register = new Pair("register");
    private boolean success;
    private boolean reuse = false;

    public void end(boolean success) {
        this.success = success;
        if (total.getEnd() == 0L) {
            total.end();
        }
        logConnect();
    }

    public void setReuse(boolean reuse) {
        this.reuse = reuse;
    }

    private void logConnect() {
        // The second value is socket start minus total start, e.g. 1000 and 1150 give 150, or 0 if
        // either never started.
        PerfLogger.logConnect(total.used(), socket.getStart() != 0L && total.getStart() != 0L ? socket.getStart() - total.getStart() : 0L, socket.used(), reuse, wtls.used(), success);
    }

    public class Pair {
        private String name;
        private long start;
        private long end;

        Pair(String s) {
            name = s;
        }

        public void start() {
            start = SystemClock.elapsedRealtime();
        }

        public void end() {
            end = SystemClock.elapsedRealtime();
        }

        @Override
        public String toString() {
            return String.format("%s=%s", name, (start != 0L && end != 0L ? end - start : 0L));
        }

        public long used() {
            // Returns 0 unless both times were recorded, so an unfinished phase never reports a
            // negative span.
            return start != 0L && end != 0L ? end - start : 0L;
        }

        public long getStart() {
            return start;
        }

        public long getEnd() {
            return end;
        }

    }
}
