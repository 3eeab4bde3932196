package android.taobao.apirequest;

/** Reads the ret strings of an answer: the first "CODE::message" gives errCode and errInfo. */
public class ApiResponse {

    public String errCode;
    public String errInfo;

    public void parserRet(String[] ret) {
        if (ret == null || ret.length == 0 || ret[0] == null) {
            return;
        }
        int sep = ret[0].indexOf("::");
        errCode = sep < 0 ? ret[0] : ret[0].substring(0, sep);
        errInfo = sep < 0 ? "" : ret[0].substring(sep + 2);
    }
}
