/*
 * Holds outgoing messages for a sender thread that polls them, and holds back requests that need
 * authentication until it completes. add sends responses, the SIGNAL marker, requests whose URL
 * starts with an allowed prefix, and any message once authed, straight into a blocking queue;
 * other requests wait in a list until onAuthed moves them across in order. noAuthedLock guards
 * that list together with the flip of authed, so a request added while onAuthed runs ends up in
 * exactly one of the two places. wakeup drops SIGNAL into an empty queue so a poller blocked in
 * poll returns once the connection is up.
 */
package com.selrovel.protocol.core;

import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.log.LoggerFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class Pending {

    /**
     * Sentinel request with an empty start line, compared by identity in add and sendAfterAuth;
     * poll can return it, so consumers must recognise it and skip it.
     */
    public final static Message SIGNAL = Request.newRequest("");

    private BlockingQueue<Message> polling;
    private List<Message> noAuthWaiting;
    /**
     * Matched with startsWith against the request URL, so "/reg" also admits "/register";
     * setNoAuthUris only adds to these defaults and never removes them.
     */
    private Set<String> noAuthUris;
    /**
     * Read without the lock on the fast path in add, and read again under noAuthedLock before a
     * request is parked.
     */
    public volatile boolean authed = false;
    private volatile boolean connected = false;
    Logger logger;
    final ReentrantLock noAuthedLock = new ReentrantLock();

    String vhost;

    public Pending() {
        polling = new LinkedBlockingQueue<Message>();
        noAuthWaiting = new ArrayList<Message>();

        logger = LoggerFactory.getFileLogger();

        noAuthUris = new HashSet<String>();
        noAuthUris.add("/!");
        noAuthUris.add("/reg");
        noAuthUris.add("/auth");
        noAuthUris.add("/subscribe");
        noAuthUris.add("/r/LwpLog");
    }

    public void setVhost(String vhost) {
        this.vhost = vhost;
    }

    public void setNoAuthUris(List<String> uris) {
        if (uris != null) {
            noAuthUris.addAll(uris);
        }
    }

    public void clear() {
        polling.clear();
        noAuthWaiting.clear();
    }

    public void add(Message message) {
        if (message instanceof Response || message == SIGNAL) {
            // responses and the wakeup signal skip the auth check
            polling.add(message);
        } else if (authed || !sendAfterAuth(message)) {
            logger.i(String.format("[Pending] put in polling %s %s", message.startline, message.getId()));
            polling.add(message);
        } else {
            // Second check: onAuthed may have set authed between the unlocked test and taking the
            // lock. Because onAuthed sets the flag and swaps the list under this same lock, a
            // request can never be left in a list that has already been drained.
            try {
                noAuthedLock.lock();
                if (authed) {
                    logger.i(String.format("[Pending] concurrent auth put %s %s", message.startline, message.getId()));
                    polling.add(message);
                } else {
                    logger.i(String.format("[Pending] put in noAuthWaiting %s %s", message.startline,  message.getId()));
                    noAuthWaiting.add(message);
                }
            } finally {
                noAuthedLock.unlock();
            }
        }

    }

    /**
     * 尝试获取一条消息
     */
    public Message poll(long timeout) {
        Message message = null;
        try{
            // A negative timeout blocks until a message arrives; zero or more waits that many
            // milliseconds. The result is null on timeout, and on interruption because the
            // exception is swallowed.
            message = timeout < 0? polling.take(): polling.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e){}

        return message;
    }

    /**
     * Checks both places and returns true if either held the message; the waiting list is only
     * touched under the lock.
     */
    public boolean remove(Message message) {
        boolean res = false;
        if (polling.remove(message)) {
            res = true;
        }
        try {
            noAuthedLock.lock();
            if (noAuthWaiting.remove(message)) {
                res = true;
            }
        } finally {
            noAuthedLock.unlock();
        }
        return res;
    }

    public boolean isEmpty() {
        return noAuthWaiting.isEmpty() && polling.isEmpty();
    }

    /**
     * The list is swapped for a fresh one before re-adding, and authed is already true, so each
     * add below goes straight to polling in the original order. Re-entering the lock inside add is
     * allowed because ReentrantLock is reentrant.
     */
    public void onAuthed() {
        try {
            noAuthedLock.lock();
            authed = true;
            List<Message> localNoAuthWaiting = noAuthWaiting;
            noAuthWaiting = new ArrayList<Message>();
            for (Message message : localNoAuthWaiting) {
                logger.i(String.format("[Pending] authed put polling %s %s", message.startline, message.getId()));
                add(message);
            }
        } finally {
            noAuthedLock.unlock();
        }
    }

    public void onConnected() {
        connected = true;
        // Queued messages may go out now.
        wakeup();
    }

    public void onDisconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Only clears the flag, so requests added from now on are parked again until the next
     * onAuthed.
     */
    public void noAuthed() {
        authed = false;
    }

    public void wakeup() {
        // Adding only to an empty queue keeps SIGNAL from queuing behind real messages, which
        // would already wake the poller.
        if (polling.isEmpty()) {
            polling.add(SIGNAL);
        }
    }

    /**
     * Returns false for responses, SIGNAL and messages with the NO_AUTH attribute; any other
     * message is cast to Request. For example "/auth/login" matches "/auth" and returns false,
     * while "/user/info" matches no prefix and returns true.
     */
    public boolean sendAfterAuth(Message message) {
        boolean result = false;
        if (message instanceof Response || message == SIGNAL || message.hasAttr(Attributes.NO_AUTH)) {
            result = false;
        } else {
            Request request = (Request) message;
            String url = request.url();
            result = true;
            for (String uri : noAuthUris) {
                if (url.startsWith(uri)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

}
