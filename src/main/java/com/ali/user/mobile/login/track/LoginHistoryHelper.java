package com.ali.user.mobile.login.track;

/** The login history under the name that these pages import (see login.history.LoginHistoryHelper). */
public class LoginHistoryHelper extends com.ali.user.mobile.login.history.LoginHistoryHelper {
}
