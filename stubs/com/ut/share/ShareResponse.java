// Stand-in for the share SDK: the outcome of one share.
package com.ut.share;

public class ShareResponse {
    public enum ErrorCode {
        ERR_START, ERR_SUCCESS, ERR_CANCEL, ERR_FAIL
    }

    public SharePlatform platform;
    public ErrorCode errorCode;
    public String errorMessage;
}
