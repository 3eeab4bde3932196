package android.taobao.util;

public class TaoLog {
}
