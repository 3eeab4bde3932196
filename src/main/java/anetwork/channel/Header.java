package anetwork.channel;

/**
 * One header of a request or response.
 */
public interface Header {

    String getName();

    String getValue();
}
