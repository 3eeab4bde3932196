/*
 * A test bus message with fixed text, printed in a readable form for logs.
 */
package com.taobao.fleamarket.function.fishbus.test;

import com.taobao.fleamarket.function.fishbus.FishMsg;

public class TestMsg3 extends FishMsg{
    public String content;

    public TestMsg3() {
        content = "this is TestMsg3";
    }

    @Override
    public String toString() {
        // For a new instance this prints TestMsg3{content='this is TestMsg3'}.
        return "TestMsg3{" +
                "content='" + content + '\'' +
                '}';
    }
}
