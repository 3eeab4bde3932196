/*
 * Measures request times to a CDN URL and an Mtop URL and stores them in a SpeedModel, which turns
 * them into a Fast or Slow verdict. init creates the single instance from the application context.
 * Its constructor registers a listener with Monitor that records each status change, clears the
 * stored times and restarts metering. startNetworkMeter replaces any scheduled Task with a new one
 * whose run launches at most one AsyncTask at a time, and stopNetworkMeter cancels both.
 */
package anetwork.channel.monitor.speed;

import android.content.Context;
import android.os.AsyncTask;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.monitor.INetworkStatusListener;
import anetwork.channel.monitor.Monitor;
import anetwork.channel.task.DelayTaskMgr;
import anetwork.channel.task.Task;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.xstate.XState;

/**
 * 测速器
 */
public class SpeedMeter {

	private static volatile SpeedMeter instance;

	private Context appContext;
	private Task meterTask;
	private SpeedModel speedModel;
	private INetworkStatusListener networkListener;

	private AsyncTask<Void, Void, Void> meterAsyncTask;

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new SpeedMeter(context);
		}
	}

	public static SpeedMeter getInstance() {
		return instance;
	}

	private SpeedMeter(Context context) {
		if (context != null) {
			this.appContext = context.getApplicationContext();
		}

		speedModel = new SpeedModel(appContext);

		networkListener = new INetworkStatusListener() {

			@Override
			public void onNetworkStatusChanged(NetworkStatusHelper.NetworkStatus networkStatus) {
				final SpeedMeter speedMeter = SpeedMeter.getInstance();

				if (speedModel != null) {
					speedModel.setNetworkStatus(networkStatus);
					// Clearing the times to -1 makes getSpeed answer Slow until fresh measurements
					// arrive and keeps the first new sample from being blended with an old one.
					speedModel.resetTimes();
				}

				if (!XState.e() && speedMeter != null) {
					speedMeter.startNetworkMeter();
				}
			}

			@Override
			public void onNetworkQualityChanged(NetworkSpeed networkQef) {

			}
		};

		Monitor.addListener(networkListener);
	}

	public void setConfig(Map<String, String> config) {
		speedModel.setConfig(config);
	}

	public NetworkSpeed getNetworkSpeed() {
		// When the switch is "off" the model is bypassed and Fast is reported without touching
		// stored state or notifying.
		return speedModel.isOff() ? NetworkSpeed.Fast : speedModel.getSpeed();
	}

	public synchronized void startNetworkMeter() {
		try {
			TBSdkLog.i("ANet.SpeedMeter", "[startNetworkMeter]" + speedModel.is2G() + "  " + speedModel.isOff());

			/*****判断配置信息是否为关闭监管系统*****/
			if (!speedModel.isOff()) {
				// The status is refreshed because the 2G check below reads it; on 2G no
				// measurement is scheduled, and getSpeed answers Slow for 2G anyway.
				speedModel.setNetworkStatus(NetworkStatusHelper.getStatus());

				if (speedModel.is2G()) {
					return;
				}

				if (meterTask != null) {
					meterTask.cancel();
				}

				Runnable startNetWorkTest = new Runnable() {
					public void run() {
						// Only one AsyncTask runs at a time: a run that finds meterAsyncTask still
						// set does nothing, and onPostExecute clears the field so a later run can
						// start another.
						if (meterAsyncTask == null) {
							meterAsyncTask = new AsyncTask<Void, Void, Void>() {

								@Override
								protected void onPostExecute(Void result) {
									if (meterAsyncTask != null) {
										meterAsyncTask = null;
									}
									super.onPostExecute(result);
								}

								@Override
								protected Void doInBackground(Void... params) {

									TBSdkLog.d("ANet.SpeedMeter", "[doInBackground]");
									if (XState.e()) {
										if (meterTask != null) {
											meterTask.cancel();
										}
										return null;
									}


									if (meterTask == null || meterTask.isCancelled()) {
										return null;
									}

									try {
										// CDN is measured before Mtop; each setter moves the
										// previous time into the Last field that getSpeed blends
										// with.
										speedModel.setCdnNetworkTime(measureRequestTime(speedModel.getCdnServerUrl()));
										speedModel.setMtopNetworkTime(measureRequestTime(speedModel.getMtopServerUrl()));


										// getSpeed in these debug lines also persists and
										// announces a changed verdict, so with debug logging on
										// each measurement can trigger quality notifications.
										if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
											TBSdkLog.d("ANet.SpeedMeter", "[doInBackground]mSpeedModel. Speed:" + speedModel.getCdnNetworkTime() + "  " + speedModel.getMtopNetworkTime());
											TBSdkLog.d("ANet.SpeedMeter", "[doInBackground]mSpeedModel. Speed:" + speedModel.getSpeed() + " network status" + speedModel.getNetworkStatus());
										}


										// If either time is -1 or 0, both are measured once more,
										// and the first attempt's values become the Last values:
										// cdn -1 and mtop 300 turn into cdnLast -1 and mtopLast
										// 300.
										if (speedModel.getCdnNetworkTime() <= 0 || speedModel.getMtopNetworkTime() <= 0) {
											speedModel.setCdnNetworkTime(measureRequestTime(speedModel.getCdnServerUrl()));
											speedModel.setMtopNetworkTime(measureRequestTime(speedModel.getMtopServerUrl()));

											if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
												TBSdkLog.d("ANet.SpeedMeter", "[doInBackground]mSpeedModel. Retry Speed:" + speedModel.getCdnNetworkTime() + "  " + speedModel.getMtopNetworkTime());
												TBSdkLog.d("ANet.SpeedMeter", "[doInBackground]mSpeedModel. Retry Speed:" + speedModel.getSpeed() + " network status" + speedModel.getNetworkStatus());
											}
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
									return null;
								}
							};


							meterAsyncTask.execute();
						}
					}
				};

				TBSdkLog.i("ANet.SpeedMeter", "[startNetworkMeter]mSpeedModel.getMeterDelayTime():" + speedModel.getMeterDelayTime());
				meterTask = new Task(startNetWorkTest, true, speedModel.getMeterDelayTime());
				DelayTaskMgr.schedule(meterTask, 0);
			}
		} catch (Exception e) {
			TBSdkLog.w("ANet.SpeedMeter", "startNetworkMeter fail.", e);
		}
	}


	/**
	 * Returns elapsed milliseconds for one cookie-less synchronous request through
	 * DegradableNetwork, or -1 when the URL is malformed, the send throws, no response comes back
	 * or its status code is not positive.
	 */
	private long measureRequestTime(String urlString) throws MalformedURLException {
		TBSdkLog.i("ANet.SpeedMeter", "[startNetworkMeterForUrl]");

		long requestMinTime = System.currentTimeMillis();
		try {
			long requestMaxTime = requestMinTime;


			Network network = new DegradableNetwork(appContext);

			URL url = new URL(urlString);

			Request askRequest = new RequestImpl(url);
			askRequest.setCookieEnabled(false);
			askRequest.setBizId(4098);

			Response response = network.syncSend(askRequest, appContext);

			if (response == null) {
				return -1;
			}

			if (response.getStatusCode() <= 0) {
				return -1;
			}

			requestMaxTime = System.currentTimeMillis();
			requestMinTime = requestMaxTime - requestMinTime;


			if (response.getStatisticData() != null) {
				// When statistic data exists, its oneWayTime_AEngine value replaces the wall-clock
				// elapsed time.
				requestMinTime = response.getStatisticData().oneWayTime_AEngine;
			}

		} catch (Exception e) {
			e.printStackTrace();

			requestMinTime = -1;
		}

		return requestMinTime;
	}

	public void stopNetworkMeter() {

		if (meterTask != null) {
			meterTask.cancel();
		}

		if (meterAsyncTask != null) {
			// cancel(true) may interrupt a running doInBackground; clearing the field lets the
			// next start launch a fresh AsyncTask.
			meterAsyncTask.cancel(true);
			meterAsyncTask = null;
		}
	}
}
