package android.taobao.apirequest;

public class ApiResult {
}
