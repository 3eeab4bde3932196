package mtopsdk.mtop.upload.domain;

/** A file to upload: its path (a) and the business code (b) that files it on the server. */
public class UploadFileInfo {

    private String filePath;
    private String bizCode;

    public String a() {
        return filePath;
    }

    public void a(String path) {
        this.filePath = path;
    }

    public String b() {
        return bizCode;
    }

    public void b(String code) {
        this.bizCode = code;
    }
}
