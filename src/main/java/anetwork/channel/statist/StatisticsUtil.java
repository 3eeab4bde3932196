package anetwork.channel.statist;

import anetwork.channel.entity.RequestConfig;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The arguments of an exception report of a request, and the local facts it adds (DNS servers,
 * local address).
 */
public class StatisticsUtil {

    /** msg, the exception (class: message) and the request's url and host. */
    public static Map<String, String> getExceptionArgs(String msg, Throwable throwable, RequestConfig config) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("msg", msg);
        if (throwable != null) {
            args.put("exception", throwable.getClass().getName() + ": " + throwable.getMessage());
        }
        if (config != null) {
            args.put("url", String.valueOf(config.getOriginalUrl()));
            args.put("host", config.getHost2());
        }
        return args;
    }

    public static Map<String, String> buildExceptionArgs(String msg, Throwable e, RequestConfig config) {
        return getExceptionArgs(msg, e, config);
    }

    /** The DNS servers the system uses (net.dns1..4), as far as they can be read. */
    public static List<String> getDns() {
        List<String> servers = new ArrayList<String>();
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            for (int i = 1; i <= 4; i++) {
                String server = (String) get.invoke(null, "net.dns" + i);
                if (server != null && server.length() > 0) {
                    servers.add(server);
                }
            }
        } catch (Exception e) {
            // not readable here
        }
        return servers;
    }

    /** The local address used to reach the host on port 80, or null. */
    public static String getLocalIp(String host) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(InetAddress.getByName(host), 80), 3000);
            return socket.getLocalAddress().getHostAddress();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
                // closing only
            }
        }
    }
}
