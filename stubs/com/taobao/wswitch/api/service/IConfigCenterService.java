package com.taobao.wswitch.api.service;

public class IConfigCenterService {
}
