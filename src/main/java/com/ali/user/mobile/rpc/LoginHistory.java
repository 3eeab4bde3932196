package com.ali.user.mobile.rpc;

import java.util.List;

/** The accounts that signed in on this device, and which of them signed in last. */
public class LoginHistory {
    public List<HistoryAccount> accountHistory;
    public int index;
}
