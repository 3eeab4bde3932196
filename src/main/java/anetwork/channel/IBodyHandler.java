package anetwork.channel;

/**
 * Streams the body of a request: read fills the buffer and returns the count, isCompleted tells
 * when the body has ended.
 */
public interface IBodyHandler {

    int read(byte[] buffer);

    boolean isCompleted();
}
