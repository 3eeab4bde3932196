package com.jaltefen.message;

import com.jaltefen.message.bean.MessageContent;

/**
 * Screen of one conversation: gets the changes of its message list, messages that arrive, and
 * failures.
 */
public interface TbwMessageContentReceiver extends TbwMessageExceptionReceiver {

    /**
     * How the list should move after a change.
     */
    enum ReFreshType {
        /** Scroll to the newest message. */
        MOVE_TO_BOTTOM,
        /** Scroll to the newest message only if the list was already there. */
        MOVE_TO_BOTTOM_IF_BOTTOM,
        /** Keep the position (older messages were added above). */
        STAY,
        /** Only redraw. */
        NONE,
        /** A message sent without local echo went out. */
        SEND
    }

    /**
     * block applies the change to the list when called, on the receiver's thread.
     */
    void onMessageContentReceived(TbwMessageContent.PageContentListBlock block, ReFreshType reFreshType);

    void onMessageContentReceived(MessageContent messageContent);

    void onMessageBlocked(boolean isHeInMyBlackList, boolean amIInHisBlackList);

    /**
     * A warning the server attaches to the conversation; not shown unless overridden.
     */
    default void onRiskMessage(String riskMsg) {
    }
}
