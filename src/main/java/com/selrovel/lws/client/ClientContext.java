/*
 * Holds the client side of a session protocol handshake and turns received bytes into listener
 * calls. helloRequest builds the opening packet and either resumes a stored session, reusing its
 * AES key, or creates a fresh AES key for the server. onHelloResponse then checks the server
 * signature over that key for new sessions. It adopts the server's version and sequence and stores
 * any new session. onReadBytes collects incoming bytes in the inherited read buffer, decodes whole
 * packets through ClientSideCodec and routes data, control and hello packets, keeping partial
 * bytes for the next call. The cipher, version, sequence numbers and read buffer are shared with
 * the Context base class.
 */
package com.selrovel.lws.client;

import com.selrovel.lws.protocol.Attributes;
import com.selrovel.lws.protocol.Context;
import com.selrovel.lws.protocol.ControlRequest;
import com.selrovel.lws.protocol.Data;
import com.selrovel.lws.protocol.HelloRequest;
import com.selrovel.lws.protocol.HelloResponse;
import com.selrovel.lws.protocol.LwsException;
import com.selrovel.lws.protocol.LwsListener;
import com.selrovel.lws.protocol.LwsSession;
import com.selrovel.lws.protocol.Packet;
import com.selrovel.lws.protocol.PacketFactory;
import com.selrovel.lws.protocol.StreamCipher;
import com.selrovel.lws.protocol.Utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.List;

public class ClientContext extends Context{

    /**
     * When empty, helloRequest neither creates an RSA cipher nor sends a new AES key.
     */
    private final String sni;

    private final byte[] pubKey;

    private LwsSession session;

    private final String userAgent;

    /**
     * Set by helloRequest and read by onHelloResponse to decide whether the server signature must
     * be checked.
     */
    private boolean resumed;


    public ClientContext(String sni, byte[] pubKey, String userAgent, LwsSession session) {
        this.sni = sni;
        this.pubKey = pubKey;
        this.userAgent = userAgent;
        // Only sessions with an id are copied, and the copy keeps later changes to the caller's
        // object out of this context.
        if (session != null && session.getId() != null) {
            this.session = new LwsSession(session.getId(), session.getAesKey(), session.getExpire(), session.getVersion());
        }
    }

    public HelloRequest helloRequest() throws LwsException {
        // A fresh cipher is made per hello when sni is set, loaded with the server's RSA public
        // key; RSA or AES setup errors are rethrown as LwsException.
        if (!Utils.isNullOrEmpty(sni)) {
            cipher = new StreamCipher();
            try {
                cipher.initPublicRsaKey(pubKey);
            } catch (Exception e) {
                throw new LwsException(e);
            }
        }
        HelloRequest request = PacketFactory.request(cipher, version);
        // Resumption needs a session id, a version above zero and an unexpired session.
        resumed = session != null && session.getId() != null && session.getVersion() > 0 && !session.isExpire();
        if (resumed) {
            request.sessionId(session.getId());
            request.userAgent(userAgent);
            try {
                // The stored AES key is reused, so the new key, sni and signature steps are
                // skipped.
                cipher.initAESKey(session.getAesKey());
            } catch (Exception e) {
                throw new LwsException(e);
            }

        } else if (!Utils.isNullOrEmpty(sni)) {
            try {
                // A new AES key is generated and sent in the request along with sni and the user
                // agent.
                cipher.genAESKey();
            } catch (Exception e) {
                throw new LwsException(e);
            }
            request.key(cipher.getAESKey());
            request.sni(sni);
            request.userAgent(userAgent);
        }

        // A random local sequence is sent only when a protocol version above zero is set, with
        // zero as the checksum argument.
        if (version > 0) {
            localSeq = Utils.randomInt();
            request.setSeqChecksum(localSeq, 0);
        }
        return request;
    }

    public ControlRequest ping() {
        ControlRequest ping = new ControlRequest(cipher, version);
        ping.ping();
        return ping;
    }

    public ControlRequest pong() {
        ControlRequest pong = new ControlRequest(cipher, version);
        pong.pong();
        return pong;
    }

