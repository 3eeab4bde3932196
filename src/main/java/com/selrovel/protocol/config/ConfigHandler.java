/*
 * Applies configuration commands written as "<key> <value>" and stores the accepted values as text
 * through AndroidUtils. On construction it posts a task to the IOExecutor that reloads the stored
 * values through loadHisConfig. doExecute routes the sdk switch value to loadSwitch and the upload
 * version to Config.UPLOAD_VERSION, saving both. Replaying a stored switch value skips saving it
 * again.
 */
package com.selrovel.protocol.config;

import android.text.TextUtils;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.lang.Callback;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.log.LoggerFactory;
import com.selrovel.protocol.push.CommandHandler;
import com.selrovel.protocol.thread.IOExecutor;
import com.selrovel.protocol.util.AndroidUtils;

import java.util.BitSet;

/**
 * command to change config
 */
public class ConfigHandler implements CommandHandler.Command {

    public static final String KEY_LWP_SWITCH_SDK = "lwp_switch_sdk";
    public static final String KEY_LWP_UPLOAD_VERSION = "lwp_up_ver";

    private Logger logger;

    /**
     * When ioExecutor is null, no stored config is loaded here, and loadHisConfig has to be called
     * directly.
     */
    public ConfigHandler(IOExecutor ioExecutor) {
        logger = LoggerFactory.getFileLogger();
        if(ioExecutor != null){
            ioExecutor.post(new IOExecutor.Task("load-config"){
                @Override
                public void run() {
                    loadHisConfig();
                }
            });
        }
    }

    @Override
    public void doExecute(String body, Callback<String> callback) {
        // An empty or null body changes nothing and gets only this error text back.
        if(TextUtils.isEmpty(body)){
            callback.apply("required body command");
        }else{
            if(body.startsWith(KEY_LWP_SWITCH_SDK)){
                // Splitting "lwp_switch_sdk 3" on a single space gives ["lwp_switch_sdk", "3"], so
                // values[1] parses to 3 and loadSwitch(3, true) applies it and saves it.
                String[] values = body.split(" ");
                if(values.length > 1){
                    try {
                        long v = Long.parseLong(values[1]);
                        loadSwitch(v, true);
                    } catch (Exception e) {
                    }
                }
            }else if(body.startsWith(KEY_LWP_UPLOAD_VERSION)){
                String[] values = body.split(" ");
                if(values.length > 1){
                    try {
                        int v = Integer.parseInt(values[1]);
                        // Zero and negative versions are rejected: "lwp_up_ver 0" is neither
                        // applied nor stored.
                        if(v > 0){
                            Config.UPLOAD_VERSION = v;
                            putInt(KEY_LWP_UPLOAD_VERSION, v);
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // Reached for any non-empty body, including unknown keys, a missing value or a value
            // that failed to parse, all of which leave the config unchanged.
            callback.apply(body + " execute done");
        }
    }

    public void loadHisConfig(){
        long sdkSwitch = AndroidUtils.getLong(KEY_LWP_SWITCH_SDK);
        loadSwitch(sdkSwitch, false);
        // The default is -1 when nothing is stored; that fails the > 0 check, so UPLOAD_VERSION
        // keeps its current value.
        int upVer = AndroidUtils.getInt(KEY_LWP_UPLOAD_VERSION,-1);
        if(upVer > 0){
            Config.UPLOAD_VERSION = upVer;
        }
        logger.d("[configuration] load lwp upload version "+upVer);
    }

    private void loadSwitch(long val, boolean neadToStore){
        BitSet bit = BitUtil.convert(val);
        // bit 0 turns the backup channel off
        if(bit.get(0)){
            // Only ever switches the backup off; a value with bit 0 clear leaves OPEN_BACKUP as it
            // was.
            Config.OPEN_BACKUP = false;
        }
        if(neadToStore){
            putLong(KEY_LWP_SWITCH_SDK, val);
        }
        logger.d(String.format("[configuration] load lwp switch sdk %s %s",val,neadToStore));
    }

    public void putLong(String key, long val){
        // Values are saved as decimal text, for example 3 becomes "3".
        AndroidUtils.save(key,""+val);
    }

    public void putInt(String key, int val){
        AndroidUtils.save(key, ""+val);
    }

}
