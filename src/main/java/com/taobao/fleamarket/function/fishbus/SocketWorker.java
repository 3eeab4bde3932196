/*
 * Bus worker over socket sessions provided by BaseWorker. Dispatch and register are blocking
 * calls. Each creates a PendingCall with a unique tag, sends the encoded request, then waits up to
 * 2 seconds on the call's monitor. onResponse, on another thread, matches the tag, fills in done
 * and result, and notifies. Every public call is serialized by its own lock. So at most one
 * dispatch and one register are pending at once, which is why a single waiter field per kind is
 * enough. Unregister and sendMsg only send. onRequest handles requests from peers, replying only
 * to dispatch and register.
 */
package com.taobao.fleamarket.function.fishbus;

import android.os.Process;

import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.function.archive.Event;
import com.taobao.fleamarket.util.LogUtil;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.List;

public class SocketWorker extends BaseWorker {

    /**
     * Shared with onResponse, which reads it without dispatchLock; it is non-null only while a
     * dispatch is waiting.
     */
    private PendingCall dispatchWaiter = null;

    private PendingCall registerWaiter = null;

    private final Object dispatchLock = new Object();

    private final Object sendLock = new Object();

    private final Object registerLock = new Object();

    private final Object unregisterLock = new Object();

    SocketWorker(FishBus bus) {
        super(bus);
    }

    /**
     * 通过IPC同步分发消息，最多等待对端应答2秒
     */
    public boolean dispatchByIpc(String address, FishDataPkg msg, String receiverId, int receiverPid) throws CallException {
        // Serializing here keeps dispatchWaiter a single slot that no second dispatch can
        // overwrite mid-call.
        synchronized (dispatchLock) {
            return dispatchByIpcBlocked(address, msg, receiverId, receiverPid);
        }
    }

    private boolean dispatchByIpcBlocked(String address, FishDataPkg msg, String receiverId, int receiverPid) throws CallException {
        // The tag joins receiverId and the current millis, e.g. "dispatchMsg-r1-<millis>", and the
        // peer's response must echo it.
        dispatchWaiter = new PendingCall("dispatchMsg-" + receiverId + "-" + System.currentTimeMillis());
        dispatchWaiter.result = false;
        dispatchWaiter.done = false;
        dispatchWaiter.thread = Thread.currentThread();
        String exp = null;
        Session session = getSession(address);
        if (session != null) {
            // The monitor is held from send until wait releases it, so onResponse's synchronized
            // notify cannot run in between.
            synchronized (dispatchWaiter) {
                if (session.send(IpcCodec.encodeDispatch(msg, receiverId, receiverPid, dispatchWaiter.tag))) {
                    //此处可能落后于 notify 执行，但是下面有done判断，ok
                    try {
                        // Wait ends on notify, on the 2000 ms timeout, or spuriously; only the
                        // done flag below tells a real reply apart.
                        dispatchWaiter.wait(2000);
                    } catch (InterruptedException e) {
                        exp = "dispatchMsgByIPC wait exception," + ProcessUtil.stackTrace(e);
                    }
                } else {
                    // A failed send closes only this address's session.
                    closeSession(address);
                    exp = ("dispatchMsgByIPC send faild,addr=" + address);
                }
            }
        } else {
            closeSession(address);
            exp = ("dispatchMsgByIPC can not find session,addr=" + address);
        }
        // Without a reply, a timeout note is added to any earlier error, e.g. a send failure reads
        // "...send faild,addr=X dispatchMsgByIPC block timeout,addr=X".
        if (!dispatchWaiter.done) {
            if (exp != null) {
                exp += (" dispatchMsgByIPC block timeout,addr=" + address);
            } else {
                exp = "dispatchMsgByIPC block timeout,addr=" + address;
            }
        }
        boolean rlt = dispatchWaiter.result;
        // Clearing the slot makes a late response find no waiter and be logged as a timed-out
        // call.
        dispatchWaiter = null;
        if (exp != null) {
            // Any recorded problem throws, even if a result arrived; the peer's result is returned
            // only on a clean reply.
            throw new CallException(exp);
        } else {
            return rlt;
        }
    }

    public boolean registerReceiver(String receiverId, int receiverPid, List<String> types, int priority) throws CallException {
        synchronized (registerLock) {
            return registerReceiverBlocked(receiverId, receiverPid, types, priority);
        }
    }

