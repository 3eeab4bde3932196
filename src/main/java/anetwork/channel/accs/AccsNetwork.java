/*
 * Network proxy whose instance type is fixed to ACCS; everything else comes from NetworkProxy.
 */
package anetwork.channel.accs;

import android.content.Context;

import anetwork.channel.aidl.adapter.NetworkProxy;

public class AccsNetwork extends NetworkProxy {

    public AccsNetwork(Context ctx) {
        super(ctx, NetworkInstanceType.ACCS);
    }
}
