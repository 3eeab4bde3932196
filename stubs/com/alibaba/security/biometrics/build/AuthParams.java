// Stand-in for the face check SDK: the check's parameters and its result.
package com.alibaba.security.biometrics.build;

import android.os.Bundle;

public class AuthParams {
    private final Bundle bundle = new Bundle();
    private final Bundle result = new Bundle();

    public Bundle getBundle() {
        return bundle;
    }

    public Bundle getResult() {
        return result;
    }
}
