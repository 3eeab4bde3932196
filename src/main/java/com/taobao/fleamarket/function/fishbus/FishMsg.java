/*
 * Base class for bus messages. On construction it records the names of its class chain and builds
 * a message id. Sending goes through the transient transaction field: send and sendOrdered set its
 * ordering and abort flags, then submit it to the bus dispatcher. Both return null when no
 * transaction is attached.
 */
package com.taobao.fleamarket.function.fishbus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息基类
 */
public class FishMsg  implements Serializable {

    ArrayList<String> _fishMsgClazzs = new ArrayList<String>();
    long _fishMsgSendTime = 0;
    String _fishMsgDebugInfo = "";
    String _fishMsgId;
    /**
     * Being transient, this is null in a copy deserialized in another process, so send and
     * sendOrdered there return null.
     */
    transient Transaction transaction;

    public FishMsg() {
        Class clz = this.getClass();
        // For a subclass LoginMsg of FishMsg, the list becomes [LoginMsg's name, FishMsg's name];
        // Object is never included.
        while (clz != Object.class) {
            _fishMsgClazzs.add(clz.getName());
            clz = clz.getSuperclass();
        }
        _fishMsgId = getClass().getName() + "-" + this.hashCode() + "-" + System.currentTimeMillis();
        appendDebugInfo("MsgId:"+_fishMsgId);
    }

    final void onSend() {
        _fishMsgSendTime = System.currentTimeMillis();
    }

    void appendDebugInfo(String info){
        if(ProcessUtil.isDebug()){
            // Debug text accumulates only in debug builds and grows with every stage appended.
            _fishMsgDebugInfo += (info+"\n");
        }
    }


    /**
     * 非顺序执行，不能终止
     */
    public final String send() {
        if(transaction == null){
            return null;
        }else{
            transaction.ordered = false;
            transaction.abortAble = false;
            FishBus.getInstance().dispatcher.submit(transaction);
            return _fishMsgId;
        }
    }

    /**
     * 顺序执行，可以终止
     * @param abortAble 是否可终止
     */
    public final String  sendOrdered(boolean abortAble) {
        if(transaction == null){
            return null;
        }else{
            transaction.ordered = true;
            transaction.abortAble = abortAble;
            FishBus.getInstance().dispatcher.submit(transaction);
            return _fishMsgId;
        }
    }

    public final long getTimeFromSend() {
        // Before onSend has run, the send time is 0, so this returns the full current epoch
        // milliseconds.
        return System.currentTimeMillis() - _fishMsgSendTime;
    }

    public final String getDebugInfo(){
        return _fishMsgDebugInfo + "delayFromSend:"+getTimeFromSend();
    }
}
