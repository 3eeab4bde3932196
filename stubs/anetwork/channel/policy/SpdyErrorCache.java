package anetwork.channel.policy;

public class SpdyErrorCache {
}
