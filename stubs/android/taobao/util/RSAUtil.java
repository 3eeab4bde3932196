package android.taobao.util;

public class RSAUtil {
}
