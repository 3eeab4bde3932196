package com.taobao.alivfssdk.monitor;

import com.taobao.alivfssdk.monitor.model.DiskDirectory;

/**
 * 监控接口
 */

public interface IAVFSMonitorAppMonitor {

    /**
     * 统计目录大小
     */
    void commitDisk(DiskDirectory directory);

    /**
     * 统计模块溢出
     */
    void commitModuleOverload(String module);

    /**
     * 统计删除文件
     * @param module 模块名
     */
    void commitDeleteFile(String module, boolean success);

}
