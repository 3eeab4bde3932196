package mtopsdk.mtop.util;

/** An outcome: success with a model, or failure with an error code and message. */
public class Result<T> {

    private boolean success;
    private T model;
    private String errCode;
    private String errInfo;

    public Result() {
    }

    public Result(T model) {
        this.success = true;
        this.model = model;
    }

    public Result(boolean success, String errCode, String errInfo) {
        this.success = success;
        this.errCode = errCode;
        this.errInfo = errInfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getModel() {
        return model;
    }

    public void setModel(T model) {
        this.model = model;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrInfo() {
        return errInfo;
    }
}
