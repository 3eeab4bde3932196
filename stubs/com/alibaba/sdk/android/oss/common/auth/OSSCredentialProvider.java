// Stand-in for the object storage SDK: gives credentials (kept, not checked by the local store).
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
