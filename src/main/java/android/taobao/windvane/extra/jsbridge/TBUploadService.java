package android.taobao.windvane.extra.jsbridge;

/** The upload service that the page's camera API hands photos to. */
public class TBUploadService {
}
