/*
 * Unlike the library's class, this stub does not implement Parcelable, so a request cannot be
 * written to a Parcel and only travels within one process.
 */
package anetwork.channel.aidl;

import anetwork.channel.Header;
import anetwork.channel.Param;
import anetwork.channel.Request;
import anetwork.channel.dns.DnsMgr;

import java.net.URL;
import java.util.List;
import java.util.UUID;

/** A request as the network layer carries it: the app's Request plus the layer's own bookkeeping. */
public class ParcelableRequest {

    private final Request request;
    private URL url;
    private List<Param> params;
    private final String seqNo = UUID.randomUUID().toString().substring(0, 8);
    private DnsMgr.DnsInfo dnsInfo;
    private int currentRedirectTimes;
    private int currentRetryTimes;
    private String exceptionType;
    private boolean isRequestDegrade;
    private boolean isHostDegrade;
    private int background;
    private String netType;
    private String proxyType;
    public long reqStartTime = System.currentTimeMillis();

    public ParcelableRequest(Request request) {
        this.request = request;
        this.url = request.getURL();
        this.params = request.getParams();
    }

    public URL getURL() {
        return url;
    }

    public void updateRequest(URL newUrl) {
        this.url = newUrl;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public String getMethod() {
        return request.getMethod();
    }

    public List<Header> getHeaders() {
        return request.getHeaders();
    }

    public List<Param> getParams() {
        return params;
    }

    public void setParams(List<Param> params) {
        this.params = params;
    }

    public String getCharset() {
        return request.getCharset();
    }

    public ParcelableBodyHandler getBodyHandler() {
        return request.getBodyHandler() == null ? null : new ParcelableBodyHandler(request.getBodyHandler());
    }

    public boolean getFollowRedirects() {
        return request.getFollowRedirects();
    }

    public int getRetryTime() {
        return request.getRetryTime();
    }

    public boolean isCookieEnabled() {
        return request.isCookieEnabled();
    }

    public int getBizId() {
        return request.getBizId();
    }

    public int getConnectTimeout() {
        return request.getConnectTimeout();
    }

    public int getReadTimeout() {
        return request.getReadTimeout();
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public DnsMgr.DnsInfo getDnsInfo() {
        return dnsInfo;
    }

    public void setDnsInfo(DnsMgr.DnsInfo dnsInfo) {
        this.dnsInfo = dnsInfo;
    }

    public int getCurrentRedirectTimes() {
        return currentRedirectTimes;
    }

    public void setCurrentRedirectTimes(int times) {
        this.currentRedirectTimes = times;
    }

    public int getCurrentRetryTimes() {
        return currentRetryTimes;
    }

    public void setCurrentRetryTimes(int times) {
        this.currentRetryTimes = times;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(String type) {
        this.exceptionType = type;
    }

    public boolean getIsRequestDegrade() {
        return isRequestDegrade;
    }

    public void setIsRequestDegrade(boolean degrade) {
        this.isRequestDegrade = degrade;
    }

    public boolean getIsHostDegrade() {
        return isHostDegrade;
    }

    public void setIsHostDegrade(boolean degrade) {
        this.isHostDegrade = degrade;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getProxyType() {
        return proxyType;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }
}
