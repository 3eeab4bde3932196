package android.taobao.windvane.cache;

/** One cached file: its name, the version and type of what it holds, and when it expires. */
public class FileInfo {
    private String fileName;
    private String version;
    private String type;
    private long expireTime;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /** Named and not yet expired. */
    public boolean isValid() {
        return fileName != null && fileName.length() > 0 && expireTime > System.currentTimeMillis();
    }
}
