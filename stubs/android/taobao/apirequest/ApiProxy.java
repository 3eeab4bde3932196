package android.taobao.apirequest;

public class ApiProxy {
}
