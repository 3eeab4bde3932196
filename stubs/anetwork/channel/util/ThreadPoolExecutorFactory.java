package anetwork.channel.util;

public class ThreadPoolExecutorFactory {
}
