package anetwork.channel;

/**
 * One query parameter of a request.
 */
public interface Param {

    String getKey();

    String getValue();
}
