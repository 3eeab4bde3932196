/*
 * Rewrites an image URI so that an http request goes straight to an IP. The first strategy that
 * StrategyCenter returns for the URL supplies the IP and port. Only http URIs are rewritten;
 * others, and URIs with no strategy, come back as given.
 */
package com.taobao.fleamarket.imageview.subscriber.dns;

import android.net.Uri;

import anet.channel.strategy.IConnStrategy;
import anet.channel.strategy.StrategyCenter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HttpDns {

    private static HttpDns mHttpDns;

    public static HttpDns getInstance() {
        if (mHttpDns == null) {
            mHttpDns = new HttpDns();
        }
        return mHttpDns;
    }

    private HttpDns() {
    }

    public Uri httpDns(@NotNull Uri orgUri) {

        Uri uri = orgUri;
        if ("http".equals(orgUri.getScheme())) {
            List<IConnStrategy> connStrategyList = StrategyCenter.getInstance().getConnStrategyList(orgUri.toString());
            if (null != connStrategyList && connStrategyList.size() > 0) {
                IConnStrategy connStrategy = connStrategyList.get(0);
                String ipUrl = orgUri.buildUpon().encodedAuthority(connStrategy.getIp() + ":" + connStrategy.getPort()).build().toString();
                uri = Uri.parse(ipUrl);
            }
        } else if("https".equals(orgUri.getScheme())){
        }
        return uri;
    }
}
