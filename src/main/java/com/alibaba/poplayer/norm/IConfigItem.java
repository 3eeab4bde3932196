package com.alibaba.poplayer.norm;

/**
 * 抽象出有效的配置项
 */

public interface IConfigItem {
    /**
     * 设置源JSON的文本
     */
    void setJsonString(String jsonString);


    /**
     * 访问该浮层的URL地址,通常为HTML5地址，可以支持离线包URL.
     */
    String getUrl();

    /**
     * 模态浮层的阈值
     */
    double getModalThreshold();


    /**
     * 该条配置规则的用于唯一标识的Id
     */
    String getUuid();


    /**
     * 用于点开显示的Uri的id
     */
    String getUri();

    /**
     * 用于配置表展示的字段
     */
    String getDebugInfo();

    /**
     * 是否忽略时间配置
     */
    boolean ignoreTime();

    /**
     * 开始时间的TS戳
     */
    long getStartTimeStamp();

    /**
     * 结束时间的TS戳
     */
    long getEndTimeStamp();

}
