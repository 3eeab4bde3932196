package com.taobao.tao.log;

/**
 * 日志打印的统计监控；主要功能如下
 * <p>
 * 1、日志打印成功 2、日志打印失败 3、日志文件被覆盖
 */
public interface ITLogStatistics {
    /**
     * 日志写入文件成功后，调用此方法即可在该此方法中进行相关的统计、监控信息写入
     * 
     * @param level
     *            日志级别
     * @param pluginFlag
     *            插件标识
     */
    public void writeSucceed(LogLevel level, String pluginFlag, String moduleFlag);

    /**
     * 日志写入文件失败后，调用此方法即可在该此方法中进行相关的统计、监控信息写入
     * 
     * @param level
     *            日志级别
     * @param pluginFlag
     *            插件标识
     */
    public void writeFailed(LogLevel level, String pluginFlag, String moduleFlag);

    /**
     * 日志文件被覆盖时调用此方法监控
     */
    public void logFileOverwrite(String filepath);
}
