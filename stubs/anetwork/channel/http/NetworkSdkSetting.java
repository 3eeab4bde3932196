package anetwork.channel.http;

public class NetworkSdkSetting {
}
