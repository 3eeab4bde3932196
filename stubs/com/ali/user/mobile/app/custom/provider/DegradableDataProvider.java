package com.ali.user.mobile.app.custom.provider;

public class DegradableDataProvider {}
