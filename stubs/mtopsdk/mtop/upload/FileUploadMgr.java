package mtopsdk.mtop.upload;

public class FileUploadMgr {
}
