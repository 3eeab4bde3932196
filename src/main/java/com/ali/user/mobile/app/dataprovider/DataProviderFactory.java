package com.ali.user.mobile.app.dataprovider;

/** The SMS service's name for the provider holder. */
public class DataProviderFactory {
    public static IDataProvider getDataProvider() {
        return DataProviderHolder.getDataProvider();
    }
}
