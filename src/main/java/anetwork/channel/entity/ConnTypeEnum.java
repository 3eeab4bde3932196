package anetwork.channel.entity;

/**
 * How a request is carried.
 */
public enum ConnTypeEnum {
    HTTP,
    SPDY,
    ACCS
}
