package com.taobao.wswitch.api.service;

/** A config center: values by group and key. */
public interface IConfigCenterService {

    void initialize(String[] groups);

    String getConfig(String group, String key, String defaultValue);
}
