package com.ali.user.mobile.app.provider.impl;

public class DegradableDataProvider {}
