// Stand-in for the login SDK's StringUtils under this version's package; the same as the app's
// com.ali.user.mobile.util.StringUtils.
package com.ali.user.mobile.utils;

public class StringUtils extends com.ali.user.mobile.util.StringUtils {
}
