package com.taobao.android.remoteobject.extra;

import com.taobao.android.org.apache.http.entity.ContentType;

import java.io.InputStream;

/** A file part of a multipart upload: its name, content type and data. */
public class PostData {

    private String fileName;
    private ContentType contentType;
    private InputStream fileData;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public InputStream getFileData() {
        return fileData;
    }

    public void setFileData(InputStream fileData) {
        this.fileData = fileData;
    }
}
