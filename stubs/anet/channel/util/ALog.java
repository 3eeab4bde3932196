package anet.channel.util;

public class ALog {
}
