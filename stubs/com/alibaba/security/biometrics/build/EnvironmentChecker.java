// Stand-in for the face check SDK: checks that the device can run the check.
package com.alibaba.security.biometrics.build;

public abstract class EnvironmentChecker {
    public abstract boolean check();

    public abstract int getErrorCode();
}
