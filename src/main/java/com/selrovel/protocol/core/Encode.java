/*
 * Turns a Message into bytes. It builds the start line and headers as text, encodes that head in
 * UTF-8, writes the head and then the payload, and records both sizes on the message's attributes.
 */
package com.selrovel.protocol.core;

import com.selrovel.protocol.attribute.Attributes;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Writes a message in the form Decode reads.
 */
public class Encode {

    public interface Output {
        void write(byte[] bytes) throws IOException;
    }

    public static Encode create() {
        return new Encode();
    }

    public void write(Message message, Output out) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (message instanceof Request) {
            sb.append(Decode.REQUEST_PREFIX);
        }
        // A request's line becomes, for example, "LWP /r/x"; a response's Integer status is
        // written as its digits, such as "200".
        sb.append(message.startLine()).append("\r\n");
        Map<String, List<String>> headers = message.getHeaders();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            for (String value : entry.getValue()) {
                sb.append(entry.getKey()).append(':').append(value).append("\r\n");
            }
        }
        sb.append("\r\n");
        byte[] head = sb.toString().getBytes(Decode.UTF8);
        // The payload goes out unzipped and unchanged; Decode takes only as many payload bytes as
        // the "len" header gives, so that header has to be set on the message beforehand.
        byte[] body = message.payload();
        out.write(head);
        if (body != null) {
            out.write(body);
        }
        message.attr(Attributes.SIZE_OF_HEADER).set(head.length);
        message.attr(Attributes.SIZE_OF_BODY).set(body == null ? 0 : body.length);
    }
}
