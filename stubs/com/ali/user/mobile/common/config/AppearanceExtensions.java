// Stand-in for the login SDK's look settings that a host app may give (this version's package).
package com.ali.user.mobile.common.config;

public interface AppearanceExtensions {
    Class<?> getFullyCustomizeAccountFragment();

    String getLoginButtonText();

    String getPasswordInputHint();

    boolean needFindPwd();

    boolean needLoginTitle();
}
