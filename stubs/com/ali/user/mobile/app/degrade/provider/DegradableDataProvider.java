// Stand-in for the login SDK's switch-off settings that a host app's data provider may give
// (this version's package).
package com.ali.user.mobile.app.degrade.provider;

public interface DegradableDataProvider {
    boolean isAPSEDegrade();

    boolean isFindPWDDegrade();
}
