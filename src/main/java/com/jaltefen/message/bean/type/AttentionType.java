package com.jaltefen.message.bean.type;

/**
 * Which of a user's relation lists is shown: the users followed, or the fans.
 */
public enum AttentionType {
    ATTENTION,
    FANS
}
