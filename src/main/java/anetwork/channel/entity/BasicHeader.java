/*
 * An HTTP header pair whose name must be set, while the value may be null, in which case toString
 * prints it as null.
 */
package anetwork.channel.entity;

import anetwork.channel.Header;

/**
 * A header of a name and a value.
 */
public class BasicHeader implements Header {
    private final String name;
    private final String value;

    public BasicHeader(String name, String value) {
        // Refusing a null name here means getName never returns null.
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
