package com.ali.user.mobile.util;

import com.ali.user.mobile.account.RpcErrorToaster;

/** The account pages' other name for the toaster of gateway errors. */
public class ErrorHandler {
    public static RpcErrorToaster getInstance() {
        return RpcErrorToaster.getInstance();
    }
}
