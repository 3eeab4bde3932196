/*
 * Enum of connection kinds, each pairing a sequential type code (1 to 8) with a tnet connection
 * code; HTTP and HTTPS carry -1 as their tnet code.
 */
package anet.channel.entity;

public enum ConnType {

    SPDY(1, 2),
    SLIGHT_SSL(2, 66), //加密连接
    ACCS_0RTT(3, 65922),
    ACCS_1RTT(4, 131458),
    SPDY_CDN_0RTT(5, 327810),
    SPDY_CDN_1RTT(6, 393346),
    HTTP(7, -1),
    HTTPS(8, -1);

    private ConnType(int conType, int tnetConType) {
        this.mConType = conType;
        this.mTnetConType = tnetConType;
    }

    private int mConType;

    private int mTnetConType;

    public int getConType() {
        return mConType;
    }

    public int getTnetConType() {
        return mTnetConType;
    }
}
