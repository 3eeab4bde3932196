/*
 * Builds the JSON strings bus processes exchange over Session and parses the package carried
 * inside them. head adds the shared fields: response flag, case number, tag, and the sender from
 * localAddress; each encoder then adds its own keys. A FishDataPkg travels as Base64 of its Java
 * serialization, and decodeMsg reverses that for a restricted set of classes.
 */
package com.taobao.fleamarket.function.fishbus;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

/**
 * 进程间包的编解码：一个 JSON 对象，k_0 区分请求与应答，k_1 为类别，k_2 为等待标记，
 * from 为发送方的 socket 地址；FishDataPkg 以 Java 序列化加 Base64 携带
 */
class IpcCodec {

    static final String KEY_RESPONSE = "k_0";

    static final String KEY_FROM = "from";

    /**
     * Set by BaseWorker's constructor; until then every package carries a null sender.
     */
    static String localAddress;

    private static JSONObject head(int theCase, boolean response, String tag) {
        JSONObject json = new JSONObject();
        json.put(KEY_RESPONSE, response);
        json.put("k_1", theCase);
        json.put("k_2", tag);
        json.put(KEY_FROM, localAddress);
        return json;
    }

    static String encodeDispatch(FishDataPkg msg, String receiverId, int receiverPid, String tag) {
        JSONObject json = head(3, false, tag);
        // If serialization fails, this key gets null and the request is still built, whereas
        // encodeMsg returns null in that case.
        json.put("dispatch_k_1", serialize(msg));
        json.put("dispatch_k_2", receiverId);
        json.put("dispatch_k_3", receiverPid);
        return json.toJSONString();
    }

    static String encodeDispatchResult(boolean rlt, String tag) {
        JSONObject json = head(3, true, tag);
        // The result travels as a numeric code rather than a JSON boolean, with a different code
        // for true and for false.
        json.put("dispatch_k_100", rlt ? 101 : 100);
        return json.toJSONString();
    }

    static String encodeRegister(String addr, String receiverId, int receiverPid, List<String> types, int priority, String tag) {
        JSONObject json = head(5, false, tag);
        StringBuilder typeStr = new StringBuilder();
        // Each type is followed by one space, so [a.B, c.D] becomes "a.B c.D " and an empty list
        // becomes "".
        for (String type : types) {
            typeStr.append(type).append(' ');
        }
        json.put("register_k_1", priority);
        json.put("register_k_2", receiverId);
        json.put("register_k_3", receiverPid);
        json.put("register_k_4", typeStr.toString());
        return json.toJSONString();
    }

    static String encodeRegisterResult(boolean rlt, String tag) {
        JSONObject json = head(5, true, tag);
        json.put("register_k_100", rlt ? 201 : 200);
        return json.toJSONString();
    }

    static String encodeUnregister(String receiverId) {
        // Like encodeMsg, this uses a null tag.
        JSONObject json = head(6, false, null);
        json.put("unregister_k_2", receiverId);
        return json.toJSONString();
    }

    /**
     * 发给主进程分发的消息包（类别 8）
     */
    static String encodeMsg(FishDataPkg msg) {
        String msgStr = serialize(msg);
        if (msgStr == null) {
            return null;
        }
        JSONObject json = head(8, false, null);
        json.put("sendmsg_k_0", msgStr);
        return json.toJSONString();
    }

    /**
     * Any failure, for example a non-serializable object inside the package, returns null. NO_WRAP
     * has to match the flag decodeMsg decodes with.
     */
    private static String serialize(FishDataPkg msg) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(msg);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 只解出 FishDataPkg 及其所带的类型（ArrayList、FishMsg 及其子类），别的类型得 null
     */
    static FishDataPkg decodeMsg(String msgStr) {
        if (msgStr == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(msgStr, Base64.NO_WRAP))) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    Class<?> clz = super.resolveClass(desc);
                    if (clz == FishDataPkg.class || clz == ArrayList.class || FishMsg.class.isAssignableFrom(clz)) {
                        return clz;
                    }
                    throw new InvalidClassException(desc.getName());
                }
            };
            // A stream whose root is another allowed type, such as an ArrayList or a FishMsg,
            // fails this cast and also yields null.
            return (FishDataPkg) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
