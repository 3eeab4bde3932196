// Stand-in for the login SDK's device report to the payment side: nothing is sent; the number of
// reports is kept.
package com.ali.user.mobile.app.report.login;

public class LoginReporter {
    private static final LoginReporter INSTANCE = new LoginReporter();
    private int reports;

    public static LoginReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void reportAlipayInfo() {
        reports++;
    }

    public synchronized int getReportCount() {
        return reports;
    }
}