    /**
     * Same handshake as dispatch, but it targets getAddr() and resets the whole connection on
     * failure instead of closing one session.
     */
    private boolean registerReceiverBlocked(String receiverId, int receiverPid, List<String> types, int priority) throws CallException {
        LogUtil.d(FishBus.TAG, "registerReceiverByIPC receiverId=" + receiverId);
        registerWaiter = new PendingCall("register-" + receiverId + "-" + System.currentTimeMillis());
        registerWaiter.result = false;
        registerWaiter.done = false;
        registerWaiter.thread = Thread.currentThread();
        String exp = null;
        Session session = getSession(getAddr());
        if (session != null) {
            synchronized (registerWaiter) {
                if (session.send(IpcCodec.encodeRegister(getAddr(), receiverId, receiverPid, types, priority, registerWaiter.tag))) {
                    try {
                        registerWaiter.wait(2000);
                    } catch (InterruptedException e) {
                        exp = "registerReceiverByIPC wait exception," + ProcessUtil.stackTrace(e);
                    }
                } else {
                    resetConnection();
                    exp = "registerReceiverByIPC send faild,addr=" + getAddr();
                }
            }
        } else {
            resetConnection();
            exp = "registerReceiverByIPC can not find session,addr=" + getAddr();
        }
        if (!registerWaiter.done) {
            if (exp != null) {
                exp += (" registerReceiverByIPC block timeout,addr=" + getAddr());
            } else {
                exp = "registerReceiverByIPC block timeout,addr=" + getAddr();
            }
        }
        boolean rlt = registerWaiter.result;
        registerWaiter = null;
        if (exp != null) {
            throw new CallException(exp);
        } else {
            return rlt;
        }
    }

    public void unregisterReceiver(String receiverId) throws CallException {
        synchronized (unregisterLock) {
            unregisterReceiverBlocked(receiverId);
        }
    }

    /**
     * Nothing waits for a reply: success only means the session accepted the bytes; on failure the
     * connection is reset and the exception rethrown.
     */
    private void unregisterReceiverBlocked(String receiverId) throws CallException {
        try {
            sendRaw(getAddr(), IpcCodec.encodeUnregister(receiverId));
        } catch (CallException e) {
            resetConnection();
            throw e;
        }
    }


    public void sendMsg(FishDataPkg msg) throws CallException {
        synchronized (sendLock) {
            sendMsgBlocked(msg);
        }
    }

    private void sendMsgBlocked(FishDataPkg msg) throws CallException {
        String msgStr = IpcCodec.encodeMsg(msg);
        // A null or blank encoding is rejected before any session is touched.
        if (msgStr == null || msgStr.trim().equals("")) {
            throw new CallException("generate ipc pkg failed, pkg=" + msg);
        }
        try {
            sendRaw(getAddr(), msgStr);
        } catch (CallException e) {
            resetConnection();
            throw e;
        }
    }

    /**
     * Returns true or throws; it never returns false.
     */
    private boolean sendRaw(String address, String msg) throws CallException {
        boolean rlt = false;
        String expStr = "";
        Session session = getSession(address);
        if (session != null) {
            if (session.send(msg)) {
                rlt = true;
            } else {
                expStr = ("socketIPCCallNonBlocked send faild,addr=" + address + " arg=" + msg);
                TLog.loge(FishBus.TAG, expStr);
            }
        } else {
            expStr = ("socketIPCCallNonBlocked can not find session,addr=" + address);
            TLog.loge(FishBus.TAG, expStr);
        }
        if (!expStr.equals("")) {
            throw new CallException(expStr);
        }
        return rlt;
    }

    @Override
    protected void onRequest(String fromAddr, JSONObject request) {
        if (request != null) {
            LogUtil.d(FishBus.TAG, "Process:" + ProcessUtil.getProcessName(getBus().context) + " onRequest:" + request.toJSONString());
            String rlt = null;
            // getIntValue yields 0 when the key is absent, which lands in the default branch and
            // is reported.
            int theCase = request.getIntValue("k_1");
            switch (theCase) {
                case 3: {
                    rlt = handleDispatchRequest(fromAddr, request);
                }
                break;
                case 5: {
                    rlt = handleRegisterRequest(fromAddr, request);
                }
                break;
                case 6: {
                    String receiverId = request.getString("unregister_k_2");
                    // Unregister and send-message requests produce no reply.
                    FishBus.unregisterLocalReceiver(receiverId);
                }
                break;
                case 8: {
                    String msgStr = request.getString("sendmsg_k_0");
                    FishDataPkg msg = IpcCodec.decodeMsg(msgStr);
                    getBus().dispatch(msg);
                }
                break;
                default:
                    String info = "request with no case data=" + request.toJSONString();
                    TLog.loge(FishBus.TAG, info);
                    ProcessUtil.report(Event.catch_error_msg, info);
                    break;
            }
            // Only the dispatch and register cases set rlt, so only they answer, through the
            // requester's session.
            if (rlt != null) {
                Session session = getSession(fromAddr);
                if (session != null) {
                    session.send(rlt);
                }
            }
        }
    }

