package anetwork.channel.aidl;

public class Connection {
}
