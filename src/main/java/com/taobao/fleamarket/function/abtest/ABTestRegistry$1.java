/*
 * Sample IdleFishDevTest whose three variants only write a debug line under the "ABTest" tag,
 * showing how a concrete test fills in testA, testB and baseline.
 */
package com.taobao.fleamarket.function.abtest;

import com.taobao.fleamarket.util.LogUtil;

final class ABTestRegistry$1 extends IdleFishDevTest {

    // AB测试代码示例
    @Override
    public void testA() {
        LogUtil.debug("ABTest", "Example call testA");
    }

    @Override
    public void testB() {
        LogUtil.debug("ABTest", "Example call testB");
    }

    @Override
    public void baseline() {
        LogUtil.debug("ABTest", "Example call baseline");
    }
}
