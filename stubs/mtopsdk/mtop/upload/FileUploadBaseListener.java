package mtopsdk.mtop.upload;

public class FileUploadBaseListener {
}
