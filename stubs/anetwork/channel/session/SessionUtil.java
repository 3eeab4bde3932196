package anetwork.channel.session;

public class SessionUtil {
}
