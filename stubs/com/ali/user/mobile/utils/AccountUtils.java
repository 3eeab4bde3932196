// Stand-in for the login SDK's AccountUtils under this version's package; the same as the app's
// com.ali.user.mobile.util.AccountUtils.
package com.ali.user.mobile.utils;

public class AccountUtils extends com.ali.user.mobile.util.AccountUtils {
}
