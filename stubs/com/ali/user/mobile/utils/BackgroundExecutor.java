// Stand-in for the login SDK's BackgroundExecutor under this version's package; the same as the app's
// com.ali.user.mobile.util.BackgroundExecutor.
package com.ali.user.mobile.utils;

public class BackgroundExecutor extends com.ali.user.mobile.util.BackgroundExecutor {
}
