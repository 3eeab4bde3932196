package com.ali.user.mobile.app.degrade.provider;

public class DegradableDataProvider {}
