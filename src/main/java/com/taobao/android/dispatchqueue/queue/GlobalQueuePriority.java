package com.taobao.android.dispatchqueue.queue;

/**
 * Priorities of the global queue, highest first; BACK_GROUND runs one block at a time when the
 * others are empty.
 */
public enum GlobalQueuePriority {
    HIGH,
    DEFAULT,
    LOW,
    BACK_GROUND
}
