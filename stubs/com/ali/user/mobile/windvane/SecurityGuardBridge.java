// Stand-in for the login SDK's security-guard page bridge (this version's package); the same as
// the app's com.taobao.fleamarket.webview.plugin.SecurityGuardBridge.
package com.ali.user.mobile.windvane;

public class SecurityGuardBridge extends com.taobao.fleamarket.webview.plugin.SecurityGuardBridge {
}
