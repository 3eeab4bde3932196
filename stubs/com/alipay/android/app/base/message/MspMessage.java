// Stand-in for the payment SDK: a message between the payment window and its controller.
package com.alipay.android.app.base.message;

public class MspMessage {
    public int mBizId;
    public int mType;
    public int mWhat;
    public Object mObj;
}
