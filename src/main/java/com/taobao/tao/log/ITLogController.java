package com.taobao.tao.log;

import java.util.Map;

/**
 * TLogPrinter caches a record only when a controller is registered and isFilter returns true for
 * that level and flag. With no controller registered, every record is dropped silently.
 */
public interface ITLogController {

    /**
     * 日志等级的控制
     * 
     * @param level
     *            日志等级
     */
    public void setLogLevel(String level);
    
    public void setModuleFilter(Map<String, LogLevel> filter);

    /**
     * @return 当前的日志等级
     */
    public LogLevel getLogLevel(String component);
    
    public void openLog(boolean flag);


    /**
     * 日志文件长度的控制
     */
    public boolean checkLogLength(String logName);

    /**
     * 判断日志打印的最低等级
     * 
     * @param level
     *            日志等级：D E I V W等
     * @param pluginFlag
     *            插件标示
     * @return true：可以将此等级的log打印出来；false：不可以将此等级的log打印出来
     */
    public boolean isFilter(LogLevel level, String pluginFlag);

    public byte[] ecrypted(String response);

    public String compress(String response);
    
    public void destroyLog(boolean delete);

    /**
     * 设置log的截至时间
     * 
     * @param endTime
     */
    public void setEndTime(long endTime);
}
