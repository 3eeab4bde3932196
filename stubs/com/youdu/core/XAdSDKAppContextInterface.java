// Stand-in for the video ad SDK: told how an ad went.
package com.youdu.core;

public interface XAdSDKAppContextInterface {
    void onAdSuccess();

    void onAdFailed();

    void onClickVideo(String jumpUrl);
}
