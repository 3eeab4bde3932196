package anetwork.channel.util;

public class URLUtils {
}