    private String handleRegisterRequest(String fromAddr, JSONObject request) {
        String rlt;
        int pid = request.getIntValue("register_k_3");
        String receiverId = request.getString("register_k_2");
        int priority = request.getIntValue("register_k_1");
        String tag = request.getString("k_2");
        String typeStr = request.getString("register_k_4");
        // Types arrive space-separated: "a b" becomes [a, b]; a missing or blank string yields a
        // false register result.
        String[] strArray = typeStr == null || typeStr.trim().isEmpty() ? null : typeStr.trim().split(" ");
        if (strArray == null || strArray.length < 1) {
            TLog.loge(FishBus.TAG, "request receiver with no types");
            rlt = IpcCodec.encodeRegisterResult(false, tag);
        } else {
            ArrayList<String> types = new ArrayList<String>();
            for (String t : strArray) {
                types.add(t);
            }
            FishBus.registerLocalReceiver(receiverId, pid, priority, types);
            rlt = IpcCodec.encodeRegisterResult(true, tag);
        }
        return rlt;
    }

    private String handleDispatchRequest(String fromAddr, JSONObject request) {
        String rlt;
        int pid = request.getIntValue("dispatch_k_3");
        String receiverId = request.getString("dispatch_k_2");
        String msgStr = request.getString("dispatch_k_1");
        String tag = request.getString("k_2");
        FishDataPkg msg = IpcCodec.decodeMsg(msgStr);
        // Checks run in order: pid mismatch, missing tag, missing receiverId, undecodable msg.
        // Each failure still replies false with the received tag. Otherwise the reply carries
        // receiver.dispatch's result.
        if (pid != Process.myPid()) {
            TLog.loge(FishBus.TAG, "request dispatch a msg to wrong process!\nmsg:" + msg + "\nreceiverId" + receiverId);
            rlt = IpcCodec.encodeDispatchResult(false, tag);
        } else if (tag == null || tag.trim().equals("")) {
            TLog.loge(FishBus.TAG, "this should never happen,request dispatch msg with no tag!!!\nmsg:" + msg + "\nreceiverId" + receiverId);
            rlt = IpcCodec.encodeDispatchResult(false, tag);
        } else if (receiverId == null) {
            TLog.loge(FishBus.TAG, "this should never happen,request dispatch msg with no receiverId!!!\nmsg:" + msg + "\nreceiverId" + receiverId);
            rlt = IpcCodec.encodeDispatchResult(false, tag);
        } else if (msg == null) {
            TLog.loge(FishBus.TAG, "this should never happen,request dispatch msg with no msg!!!\nmsg:" + msg + "\nreceiverId" + receiverId);
            rlt = IpcCodec.encodeDispatchResult(false, tag);
        } else {
            Receiver receiver = getBus().findReceiver(receiverId);
            if (receiver == null) {
                TLog.logw(FishBus.TAG, "request dispatch a msg, but no receiver\nmsg:" + msg + "\nreceiverId" + receiverId);
                rlt = IpcCodec.encodeDispatchResult(false, tag);
            } else {
                rlt = IpcCodec.encodeDispatchResult(receiver.dispatch(msg), tag);
            }
        }
        return rlt;
    }

    @Override
    protected void onResponse(String fromAddr, JSONObject response) {
        if (response != null) {
            LogUtil.d(FishBus.TAG, "Process:" + ProcessUtil.getProcessName(getBus().context) + " onResponse:" + response.toJSONString());
            int theCase = response.getIntValue("k_1");
            switch (theCase) {
                case 3: {
                    String tag = response.getString("k_2");
                    int rlt = response.getIntValue("dispatch_k_100");
                    // A local copy is taken because the calling thread may null the field at any
                    // moment after its wait ends.
                    PendingCall waiter = dispatchWaiter;
                    if (tag == null) {
                        TLog.loge(FishBus.TAG, "this should never happen,response dispatch msg with no tag!!!");
                    } else if (waiter == null || !waiter.tag.equals(tag)) {
                        TLog.logw(FishBus.TAG, "may call blocked timeout tag=" + tag);
                    } else {
                        // done and result are written before notify, so the woken caller sees them
                        // once it reacquires the monitor.
                        waiter.done = true;
                        // Only code 101 counts as success; any other value, including a missing
                        // one read as 0, gives false.
                        waiter.result = rlt == 101;
                        synchronized (waiter) {
                            waiter.notify();
                        }
                    }
                }
                break;
                case 5: {
                    String tag = response.getString("k_2");
                    int rlt = response.getIntValue("register_k_100");
                    PendingCall waiter = registerWaiter;
                    if (tag == null) {
                        TLog.loge(FishBus.TAG, "this should never happen,response register with no tag!!!");
                    } else if (waiter == null || !waiter.tag.equals(tag)) {
                        TLog.logw(FishBus.TAG, "may call blocked timeout tag=" + tag);
                    } else {
                        waiter.done = true;
                        // Only code 201 counts as a successful registration.
                        waiter.result = rlt == 201;
                        synchronized (waiter) {
                            waiter.notify();
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * One in-flight blocking call: tag matches its response, and done separates a real reply from
     * a timeout.
     */
    class PendingCall {
        public boolean done = false;

        public boolean result;

        public Thread thread;

        public String tag;

        PendingCall(String tag) {
            this.tag = tag;
        }
    }

    /**
     * Carries the accumulated description of every problem seen during one call.
     */
    static class CallException extends Exception {
        public CallException(String message) {
            super(message);
        }
    }
}
