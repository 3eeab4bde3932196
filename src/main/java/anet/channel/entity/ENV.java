/*
 * Enum of three environments, each holding a mode number (0, 1, 2) that picks the host flag
 * string; valueOf(int) maps mode numbers back to constants.
 */
package anet.channel.entity;

public enum ENV {
    /**
     * 线上环境
     */
    ONLINE(0),
    /**
     * 预发
     */
    PREPARE(1),
    /**
     * 测试环境
     */
    TEST(2);

    private int envMode;

    private ENV(int mode) {
        this.envMode = mode;
    }

    public int getEnvMode() {
        return this.envMode;
    }

    /**
     * Changes the mode stored in this shared constant, so later getHostFlag calls on it switch on
     * the new value.
     */
    public void setEnvMode(int envMode) {
        this.envMode = envMode;
    }

    /**
     * Any mode outside 0 to 2 falls to the default branch, so mode 7 yields "m".
     */
    public String getHostFlag() {
        switch (this.envMode) {
            case 0:
            default:
                return "m";
            case 1:
                return "wapa";
            case 2:
                return "waptest";
        }
    }

    /**
     * Unknown modes fall back to ONLINE, so valueOf(-1) returns ONLINE.
     */
    public static ENV valueOf(int mode) {
        switch (mode) {
            case 0:
            default:
                return ONLINE;
            case 1:
                return PREPARE;
            case 2:
                return TEST;
        }
    }
}
