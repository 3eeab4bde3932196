/*
 * Network proxy fixed to the DEGRADE instance type; all behavior comes from NetworkProxy.
 */
package anetwork.channel.degrade;

import android.content.Context;

import anetwork.channel.aidl.adapter.NetworkProxy;

public class DegradableNetwork extends NetworkProxy {

	public DegradableNetwork(Context context) {
		super(context, NetworkInstanceType.DEGRADE);
	}

}
