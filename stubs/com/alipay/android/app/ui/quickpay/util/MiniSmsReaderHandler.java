// Stand-in for the payment SDK: SMS reading requests; no SMS is read here, the requests are only kept.
package com.alipay.android.app.ui.quickpay.util;

import java.util.ArrayList;
import java.util.List;

public class MiniSmsReaderHandler {
    private static final MiniSmsReaderHandler INSTANCE = new MiniSmsReaderHandler();
    private final List<MiniReadSmsBean> beans = new ArrayList<MiniReadSmsBean>();

    public static MiniSmsReaderHandler getInstance() { return INSTANCE; }

    public synchronized void addSmsBean(MiniReadSmsBean bean) {
        beans.add(bean);
    }
}
