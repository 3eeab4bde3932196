package anetwork.channel.aidl;

public class DefaultFinishEvent {
}
