package com.taobao.android.org.apache.http.entity;

/** Repackaged Apache HttpComponents type: hands on to the served org.apache.http one. */
public final class ContentType {

    /**
     * Unlike Apache's ContentType, only three constants exist and there is no create or
     * getCharset.
     */
    public static final ContentType APPLICATION_OCTET_STREAM = new ContentType(org.apache.http.entity.ContentType.APPLICATION_OCTET_STREAM);
    public static final ContentType APPLICATION_JSON = new ContentType(org.apache.http.entity.ContentType.APPLICATION_JSON);
    public static final ContentType TEXT_PLAIN = new ContentType(org.apache.http.entity.ContentType.TEXT_PLAIN);

    private final org.apache.http.entity.ContentType type;

    private ContentType(org.apache.http.entity.ContentType type) {
        this.type = type;
    }

    public String getMimeType() {
        return type.getMimeType();
    }

    public org.apache.http.entity.ContentType unwrap() {
        return type;
    }

    @Override
    public String toString() {
        return type.toString();
    }
}
