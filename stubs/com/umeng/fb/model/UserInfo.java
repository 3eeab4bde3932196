package com.umeng.fb.model;

public class UserInfo {}
