package anetwork.channel.aidl;

public class NetworkResponse {
}
