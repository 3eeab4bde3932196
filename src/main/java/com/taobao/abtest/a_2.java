package com.taobao.abtest;

import android.app.Activity;

/**
 * The runner of a group under its short name: a runs a test item (in a scene when one is given).
 */
public class a_2 extends ABTestRunner {

    public a_2(String groupName) {
        super(groupName);
    }

    public void a(TestItem testItem) {
        runTest(testItem);
    }

    public void a(Activity scene, TestItem testItem) {
        runTest(scene, testItem);
    }
}
