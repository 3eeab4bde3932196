package android.taobao.apirequest;

public class ApiResponse {
}
