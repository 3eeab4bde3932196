/*
 * Binds to LWPService, hands the resulting IAidlService proxy to a RemoteAgent shared with LWP and
 * PushDispatch, and handles intents by action. Message intents may arrive split into chunks:
 * receiveBundle buffers them by bundle id until the message is complete, then the bundle becomes a
 * Message routed to PushDispatch for requests or to the agent as a response. Token actions call an
 * optional Extension whose class name comes from manifest meta-data. onCreate must create the
 * agent before binding, because the connection callbacks use it.
 */
package com.selrovel.protocol.android;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.selrovel.protocol.IAidlService;
import com.selrovel.protocol.android.agent.RemoteAgent;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.MessageConvert;
import com.selrovel.protocol.core.MessageConvert.ChunkMessage;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.push.PushDispatch;
import com.selrovel.protocol.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 绑定远程的IAidlService，接收其转发来的消息并分发
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class ReceiveService extends Service {

    RemoteAgent remoteAgent;
    Extension extension;

    /**
     * Pending chunked messages keyed by "bundle-id"; an entry is removed only once its message is
     * complete.
     */
    Map<String, ChunkMessage> bundleChunkMap = new HashMap<String, ChunkMessage>();
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("lwp", String.format("connected to %s %s", name.getClassName(), name.getPackageName()));
            // From here on the shared agent talks to the bound service through this proxy.
            remoteAgent.setAidlService(IAidlService.Stub.asInterface(service));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("lwp", String.format("disconnected to %s %s", name.getClassName(), name.getPackageName()));
            // Clearing the proxy tells the agent the service is gone until it reconnects.
            remoteAgent.setAidlService(null);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind here; this service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created first because LWP, PushDispatch and the connection callbacks all use this same
        // instance.
        remoteAgent = new RemoteAgent();
        extension = getExtension();
        LWP.setAgent(remoteAgent);
        PushDispatch.setRemoteAgent(remoteAgent);
        // 绑定远程AIDL服务
        bindService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 服务被系统重启时intent可能为null
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            LWP.Action act = LWP.Action.of(action);
            switch (act) {
                case MESSAGE:
                    Bundle bundle = intent.getExtras();
                    // Null means the extras carried no "bundle-id", so they are a whole message
                    // and are converted as they are.
                    ChunkMessage message = receiveBundle(bundle);
                    if (message != null) {
                        if (message.hasMore()) {
                            // Later chunks are still missing, so nothing is dispatched for this
                            // intent.
                            return super.onStartCommand(intent, flags, startId);
                        } else {
                            // The assembled bundle is the chunk that carried "bundle-total", with
                            // its payload replaced by all chunks joined.
                            bundle = message.bundle;
                        }
                    }
                    Message msg = MessageConvert.bundle2Message(bundle);
                    if (msg instanceof Request) {
                        PushDispatch.dispatch((Request) msg);
                    } else {
                        // Any message that is not a Request is cast to Response.
                        remoteAgent.onResponse((Response) msg);
                    }
                    break;
                case TOKEN_REQUIRED:
                    // Null when no extension is declared or it failed to load.
                    if (extension != null) {
                        extension.tokenRequired();
                    }
                    break;
                case TOKEN_INVALID:
                    if (extension != null) {
                        extension.tokenInvalid();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private Extension getExtension() {
        try {
            // The named class needs a public constructor taking a Context; any failure, such as a
            // missing class or constructor, leaves the extension null.
            String className = getMetaData("lwp.extension");
            if (className != null) {
                Class<? extends Extension> clz = (Class<? extends Extension>) Class.forName(className);
                return clz.getConstructor(Context.class).newInstance(getApplicationContext());
            }
        } catch (Exception e) {
            // do nothing
        }
        return null;
    }

    private String getMetaData(String key) {
        String value = null;
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            value = bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Null when the key is absent or the package lookup fails.
        return value;
    }

    /**
     * 合并分片传输的bundle，全部分片到齐后把payload拼接回bundle
     */
    private ChunkMessage receiveBundle(Bundle bundle) {
        ChunkMessage cacheBundle = null;
        // Example: one message sent as three intents with the same id; the first two leave the
        // entry incomplete and are returned with hasMore true, and the third completes it.
        if (bundle.containsKey("bundle-id")) {
            String bundleId = bundle.getString("bundle-id");
            int bundleSeq = bundle.getInt("bundle-seq");
            byte[] payload = bundle.getByteArray("payload");
            cacheBundle = bundleChunkMap.get(bundleId);
            if (cacheBundle == null) {
                cacheBundle = new ChunkMessage();
                bundleChunkMap.put(bundleId, cacheBundle);
            }
            if (bundle.containsKey("bundle-total")) {
                int bundleTotal = bundle.getInt("bundle-total");
                // Only the chunk with "bundle-total" supplies the bundle that is returned; other
                // chunks add just their payload.
                cacheBundle.bundle = bundle;
                cacheBundle.total = bundleTotal;
            }
            cacheBundle.put(bundleSeq, payload);
            if (!cacheBundle.hasMore()) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Payloads are joined in list order, so the result depends on how ChunkMessage
                // stores them by sequence number.
                for (int i = 0; i < cacheBundle.payloads.size(); i++) {
                    try {
                        baos.write(cacheBundle.payloads.get(i));
                    } catch (IOException ignore) {
                    }
                }
                cacheBundle.bundle.putByteArray("payload", baos.toByteArray());
                IOUtils.closeQuietly(baos);
                // Dropping the entry frees the chunks and lets the id start a fresh message.
                bundleChunkMap.remove(bundleId);
            }
        }
        return cacheBundle;
    }

    private void bindService() {
        Intent i = new Intent(this, LWPService.class);
        // BIND_AUTO_CREATE starts LWPService if it is not running; false means no connection will
        // come and the agent keeps no service.
        boolean r = bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
        if (r) {
            Log.w("lwp", "[Processor] bind success");
        } else {
            Log.e("lwp", "[Processor] bind failed");
        }
    }
}
