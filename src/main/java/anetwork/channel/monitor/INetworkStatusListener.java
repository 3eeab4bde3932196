/*
 * Callback pair through which registered listeners learn of connectivity status changes and of
 * Fast/Slow speed changes.
 */
package anetwork.channel.monitor;

import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.monitor.speed.NetworkSpeed;

/**
 * 网络状态及网络质量变化监听
 */
public interface INetworkStatusListener {
    public void onNetworkStatusChanged(NetworkStatusHelper.NetworkStatus networkStatus);
    public void onNetworkQualityChanged(NetworkSpeed speed);
}
