package com.taobao.fleamarket.bean;

/**
 * A change of an item (e.g. "ITEM_DELETE") posted to the NotificationCenter under its name; the
 * same kind of notification as PersonNotification.
 */
public class ItemEventMessage extends PersonNotification {

    public ItemEventMessage(String name) {
        super(name);
    }
}
