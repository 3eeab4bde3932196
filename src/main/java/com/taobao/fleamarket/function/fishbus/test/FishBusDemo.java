/*
 * Shows how to declare a bus message type: subclass FishMsg, here as an inner class.
 */
package com.taobao.fleamarket.function.fishbus.test;

import com.taobao.fleamarket.function.fishbus.FishMsg;

/**
 * 消息类示例：继承于FishMsg
 */
public class FishBusDemo{
    class MyMsg extends FishMsg{//demo1
        //local msg
    }

}
