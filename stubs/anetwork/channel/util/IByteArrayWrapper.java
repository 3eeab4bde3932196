package anetwork.channel.util;

public interface IByteArrayWrapper {
}
