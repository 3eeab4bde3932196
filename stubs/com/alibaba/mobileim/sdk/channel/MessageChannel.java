package com.alibaba.mobileim.sdk.channel;

public class MessageChannel {}
