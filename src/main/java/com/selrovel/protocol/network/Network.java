/*
 * Models network status: a State holds a connection Type, a name, a connected flag and a failure
 * counter; Type maps fixed labels to enum values; Listener receives a State when it changes.
 */
package com.selrovel.protocol.network;

import java.util.concurrent.atomic.AtomicInteger;

public class Network {

    public static class State {
        public Type type;
        public String name;
        public boolean connected;
        public State(Type type, String name) {
            this.type = type;
            this.name = name;
        }

        public State(Type type, String name, boolean connected) {
            this.type = type;
            this.name = name;
            this.connected = connected;
        }

        /**
         * Atomic so that increments from several threads are all counted; incrementFailed returns
         * the new total, so the first failure after resetFailed returns 1.
         */
        private AtomicInteger failedCount = new AtomicInteger();

        public int incrementFailed() {
            return failedCount.incrementAndGet();
        }

        public void resetFailed() {
            failedCount.set(0);
        }

        @Override
        public String toString() {
            return "State{" +
                    "type='" + type.name + '\'' +
                    ", name='" + name + '\'' +
                    ", connected=" + connected +
                    '}';
        }
    }

    public static enum Type {
        WIFI("wifi"), _2G("2G"), _3G("3G"), _4G("4G"),OTHER("Other"), NONE("None");
        public String name;

        Type(String name) {
            this.name = name;
        }

        /**
         * Labels are compared exactly and case-sensitively, so "4G" gives _4G; "4g", an unknown
         * label or null all fall back to NONE.
         */
        public static Type parse(String name) {
            for (Type t : values()) {
                if (t.name.equals(name)) return t;
            }
            return NONE;
        }
    }

    public static interface Listener {

        void onChange(State state);
    }
}
