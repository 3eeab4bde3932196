package com.taobao.android.networking;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 网络请求下载的响应体接口定义
 *
 */
public interface Response {

    /**
     * Status wraps the HTTP status code, read through getCode.
     */
    public Status getStatus();

    public Map<String, List<String>> getHeaders();

    /**
     * Returns all header values of the specified name.
     */
    public List<String> getHeader(String name);

    /**
     * Returns first header value of the specified name.
     */
    public String getFirstHeader(String name);

    /**
     * Entity Of NetworkResponse
     *
     */
    public interface Entity {

        public String getContentType();

        public String getContentEncoding();

        public long getContentLength();

        public InputStream  getContent() throws IOException;

    }

    /**
     * NetworkResponse Status
     *
     */
    public interface Status {
        public int getCode();
    }

    public Entity getEntity();
}
