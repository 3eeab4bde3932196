package com.taobao.tao.powermsg.common;

public class IPowerMsgDispatcher {
}
