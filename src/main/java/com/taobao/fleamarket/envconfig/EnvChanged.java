/*
 * Shows a developer menu for switching the backend environment and network switches, and does so
 * only when EnvUtil.ENV_PROPERTIES is a SwitchableEnvProperties. Choosing a server environment or
 * a SPDY mode saves the item index in the "EnvConfig" shared preferences and then kills the
 * process. The other items toggle mtop's global SPDY switches, open a debug configuration screen
 * by reflection, or start an auction bid list.
 */
package com.taobao.fleamarket.envconfig;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.taobao.fleamarket.detail.activity.AuctBidListActivity;
import com.taobao.fleamarket.util.AlertDialogUtil;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.Log;

import java.lang.reflect.Method;

import mtopsdk.mtop.global.SwitchConfig;

public class EnvChanged {


	private Context mContext;

	public EnvChanged(Context context){
	    mContext = context;
	}
	public void changeEnv(){
	if(EnvUtil.ENV_PROPERTIES instanceof SwitchableEnvProperties) {
        boolean _isAccs = false;
        String[] env;
        String accs = "禁用ACCS";
        // The item reads "enable ACCS" when either SPDY switch is off. Only when both switches are
        // on does it read "disable ACCS" and set _isAccs.
        if(!SwitchConfig.getInstance().isGlobalSpdySwitchOpen() || !SwitchConfig.getInstance().isGlobalSpdySslSwitchOpen()) {
            accs = "开启ACCS";
        }else{
            _isAccs = true;
        }
        final boolean isAccs = _isAccs;
        if(accs !=null){
             // The listener's which values follow these positions: 0 live, 1 pre-release, 2 daily,
             // 3 SPDY, 4 non-SPDY, 5 Debug barrier, 6 ACCS toggle, 7 Auct.
             env = new String[]{"线上环境", "预发环境", "日常环境","SPDY","非SPDY","Debug栅栏",accs,"Auct"};
        }else{
             env = new String[]{"线上环境", "预发环境", "日常环境","SPDY","非SPDY","Debug栅栏"};
        }
        AlertDialogUtil.OnClickListener listener = new AlertDialogUtil.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, String name, int which) {
                if (which == 7) {
                    AuctBidListActivity.startActivity(EnvChanged.this.mContext,"526564281076");
                }
                else if (which == 6) {
                    // isAccs is captured when the menu is built, so the item sets both switches to
                    // the opposite of the state the label showed.
                    if(isAccs){
                        SwitchConfig.getInstance().setGlobalSpdySwitchOpen(false);
                        SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(false);                
                    }else{
                        SwitchConfig.getInstance().setGlobalSpdySwitchOpen(true);
                        SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(true);
                    }                                   
                }
				else if(which == 5){
                    openHurdle();
                 }else{   
                    // Indexes 0 to 2 are stored under "Env", and 3 or 4 under "SPDY". For example,
                    // choosing non-SPDY stores SPDY=4, and the "Env" value is left unchanged.
                    SharedPreferences.Editor editor = ApplicationUtil.getTaoBaoApplication().getSharedPreferences("EnvConfig", Context.MODE_PRIVATE).edit();
                                    if(which==3 || which==4){
                                        editor.putInt("SPDY", which);
                                    }else{
                                        editor.putInt("Env", which);
                                    }
                                    // commit writes synchronously, so the value is saved before
                                    // the process is killed on the next line.
                                    editor.commit();
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                }
                            };
                            AlertDialogUtil.builderItemsSelect(mContext, "环境切换", env, listener);
                        }		
	}

	/**
	 * 打开Debug栅栏
	 */
	private void openHurdle() {
		// The class is looked up by name at runtime, and the static showConfigActivity(Context) is
		// invoked with a null receiver. A false result is only logged: debuggable builds say the
		// barrier is still loading and to retry, while other builds say it is switched off. A
		// missing class or method, or a null result when it is unboxed, ends in the catch block,
		// which prints the stack trace.
		try {
			Class<?> clazz = getClass().getClassLoader().loadClass(
					"com.taobao.barrier.entry.offline.HurdleStart");
			Method method = clazz.getDeclaredMethod("showConfigActivity",
					Context.class);
			Object o = method.invoke(null, mContext);
			if (!(Boolean) o) {
				boolean isDebuggable = (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
			    if (isDebuggable) {
					Log.d("openHurdle", "栅栏还在加载中，请稍候再试");
				} else {
					Log.d("openHurdle", "release版本中栅栏被关闭");
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
