package android.taobao.apirequest;

/** Result of an API call: the transport code (200 when the call went through), ret code and data. */
public class ApiResult {

    public int resultCode;
    public Object data;
    public String errCode;
    public String errDescription;

    public ApiResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public boolean isSuccess() {
        return resultCode == 200;
    }

    public boolean isApiSuccess() {
        return isSuccess() && "SUCCESS".equals(errCode);
    }
}
