package com.selrovel.protocol.core;

import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.attribute.DefaultAttributeMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One protocol message: a start line (the url of a request, the status of a response), headers
 * that may repeat, an optional payload and the id that pairs requests with responses.
 *
 * @param <S> type of the start line
 * @param <R> type of the answer handed to the reply
 */
public abstract class Message<S, R> extends DefaultAttributeMap {

    protected S startline;

    private MessageID messageID;

    private final Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();

    private byte[] payload;

    private Reply<R> reply;

    protected Message(S startline) {
        this.startline = startline;
    }

    protected Message(S startline, MessageID messageID) {
        this.startline = startline;
        this.messageID = messageID;
    }

    public S startLine() {
        return startline;
    }

    public void resetStartLine(S startline) {
        this.startline = startline;
    }

    public MessageID getMessageID() {
        return messageID;
    }

    public void setMessageID(MessageID messageID) {
        this.messageID = messageID;
    }

    /**
     * The id without the resend count, or null before an id is given.
     */
    public String getId() {
        return messageID == null ? null : messageID.getId();
    }

    /**
     * Adds a value; a header may hold several.
     */
    public void header(String name, String value) {
        List<String> values = headers.get(name);
        if (values == null) {
            values = new ArrayList<String>(1);
            headers.put(name, values);
        }
        values.add(value);
    }

    /**
     * The first value, or null.
     */
    public String header(String name) {
        List<String> values = headers.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /**
     * Replaces every value of the header by this one.
     */
    public void set(String name, String value) {
        headers.remove(name);
        header(name, value);
    }

    public boolean contains(String name) {
        return headers.containsKey(name);
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public List<String> getHeaders(String name) {
        List<String> values = headers.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    public byte[] payload() {
        return payload;
    }

    public void payload(byte[] payload) {
        this.payload = payload;
    }

    public Reply<R> getReply() {
        return reply;
    }

    public void setReply(Reply<R> reply) {
        this.reply = reply;
    }

    @Override
    public String toString() {
        return startline + " " + messageID;
    }
}
