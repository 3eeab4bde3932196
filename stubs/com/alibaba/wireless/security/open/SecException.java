package com.alibaba.wireless.security.open;

public class SecException {}
