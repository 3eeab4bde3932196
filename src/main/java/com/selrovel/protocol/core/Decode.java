package com.selrovel.protocol.core;

import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.util.IOUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Reads messages off the wire. A message is a start line ("LWP url" for a request, the status
 * code for a response), header lines "name:value", an empty line, then "len" bytes of payload
 * (gunzipped when "zip" is true); lines end with CRLF. A message is taken whole or not at all:
 * when the input ends inside one, nothing of it is consumed and NothingToReadException is thrown.
 */
public class Decode {

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final String REQUEST_PREFIX = "LWP ";

    public interface Input {
        int position();

        void position(int position);

        int remaining();

        byte get(int index);

        void get(byte[] dst);
    }

    public static class NothingToReadException extends Exception {
        public NothingToReadException() {
            super("nothing to read");
            setStackTrace(new StackTraceElement[0]);
        }
    }

    static final NothingToReadException NOTHING = new NothingToReadException();

    public static Decode create() {
        return new Decode();
    }

    /**
     * Decodes one message into out and returns the decoder for the next one.
     */
    public Decode read(Input in, List<Message> out) throws NothingToReadException {
        int start = in.position();
        int end = start + in.remaining();
        int headEnd = -1;
        for (int i = start; i + 3 < end; i++) {
            if (in.get(i) == '\r' && in.get(i + 1) == '\n' && in.get(i + 2) == '\r' && in.get(i + 3) == '\n') {
                headEnd = i;
                break;
            }
        }
        if (headEnd < 0) {
            throw NOTHING;
        }
        byte[] head = new byte[headEnd - start];
        in.get(head);
        String[] lines = new String(head, UTF8).split("\r\n");
        Message message;
        String first = lines[0];
        if (first.startsWith(REQUEST_PREFIX)) {
            message = new Request(first.substring(REQUEST_PREFIX.length()));
        } else {
            message = new Response(Integer.valueOf(first.trim()));
        }
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                message.header(lines[i].substring(0, colon), lines[i].substring(colon + 1));
            }
        }
        String len = message.header("len");
        int bodySize = len == null ? 0 : Integer.parseInt(len.trim());
        if (in.remaining() < 4 + bodySize) {
            in.position(start);
            throw NOTHING;
        }
        in.position(headEnd + 4);
        if (bodySize > 0) {
            byte[] body = new byte[bodySize];
            in.get(body);
            if ("true".equals(message.header("zip"))) {
                try {
                    body = IOUtils.unzip(body);
                } catch (IOException e) {
                    throw new IllegalStateException("bad zipped payload", e);
                }
            }
            message.payload(body);
        }
        message.setMessageID(MessageID.parse(message.header("mid")));
        message.attr(Attributes.SIZE_OF_HEADER).set(head.length + 4);
        message.attr(Attributes.SIZE_OF_BODY).set(bodySize);
        out.add(message);
        return this;
    }
}
