package com.taobao.android.notificationcenter;

/**
 * How an observer holds its receiver: STRONG keeps it until removed; AUTO_RELEASE holds it
 * weakly, so the observer ends by itself once nothing else keeps the receiver.
 */
public enum ObserverType {
    STRONG, AUTO_RELEASE
}
