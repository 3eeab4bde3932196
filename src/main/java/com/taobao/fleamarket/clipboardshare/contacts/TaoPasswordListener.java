package com.taobao.fleamarket.clipboardshare.contacts;

/**
 * Told how making and copying a share password went.
 */
public interface TaoPasswordListener {
    void onSuccess();

    void onFailed(String error);

    void onCancel();

    /** The password text was made and copied; date is until when it is valid. */
    void onDidCopyed(String result, String date);

    void onClicked(TaoPasswordShareType type);

    void onFailedClicked(String longUrl);
}
