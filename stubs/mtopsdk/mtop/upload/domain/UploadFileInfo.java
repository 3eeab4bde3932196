package mtopsdk.mtop.upload.domain;

public class UploadFileInfo {
}
