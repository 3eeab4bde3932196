// Stand-in for the face check SDK: maps a detector code to the error code reported to the app
// (the codes are passed on unchanged).
package com.alibaba.security.biometrics.build;

public class ErrorMessages {
    public static int toErrorCode(int bizCode) {
        return bizCode;
    }
}
