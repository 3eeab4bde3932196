/*
 * Lazily created singleton behind Monitor that owns the listener list and passes meter calls on to
 * SpeedMeter. attach must run before the meter methods do anything, since it calls
 * SpeedMeter.init. Until then SpeedMeter.getInstance is null, so startMeter, stopMeter and
 * setConfig do nothing and getSpeedCode returns the Fast code. Listener callbacks run on whichever
 * thread calls a notify method.
 */
package anetwork.channel.monitor;

import android.content.Context;

import anetwork.channel.entity.ConnTypeEnum;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.monitor.speed.NetworkSpeed;
import anetwork.channel.monitor.speed.SpeedMeter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MonitorDelegate {

    private static MonitorDelegate instance;
    private Context context;
	/**
	 * A copy-on-write list lets the notify loops iterate a snapshot, so listeners added or removed
	 * during a callback or from another thread don't break the loop; duplicates are kept and
	 * remove drops one copy.
	 */
	private List<INetworkStatusListener> listeners = new CopyOnWriteArrayList<INetworkStatusListener>();

	private static NetworkQuality httpQuality = new NetworkQuality(ConnTypeEnum.HTTP);
	private static NetworkQuality spdyQuality = new NetworkQuality(ConnTypeEnum.SPDY);

    public void attach(Context context) {
        this.context = context;
        SpeedMeter.init(this.context);
    }

    private MonitorDelegate() {
    }

    public static synchronized MonitorDelegate getInstance() {
        if (instance == null) {
            instance = new MonitorDelegate();
        }
        return instance;
    }

    public void startMeter() {
	    SpeedMeter mSpeedMeter = SpeedMeter.getInstance();
        if (mSpeedMeter != null) {
            mSpeedMeter.startNetworkMeter();
        }
    }

    public void stopMeter() {
	    SpeedMeter mSpeedMeter = SpeedMeter.getInstance();
        if (mSpeedMeter != null) {
            mSpeedMeter.stopNetworkMeter();
        }
    }

    public int getSpeedCode() {
        int res = NetworkSpeed.Fast.getCode();
	    SpeedMeter mSpeedMeter = SpeedMeter.getInstance();

        if (mSpeedMeter != null) {
            res = mSpeedMeter.getNetworkSpeed().getCode();
        }
        return res;
    }

    public void setConfig(Map<String, String> threshold) {
	    SpeedMeter mSpeedMeter = SpeedMeter.getInstance();

        if (mSpeedMeter != null) {
            mSpeedMeter.setConfig(threshold);
        }
    }

	public void addListener(INetworkStatusListener listener) {
		// Null listeners are ignored so the notify loops never call through null.
		if(listener != null) {
			listeners.add(listener);
		}
	}

	public void removeListener(INetworkStatusListener listener) {
		if(listener != null) {
			listeners.remove(listener);
		}
	}

	public void notifyNetworkStatusChanged(NetworkStatusHelper.NetworkStatus networkStatus) {
		for (INetworkStatusListener listener: listeners) {
			listener.onNetworkStatusChanged(networkStatus);
		}
	}

	public void notifyNetworkQualityChanged(NetworkSpeed networkQef) {
		for (INetworkStatusListener listener: listeners) {
			listener.onNetworkQualityChanged(networkQef);
		}
	}
}
