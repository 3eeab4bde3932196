package com.jaltefen.message;

/**
 * Told the number of unread messages when it changes.
 */
public interface TbwMessageSubjectUnReadReceiver {
    void onMessageSubjectUnReadReceivedChanged(int unRead);
}
