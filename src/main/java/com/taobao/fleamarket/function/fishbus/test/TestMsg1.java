/*
 * A test bus message with fixed text, printed in a readable form for logs.
 */
package com.taobao.fleamarket.function.fishbus.test;

import com.taobao.fleamarket.function.fishbus.FishMsg;

public class TestMsg1 extends FishMsg{
    public String content;

    public TestMsg1() {
        content = "this is TestMsg1";
    }

    @Override
    public String toString() {
        // For a new instance this prints TestMsg1{content='this is TestMsg1'}.
        return "TestMsg1{" +
                "content='" + content + '\'' +
                '}';
    }
}
