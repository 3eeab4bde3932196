/*
 * Serializable envelope that moves one payload through the bus, together with its routing flags
 * (types, ordered, abortAble) and a kind code in what. The static add and remove keep a singly
 * linked queue of Node, returned by head reference. The lifecycle hooks, from onSend through
 * onFisish or onError, forward each stage to the payload. A FishTask under WHAT_OBJECT gets state
 * codes and, on finish, is handed to the dispatcher. A FishMsg under WHAT_MSG only collects debug
 * lines. Any other pairing of kind and payload is ignored.
 */
package com.taobao.fleamarket.function.fishbus;

import java.io.Serializable;
import java.util.ArrayList;

public class FishDataPkg implements Serializable {

    public static final int WHAT_UNKNOW = 0;

    public static final int WHAT_MSG = 1;

    public static final int WHAT_OBJECT = 2;

    public Object data;

    public String id;

    public ArrayList<String> types;

    public String dispatchType;

    public String processName;

    public boolean ordered;

    /**
     * The constructor always overwrites this; the default applies only to instances built by
     * deserialization paths that skip the constructor.
     */
    public int what = WHAT_UNKNOW;

    public boolean abortAble = true;

    public FishDataPkg(int what, ArrayList<String> types, Object data, boolean ordered,boolean abortAble) {
        this.data = data;
        this.types = types;
        this.processName = ProcessUtil.getProcessName(ProcessUtil.getContext());
        // The id has the form "<processName>-<identityHash>", which links a package to the process
        // that created it.
        this.id = processName + "-" + this.hashCode();
        this.ordered = ordered;
        this.what = what;
        this.abortAble = abortAble;
    }

    @Override
    public String toString() {
        return "FishDataPkg{" +
                "data=" + data +
                ", id='" + id + '\'' +
                ", types=" + types +
                ", dispatchType='" + dispatchType + '\'' +
                ", processName='" + processName + '\'' +
                ", ordered=" + ordered +
                ", what=" + what +
                ", abortAble=" + abortAble +
                '}';
    }

    /**
     * A list cell; a list is referred to only by its head, and null means empty.
     */
    static class Node {
        public FishDataPkg msg;
        public Node next;

        Node(FishDataPkg msg) {
            this.msg = msg;
        }
    }

    /**
     * Appends at the tail by walking the whole list. A null msg leaves the list unchanged. With an
     * empty list the new node becomes the head. Callers must keep the returned head, because it
     * changes when the list was empty.
     */
    public static Node add(Node head, FishDataPkg msg) {
        if (msg != null) {
            Node node = new Node(msg);
            if (head == null) {
                head = node;
            } else {
                Node curr = head;
                while (curr.next != null) {
                    curr = curr.next;
                }
                curr.next = node;
            }
        }
        return head;
    }

    /**
     * Unlinks only the first node holding this exact instance, compared with == rather than
     * equals. For A→B→C, removing B gives A→C. Removing A returns the old second node as the new
     * head. An absent msg leaves the list as it was.
     */
    public static Node remove(Node head, FishDataPkg msg) {
        if (head != null && msg != null) {
            if (head.msg == msg) {
                head = head.next;
            } else {
                Node curr = head;
                while (curr.next != null) {
                    if (curr.next.msg == msg) {
                        curr.next = curr.next.next;
                        break;
                    }
                    curr = curr.next;
                }
            }
        }
        return head;
    }

    void onSend() {
        // Both branches require a matching kind and payload type; a WHAT_OBJECT package carrying a
        // FishMsg falls through and does nothing.
        if(what == WHAT_OBJECT && data instanceof FishTask){
            FishTask task = (FishTask) data;
            task.markSent();
            task.appendDebugInfo("onSend:" + System.currentTimeMillis());
        }else if(what == WHAT_MSG && data instanceof FishMsg){
            FishMsg msg = (FishMsg) data;
            msg.onSend();
            msg.appendDebugInfo("onSend:" + System.currentTimeMillis());
        }
    }

    void onPending(){
        if(what == WHAT_OBJECT && data instanceof FishTask){
            FishTask task = (FishTask) data;
            // State codes follow the stages: 1 pending, 2 dispatching, 3 finished.
            task.setState(1);
            task.appendDebugInfo("onPending:" + System.currentTimeMillis());
        }else if(what == WHAT_MSG && data instanceof FishMsg){
            FishMsg msg = (FishMsg) data;
            msg.appendDebugInfo("onPending:" + System.currentTimeMillis());
        }
    }

    void onDispatching(){
        if(what == WHAT_OBJECT && data instanceof FishTask){
            FishTask task = (FishTask) data;
            task.setState(2);
            task.appendDebugInfo("onDispatching:" + System.currentTimeMillis());
        }else if(what == WHAT_MSG && data instanceof FishMsg){
            FishMsg msg = (FishMsg) data;
            msg.appendDebugInfo("onDispatching:" + System.currentTimeMillis());
        }
    }

    /**
     * Only a FishTask under WHAT_OBJECT can report invalid; every other package counts as valid.
     */
    boolean isValid(){
        boolean rlt = true;
        if(what == WHAT_OBJECT && data instanceof FishTask){
            FishTask task = (FishTask) data;
            rlt = task.isValid();
        }
        return rlt;
    }

    void onHandle(String clz){
        if(what == WHAT_OBJECT && data instanceof FishTask){
            FishTask task = (FishTask) data;
            task.appendDebugInfo("onHandle:" + System.currentTimeMillis() + " clz:"+clz);
        }else if(what == WHAT_MSG && data instanceof FishMsg){
            FishMsg msg = (FishMsg) data;
            msg.appendDebugInfo("onHandle:" + System.currentTimeMillis() + " clz:"+clz);
        }
    }

    void onFisish(){
        if(what == WHAT_OBJECT && data instanceof FishTask){
            FishTask task = (FishTask) data;
            task.setState(3);
            // State 3 is set before the task is passed to the dispatcher's finishTask.
            FishBus.getInstance().dispatcher.finishTask((FishTask) data);
            task.appendDebugInfo("onFisish:" + System.currentTimeMillis());
        }else if(what == WHAT_MSG && data instanceof FishMsg){
            FishMsg msg = (FishMsg) data;
            msg.appendDebugInfo("onFisish:" + System.currentTimeMillis());
        }
    }

    void onError(int code,String info){
        if(what == WHAT_OBJECT && data instanceof FishTask){
            FishTask task = (FishTask) data;
            task.setError(code, info);
            task.appendDebugInfo("onError:" + System.currentTimeMillis() + " info:"+info);
        }else if(what == WHAT_MSG && data instanceof FishMsg){
            FishMsg msg = (FishMsg) data;
            msg.appendDebugInfo("onError:" + System.currentTimeMillis() + " info:"+info);
        }
    }

    /**
     * Only WHAT_MSG packages report true, whatever their payload.
     */
    boolean ipcAble(){
        return what == WHAT_MSG;
    }

}
