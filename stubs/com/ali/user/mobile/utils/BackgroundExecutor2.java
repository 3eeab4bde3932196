// Stand-in for the login SDK's BackgroundExecutor2 under this version's package; the same as the app's
// com.ali.user.mobile.util.BackgroundExecutor2.
package com.ali.user.mobile.utils;

public class BackgroundExecutor2 extends com.ali.user.mobile.util.BackgroundExecutor2 {
}
