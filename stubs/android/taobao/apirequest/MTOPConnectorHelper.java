package android.taobao.apirequest;

public class MTOPConnectorHelper {
}
