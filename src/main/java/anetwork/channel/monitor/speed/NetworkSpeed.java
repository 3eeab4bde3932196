package anetwork.channel.monitor.speed;

/**
 * The measured quality of the network, stored by its code.
 */
public enum NetworkSpeed {
    Slow(1, "slow"),
    Fast(5, "fast");

    private final int code;
    private final String desc;

    NetworkSpeed(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /** Slow for its code, Fast for any other. */
    public static NetworkSpeed valueOfCode(int code) {
        return code == Slow.code ? Slow : Fast;
    }
}