    /**
     * Must follow helloRequest on this context, since the resumed flag and the AES key it checks
     * come from there.
     */
    public void onHelloResponse(HelloResponse packet, LwsListener listener) {
        int responseCode = packet.result();
        // An expired or unknown session resets the context to version 1 with no session and asks
        // the listener for a new session, with no other callback.
        if(responseCode == HelloResponse.Code.EXPIRE) {
            //无效会话或者过期会话
            session = null;
            version = 1;
            listener.refreshSession();
            return;
        } else if(responseCode == HelloResponse.Code.OK || responseCode == HelloResponse.Code.Unauthorized) {
            // A new session has its AES key checked against the server signature; a mismatch fails
            // the handshake before any state is changed.
            if(!resumed) {
                //未恢复会话，做新的RSA校验
                try {
                    cipher.verifyData(cipher.getAESKey(), packet.sign());
                } catch (SignatureException e) {
                    listener.onFailed("handShake failed, aeskey verify failed");
                    return;
                }
            }
            //把resp的参数设置到context里
            version = packet.version;
            peerSeq = packet.getSequence();
            if (packet.attributes.containsAttribute(Attributes.Name.SESSION_ID)) {
                byte[] sid = packet.sessionId();
                // Expire defaults to 0 when the response has no expire attribute.
                int expire = packet.attributes.containsAttribute(Attributes.Name.EXPIRE)
                        ? packet.expire()
                        : 0;
                if (sid != null) {
                    session = new LwsSession(sid, cipher.getAESKey(), expire, version);
                }
            }
            // Unauthorized still stores the session but asks the listener to authenticate again
            // instead of completing the handshake.
            if(HelloResponse.Code.Unauthorized == responseCode) {
                listener.reAuth();
            } else {
                listener.onHandshakeDone();
            }
            return;
        } else {
            listener.onFailed("handShake failed, return code: " + responseCode);
            return;
        }
    }

    /**
     * Each call may hold part of a packet, several packets or none; decoded messages are appended
     * to outs in arrival order.
     */
    public void onReadBytes(ByteBuffer buffer, List<byte[]> outs, LwsListener listener) {
        // readBuffer is kept in write mode between calls and flipped here so that decode can read
        // it.
        readBuffer.put(buffer);
        ((Buffer) readBuffer).flip();
        List<Packet> packets = new ArrayList<Packet>();
        ClientSideCodec.decode(cipher, readBuffer, packets);
        for (Packet packet : packets) {
            if (packet instanceof Data) {
                // Data packets with a null or empty body are skipped without calling the listener.
                if (((Data) packet).body() == null || ((Data) packet).body().length<=0) {
                    //ignore do nothing
                }else{
                    byte[] message = null;
                    try {
                        message = onDataPacket((Data) packet);
                    } catch (LwsException e) {
                        listener.onFailed("read data packet error");
                        return;
                    }
                    if (message != null) {
                        outs.add(message);
                    }
                }
            } else if (packet instanceof ControlRequest) {
                ControlRequest control = (ControlRequest) packet;
                byte[] extraData = control.getExtraData();
                // A control packet carrying extra data goes to onControl, and its ping or pong
                // flag is then not checked.
                if (extraData != null) {
                    listener.onControl(extraData);
                } else {
                    if (control.isPing()) {
                        listener.onPing();
                    } else if (control.isPong()) {
                        listener.onPong();
                    }
                }
            } else if (packet instanceof HelloResponse) {
                // A hello response can arrive in the same read as data, and it updates version and
                // session before the next packet in this loop.
                onHelloResponse((HelloResponse) packet, listener);
            } else {
                listener.onFailed("read package error");
                return;
            }
        }
        // Moves any undecoded tail to the front and returns the buffer to write mode for the next
        // call.
        readBuffer.compact();
    }

    public byte[] getPubKey() {
        return pubKey;
    }

    public String getSni() {
        return sni;
    }

    public StreamCipher getCipher() {
        return cipher;
    }

    /**
     * Replaces the session used by the next helloRequest without copying it.
     */
    public void setSession(LwsSession session) {
        this.session = session;
    }

    public LwsSession getSession() {
        return session;
    }
}
