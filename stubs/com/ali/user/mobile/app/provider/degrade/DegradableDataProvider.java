package com.ali.user.mobile.app.provider.degrade;

public class DegradableDataProvider {}
