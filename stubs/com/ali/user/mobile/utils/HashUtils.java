// Stand-in for the login SDK's HashUtils under this version's package; the same as the app's
// com.ali.user.mobile.util.HashUtils.
package com.ali.user.mobile.utils;

public class HashUtils extends com.ali.user.mobile.util.HashUtils {
}
