package anetwork.channel.stat;

public class NetworkStat {
}
