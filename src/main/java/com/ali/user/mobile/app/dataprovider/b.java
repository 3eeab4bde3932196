package com.ali.user.mobile.app.dataprovider;

/** Another name for the provider holder. */
public class b {
    public static IDataProvider getDataProvider() {
        return DataProviderHolder.getDataProvider();
    }
}
