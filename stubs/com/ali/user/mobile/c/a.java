// Stand-in for the login SDK's device-id provider under its short name: hands on to ClientIdentity.
package com.ali.user.mobile.c;

import com.ali.user.mobile.info.ClientIdentity;

public class a {
    private static final a INSTANCE = new a();

    public static a getInstance() {
        return INSTANCE;
    }

    public String getUmid() {
        return ClientIdentity.getInstance().getUmid();
    }

    public String getApdid() {
        return ClientIdentity.getInstance().getApdid();
    }
}
