/*
 * Plain holder of per-connection-type call counts and timing figures, rendered by toString as one
 * labelled line.
 */
package anetwork.channel.monitor;

import anetwork.channel.entity.ConnTypeEnum;

public class NetworkQuality {

	ConnTypeEnum connType;
	public long callCount = 0;
	public long successCount = 0;
	public long failCount = 0;
	/**
	 * Starts at Long.MAX_VALUE so any first measured time is smaller.
	 */
	public long minTime = Long.MAX_VALUE;
	public long maxTime = 0;
	public long averageSpeed = 0;

	public NetworkQuality(ConnTypeEnum connType) {
		this.connType = connType;
	}

	public String toString() {
		return "协议 :" + connType + "  调用数  :" + callCount + "  成功数  :" + successCount
				+ "  失败数  :" + failCount + "  最短时间="
				+ minTime + "  最长时间  :" + maxTime + "  平均速度:"+averageSpeed;

	}
}
