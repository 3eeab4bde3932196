/*
 * Builds the four packet kinds, choosing either a plain instance or one that carries a cipher from
 * the arguments. newInstance turns a type code, as returned by Packet.type(), back into an empty
 * packet ready for load.
 */
package com.selrovel.lws.protocol;

public class PacketFactory {



    /**
     * An empty or null sni gives a packet with no cipher and no key, and sni and userAgent are set
     * as given. Any other sni gives a packet that carries the cipher, has its key set, and gets
     * userAgent only when it is non-null.
     */
    public static HelloRequest request(StreamCipher streamCipher, int version, byte[] key, String sni, String userAgent) {
        if (Utils.isNullOrEmpty(sni)) {
            HelloRequest packet = new HelloRequest(version);
            packet.sni(sni);
            packet.userAgent(userAgent);
            return packet;
        } else {
            HelloRequest packet = new HelloRequest(streamCipher, version);
            packet.sni(sni);
            if(userAgent != null) {
                packet.userAgent(userAgent);
            }
            packet.key(key);
            return packet;
        }
    }

    /**
     * 构建一个新的 HelloRequest 对象。
     */
    public static HelloRequest request(StreamCipher streamCipher, int version) {
        return new HelloRequest(streamCipher, version);
    }

    public static HelloResponse response(StreamCipher streamCipher, int version, int result, int expire,
                                         byte[] rcookie, byte [] sign) {
        // Without a cipher the sign argument is not used, and only the cipher branch stores it.
        if (streamCipher == null) {
            HelloResponse resp = new HelloResponse(version);
            resp.result(result);
            resp.expire(expire);
            resp.sessionId(rcookie);
            return resp;
        } else {
            HelloResponse resp = new HelloResponse(streamCipher, version);
            resp.result(result);
            resp.expire(expire);
            resp.sessionId(rcookie);
            resp.sign(sign);
            return resp;
        }
    }

    public static Data data(StreamCipher streamCipher, int version, byte[] body) {
        // Rejects a null body before any Data instance is built.
        if (null == body) {
            throw new NullPointerException("body");
        }
        Data data = new Data(streamCipher, version);
        data.body = body;
        return data;
    }

    public static Packet newInstance(int type, int version, StreamCipher cipher) {
        // Each case matches a branch of Packet.type(), and an unknown code throws instead of
        // returning null.
        switch (type) {
            case Packet.Type.REQ:
                return new HelloRequest(cipher, version);
            case Packet.Type.RESP:
                return new HelloResponse(cipher, version);
            case Packet.Type.CONTROL:
                return new ControlRequest(cipher, version);
            case Packet.Type.DATA:
                return new Data(cipher, version);
            default:
                throw new RuntimeException("unknown type: " + type);
        }
    }
}
