/*
 * Carries bus control traffic between processes as Intents delivered to an IntentService. The
 * static helpers run in the sending process: each builds an Intent with one action and its extras
 * and starts this service. On the service side, onHandleIntent routes by action to FishBus:
 * registering a receiver, unregistering it, dispatching a message package, or recording another
 * process's socket address. Register and address updates are dropped when the reported pid equals
 * this process's pid or a required extra is missing.
 */
package com.taobao.fleamarket.function.fishbus;

import android.app.IntentService;
import android.content.Intent;
import android.os.Process;

import com.taobao.fleamarket.util.LogUtil;

import java.util.ArrayList;

/**
 * 处理IPC
 */
public class BusService extends IntentService {

    public static final String EXT_KEY_MSG = "woo_msg";

    public static final String EXT_KEY_RECEIVER_ID = "receiver_id";

    public static final String EXT_KEY_RECEIVER_PID = "receiver_pid";

    public static final String EXT_KEY_RECEIVER_TYPES = "receiver_types";

    public static final String EXT_KEY_RECEIVER_PRIORITY = "receiver_priority";

    public static final String EXT_SO_ADDR = "so_addr";

    public static final String EXT_PID = "pid";

    public static final String ACTION_REGISTER_RECEIVER = BusService.class.getName() + "_REGISTER_RECEIVER";

    public static final String ACTION_UNREGISTER_RECEIVER = BusService.class.getName() + "_UNREGISTER_RECEIVER";

    public static final String ACTION_SEND_MSG = BusService.class.getName() + "_SEND_MSG";

    public static final String ACTION_UPDATE_SOCKET_ADDR = BusService.class.getName() + "_UPDATE_SOCKET_ADDR";

    public BusService(){
        super(BusService.class.getName());
    }

    public BusService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService calls this on its own worker thread, one intent at a time, so the four
        // branches never run concurrently with each other.
        LogUtil.d(FishBus.TAG,"handle intent:"+intent);
        String action = intent.getAction();
        if (ACTION_REGISTER_RECEIVER.equals(action)) {
            String soAddr = intent.getStringExtra(EXT_SO_ADDR);
            String receiverId = intent.getStringExtra(EXT_KEY_RECEIVER_ID);
            ArrayList<String> types = intent.getStringArrayListExtra(EXT_KEY_RECEIVER_TYPES);
            // Defaulting to this process's pid makes a missing pid extra fail the check below, so
            // the request is ignored rather than registered under a wrong pid.
            int pid = intent.getIntExtra(EXT_KEY_RECEIVER_PID, Process.myPid());
            // Priority falls back to 100 when the sender omitted it.
            int priority = intent.getIntExtra(EXT_KEY_RECEIVER_PRIORITY, 100);
            if (pid != Process.myPid() && soAddr != null && receiverId != null && types != null && !types.isEmpty()) {
                // The address is recorded before the receiver is registered, so the bus already
                // knows how to reach that pid by the time the receiver exists.
                FishBus.updateSocketAddr(pid, soAddr);
                FishBus.registerLocalReceiver(receiverId, pid, priority, types);
            }
        } else if (ACTION_UNREGISTER_RECEIVER.equals(action)) {
            String receiverId = intent.getStringExtra(EXT_KEY_RECEIVER_ID);
            if (receiverId != null) {
                FishBus.unregisterLocalReceiver(receiverId);
            }
        } else if (ACTION_SEND_MSG.equals(action)) {
            // Only a FishDataPkg is accepted here; another Serializable type under this key would
            // throw ClassCastException.
            FishDataPkg msg = (FishDataPkg) intent.getSerializableExtra(EXT_KEY_MSG);
            if (msg != null) {
                FishBus.getInstance().dispatch(msg);
            }
        } else if (ACTION_UPDATE_SOCKET_ADDR.equals(action)) {
            String soAddr = intent.getStringExtra(EXT_SO_ADDR);
            int pid = intent.getIntExtra(EXT_PID, Process.myPid());
            if (pid != Process.myPid() && soAddr != null) {
                FishBus.updateSocketAddr(pid, soAddr);
            }
        }
    }

    static void registerIPCReceiver(FishBus bus, String id, int pid, int priority, ArrayList<String> types) {
        Intent it = new Intent(bus.context, BusService.class);
        it.setAction(ACTION_REGISTER_RECEIVER);
        // The sender's own socket address travels with the registration, so the handling process
        // learns where to reach it.
        it.putExtra(EXT_SO_ADDR, bus.addressHolder.getAddress());
        // The pid goes under both keys; the register branch of onHandleIntent reads
        // EXT_KEY_RECEIVER_PID.
        it.putExtra(EXT_KEY_RECEIVER_PID, pid);
        it.putExtra(EXT_PID, pid);
        it.putExtra(EXT_KEY_RECEIVER_ID, id);
        it.putStringArrayListExtra(EXT_KEY_RECEIVER_TYPES, types);
        it.putExtra(EXT_KEY_RECEIVER_PRIORITY,priority);
        ProcessUtil.getContext().startService(it);
    }

    static void unregisterIPCReceiver(FishBus bus, String id) {
        Intent it = new Intent(bus.context, BusService.class);
        it.setAction(ACTION_UNREGISTER_RECEIVER);
        it.putExtra(EXT_KEY_RECEIVER_ID, id);
        ProcessUtil.getContext().startService(it);
    }

    static void sendMsg(FishBus bus, FishDataPkg msg) {
        Intent it = new Intent(bus.context, BusService.class);
        it.setAction(ACTION_SEND_MSG);
        it.putExtra(EXT_KEY_MSG, msg);
        ProcessUtil.getContext().startService(it);
    }

    static void updateAddress(FishBus bus, String address) {
        Intent it = new Intent(bus.context, BusService.class);
        it.setAction(ACTION_UPDATE_SOCKET_ADDR);
        it.putExtra(EXT_SO_ADDR, address);
        // The sender's own pid is attached, so a handler in another process records it, and one in
        // the same process ignores it.
        it.putExtra(EXT_PID, Process.myPid());
        ProcessUtil.getContext().startService(it);
    }
}
