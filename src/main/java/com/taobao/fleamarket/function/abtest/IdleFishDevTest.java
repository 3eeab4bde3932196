/*
 * Sets both the group name and the test name to the same "idlefish_android_abtest" constant, and
 * adds two abstract variants, testA and testB, beside baseline.
 */
package com.taobao.fleamarket.function.abtest;

public abstract class IdleFishDevTest extends ABTestBase {

    public static final String TEST_GROUP = "idlefish_android_abtest";

    public static final String TEST_NAME = "idlefish_android_abtest";

    public IdleFishDevTest() {
        super(TEST_GROUP, TEST_NAME);
    }

    public abstract void testA();
    public abstract void testB();

}
