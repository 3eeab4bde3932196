package android.taobao.agoo.i;

/** Log of the push client. */
public interface ILog {

    void Logd(String tag, String message);

    void Loge(String tag, String message);

    void Logi(String tag, String message);

    void Logv(String tag, String message);

    void Logw(String tag, String message);
}
