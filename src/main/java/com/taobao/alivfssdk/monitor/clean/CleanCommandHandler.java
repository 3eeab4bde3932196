package com.taobao.alivfssdk.monitor.clean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * A pushed clean command: {"module":"name"} cleans that module by its strategy, a command
 * without a module cleans all modules that have one.
 */
public class CleanCommandHandler {

    private static final CleanCommandHandler INSTANCE = new CleanCommandHandler();

    public static CleanCommandHandler getInstance() {
        return INSTANCE;
    }

    public void handle(JSONObject command) {
        String module = command.getString("module");
        if (TextUtils.isEmpty(module)) {
            AVFSStrategyCleanCenter.getInstance().cleanAllModules();
        } else {
            AVFSStrategyCleanCenter.getInstance().cleanModule(module);
        }
    }
}
