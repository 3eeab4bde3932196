/*
 * Turns a scanned DiskDirectory and single monitor events into AppMonitor calls, all filed under
 * the module name "AliVfsSDK".
 */
package com.taobao.alivfssdk.monitor.impl;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.taobao.alivfssdk.monitor.IAVFSMonitorAppMonitor;
import com.taobao.alivfssdk.monitor.model.AVFSModule;
import com.taobao.alivfssdk.monitor.model.DiskDirectory;

import java.util.Collections;

/**
 * Reports the monitor's findings through AppMonitor: module sizes as statistics, overloads and
 * deletions as alarms.
 */
public class AppMonitorImpl implements IAVFSMonitorAppMonitor {

    private static final String MODULE = "AliVfsSDK";

    @Override
    public void commitDisk(DiskDirectory directory) {
        // Makes one call per module, with a "module" dimension holding the module's name and its
        // total size as the value.
        for (AVFSModule module : directory.getModules()) {
            DimensionValueSet dimensions = DimensionValueSet.a()
                .a(Collections.singletonMap("module", module.getName()));
            AppMonitor.d.a(MODULE, "ModuleSize", dimensions, module.getTotalSize());
        }
        // After the modules comes one call for the whole directory, with no module dimension.
        AppMonitor.d.a(MODULE, "DiskSize", DimensionValueSet.a(), directory.getTotalSize());
    }

    @Override
    public void commitModuleOverload(String module) {
        AppMonitor.a.a(MODULE, "ModuleOverload", "overload", module);
    }

    @Override
    public void commitDeleteFile(String module, boolean success) {
        // A success passes only the module and point names, while a failure also passes "fail" and
        // the module name.
        if (success) {
            AppMonitor.a.a(MODULE, "DeleteFile");
        } else {
            AppMonitor.a.a(MODULE, "DeleteFile", "fail", module);
        }
    }
}
