/*
 * Maps numeric response codes to named statuses, so callers compare enum constants instead of
 * numbers.
 */
package com.selrovel.protocol.core;

/**
 * Status codes of responses. Codes from 600 up are given locally, never by the server.
 */
public interface Constants {

    enum Status {
        OK(200),
        BAD_REQUEST(400),
        UNAUTHORIZED(401),
        REQUEST_TIMEOUT(408),
        SERVER_ERROR(500),
        TRY_LATER(503),
        NOT_CONNECTED(600),
        REQUEST_CANCELLED(601),
        NETWORK_BROKEN(602),
        UNKNOWN(-1);

        public final int code;

        Status(int code) {
            this.code = code;
        }

        /**
         * Overloads the enum's own valueOf(String); it scans every constant in turn, and a code
         * with no match, such as 302, yields UNKNOWN rather than an exception.
         */
        public static Status valueOf(int code) {
            for (Status s : values()) {
                if (s.code == code) {
                    return s;
                }
            }
            return UNKNOWN;
        }
    }
}
