package com.jaltefen.message;

/**
 * Told the number of unread messages when it changes, and of failures to learn it.
 */
public interface TbwMessageSubjectUnReadReceiver extends TbwMessageExceptionReceiver {
    void onMessageSubjectUnReadReceivedChanged(int unRead);
}
