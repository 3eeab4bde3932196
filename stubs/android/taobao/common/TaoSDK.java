package android.taobao.common;

public class TaoSDK {
}
