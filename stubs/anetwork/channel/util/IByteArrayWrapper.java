package anetwork.channel.util;

/** A pooled byte buffer: its bytes, how many of them hold data, and giving it back. */
public interface IByteArrayWrapper {

    byte[] getByteArray();

    int getDataLength();

    void recycle();
}
