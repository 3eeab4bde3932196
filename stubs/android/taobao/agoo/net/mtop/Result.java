package android.taobao.agoo.net.mtop;

/** A parsed push-server answer: success, ret code and message, and the data as JSON text. */
public class Result {

    private boolean success;
    private String retCode;
    private String retDesc;
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetDesc() {
        return retDesc;
    }

    public void setRetDesc(String retDesc) {
        this.retDesc = retDesc;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Result[success=" + success + ", retCode=" + retCode + ", retDesc=" + retDesc + ", data=" + data + "]";
    }
}
