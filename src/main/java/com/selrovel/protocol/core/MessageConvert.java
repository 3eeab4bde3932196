/*
 * Copies a message field by field into a Bundle and back. Requests keep their url, timeout and the
 * REMOTE and RETRY flags; responses keep their status code. Headers travel as a nested Bundle of
 * string lists, and the id travels in its "id count" text form.
 */
package com.selrovel.protocol.core;

import android.os.Bundle;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.attribute.Attributes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Carries messages between processes as Bundles. A payload above Config.BUNDLE_MAX is split: the
 * first bundle holds the message with "bundle-total" and the first piece, the others only their
 * piece; all carry "bundle-id" and "bundle-seq". ChunkMessage joins them again.
 */
public class MessageConvert {

    static final String TYPE = "type";
    static final String REQUEST = "request";
    static final String START_LINE = "startline";
    static final String MID = "mid";
    static final String HEADERS = "headers";
    static final String PAYLOAD = "payload";
    static final String TIMEOUT = "timeout";

    public static Bundle message2Bundle(Message message) {
        Bundle bundle = new Bundle();
        if (message instanceof Request) {
            Request request = (Request) message;
            bundle.putString(TYPE, REQUEST);
            bundle.putString(START_LINE, request.startLine());
            bundle.putLong(TIMEOUT, request.getTimeout());
            bundle.putBoolean("remote", request.booleanAttr(Attributes.REMOTE));
            bundle.putBoolean("retry", request.booleanAttr(Attributes.RETRY));
        } else {
            bundle.putString(TYPE, "response");
            // A response's start line is its Integer status, stored with putInt.
            bundle.putInt(START_LINE, (Integer) message.startLine());
        }
        if (message.getMessageID() != null) {
            // MessageID.toString gives "id count" and bundle2Message reads it back with
            // MessageID.parse, so the resend count is carried along.
            bundle.putString(MID, message.getMessageID().toString());
        }
        Bundle headers = new Bundle();
        for (Object o : message.getHeaders().entrySet()) {
            Map.Entry<String, List<String>> entry = (Map.Entry<String, List<String>>) o;
            // Each header's value list is copied into an ArrayList, the list type a Bundle stores.
            headers.putStringArrayList(entry.getKey(), new ArrayList<String>(entry.getValue()));
        }
        bundle.putBundle(HEADERS, headers);
        if (message.payload() != null) {
            bundle.putByteArray(PAYLOAD, message.payload());
        }
        return bundle;
    }

    public static List<Bundle> message2Bundles(Message message) {
        List<Bundle> bundles = new ArrayList<Bundle>();
        Bundle bundle = message2Bundle(message);
        byte[] payload = message.payload();
        int max = Config.BUNDLE_MAX;
        // With no payload, or one of at most BUNDLE_MAX bytes, a single bundle is returned and
        // none of the bundle-* keys are set.
        if (payload == null || payload.length <= max) {
            bundles.add(bundle);
            return bundles;
        }
        String id = UUID.randomUUID().toString();
        // Rounds up: a 2500-byte payload with BUNDLE_MAX 1000 gives 3 pieces.
        int total = (payload.length + max - 1) / max;
        for (int seq = 0; seq < total; seq++) {
            // The first piece reuses the full message bundle. The whole payload it already holds
            // is replaced below by the first slice.
            Bundle chunk = seq == 0 ? bundle : new Bundle();
            chunk.putString("bundle-id", id);
            chunk.putInt("bundle-seq", seq);
            if (seq == 0) {
                chunk.putInt("bundle-total", total);
            }
            // With max 1000 and 2500 bytes, the pieces cover bytes 0–1000, 1000–2000 and
            // 2000–2500.
            chunk.putByteArray(PAYLOAD, Arrays.copyOfRange(payload, seq * max, Math.min(payload.length, (seq + 1) * max)));
            bundles.add(chunk);
        }
        return bundles;
    }

    /**
     * Missing keys fall back: the timeout becomes Config.REQUEST_TIMEOUT, both flags become false,
     * and a missing mid gives a null id.
     */
    public static Message bundle2Message(Bundle bundle) {
        Message message;
        MessageID mid = MessageID.parse(bundle.getString(MID));
        if (REQUEST.equals(bundle.getString(TYPE))) {
            Request request = new Request(bundle.getString(START_LINE), mid);
            request.setTimeout(bundle.getLong(TIMEOUT, Config.REQUEST_TIMEOUT));
            request.attr(Attributes.REMOTE).set(bundle.getBoolean("remote"));
            request.attr(Attributes.RETRY).set(bundle.getBoolean("retry"));
            message = request;
        } else {
            message = new Response(bundle.getInt(START_LINE), mid);
        }
        Bundle headers = bundle.getBundle(HEADERS);
        if (headers != null) {
            for (String name : headers.keySet()) {
                for (String value : headers.getStringArrayList(name)) {
                    message.header(name, value);
                }
            }
        }
        // For the first bundle of a split message, this sets only the first piece; the remaining
        // pieces still have to be joined before the payload is whole.
        message.payload(bundle.getByteArray(PAYLOAD));
        return message;
    }

    /**
     * The pieces of one split bundle as they arrive.
     */
    public static class ChunkMessage {
        public Bundle bundle;
        public int total;
        public List<byte[]> payloads = new ArrayList<byte[]>();

        /**
         * Pads the list with nulls up to seq, so pieces can arrive out of order: when seq 2
         * arrives first, the list holds [null, null, piece].
         */
        public void put(int seq, byte[] payload) {
            while (payloads.size() <= seq) {
                payloads.add(null);
            }
            payloads.set(seq, payload);
        }

        /**
         * Stays true until the first bundle is stored, the list has reached total slots and no
         * slot is still null.
         */
        public boolean hasMore() {
            if (bundle == null || payloads.size() < total) {
                return true;
            }
            for (byte[] p : payloads) {
                if (p == null) {
                    return true;
                }
            }
            return false;
        }
    }
}
