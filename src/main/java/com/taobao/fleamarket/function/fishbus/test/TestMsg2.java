/*
 * A test bus message with fixed text, printed in a readable form for logs.
 */
package com.taobao.fleamarket.function.fishbus.test;

import com.taobao.fleamarket.function.fishbus.FishMsg;

public class TestMsg2 extends FishMsg{
    public String content;

    public TestMsg2() {
        content = "this is TestMsg2";
    }

    @Override
    public String toString() {
        // For a new instance this prints TestMsg2{content='this is TestMsg2'}.
        return "TestMsg2{" +
                "content='" + content + '\'' +
                '}';
    }
}
