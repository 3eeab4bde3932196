/*
 * Immutable protocol name with major and minor numbers; toString joins them, so ("HTTP", 1, 1)
 * prints as HTTP/1.1. Equality is not overridden, so two versions with the same values are still
 * different objects.
 */
package anetwork.channel;

/**
 * A protocol with its major and minor version, such as HTTP 1.1.
 */
public class ProtocolVersion {
    private final String protocol;
    private final int major;
    private final int minor;

    public ProtocolVersion(String protocol, int major, int minor) {
        this.protocol = protocol;
        this.major = major;
        this.minor = minor;
    }

    public String getProtocol() {
        return protocol;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    @Override
    public String toString() {
        return protocol + "/" + major + "." + minor;
    }
}
