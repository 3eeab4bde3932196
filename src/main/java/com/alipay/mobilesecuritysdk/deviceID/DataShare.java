/*
 * Declares an empty public class with no fields or methods.
 */
package com.alipay.mobilesecuritysdk.deviceID;

public class DataShare{
}
