/*
 * A SPDY session for the standard protocol. It reports auth success at once and rejects custom
 * frames. The timeout task and the ping callback share the authPending flag. While it is set, an
 * unanswered ping reports AUTH_FAIL instead of DATA_TIMEOUT, and a ping reply reports AUTH_SUCC
 * instead of the parent's handling.
 */
package anet.channel.spdy;

import android.content.Context;

import anet.channel.Session;
import anet.channel.entity.EventType;
import anet.channel.entity.SessionInfo;
import anet.channel.util.ALog;

import org.android.spdy.SpdySession;

/**
 *  高版本spdy 标准
 *
 */
public class StandardSpdySession extends ChannelSession {

    private static String sessionTag = "StandardSpdySession";
    private boolean authPending = false;

    public StandardSpdySession(Context context, SessionInfo sessionInfo) {
        super(context, sessionInfo, sessionInfo.getConnType());
    }

    @Override
	public void sendCustomFrame(int dataId, byte[] data, int flag) {
        // Every call throws, so callers must not send custom frames on this session type.
        throw new RuntimeException("STD SPDY Session NOT support send cumstom frame");
    }
    
    @Override
	protected Runnable createTimeoutTask() {
        return new Runnable() {
            @Override
            public void run() {
            	if(ALog.isLoggable(1)){
                    ALog.debug(null, seq, "send msg time out! pingUnRcv:" + pingUnReceived);
            	}
                // Reads the flag once. If a ping reply has already cleared it, the timeout does
                // nothing and the session stays open.
                boolean isPingTimeout = pingUnReceived;//ping
                try {
                    if (isPingTimeout) {
                        //authSession timeout
                        if (authPending) {
                            // Clearing the flag after the failure keeps a later timeout from
                            // reporting auth again.
                            notifyStatus(Session.Status.AUTH_FAIL,null);
                            authPending = false;
                        } else {
                            notifyEvent(EventType.DATA_TIMEOUT,null);
                        }
                        if(sessionStat!=null) {
                            sessionStat.closeReason = "ping time out";
                        }
                        // Closes after notifying, so listeners see the failure reason first.
                        close();
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        };
    }
    
    @Override
    public void spdyPingRecvCallback(SpdySession session, long key, Object sessionUserData) {
    	ALog.debug(null, seq,"isAuthPing",authPending);
        if(authPending){
            notifyStatus(Session.Status.AUTH_SUCC,null);
            // Clears the unanswered-ping mark so the pending timeout task will not close the
            // session.
            this.pingUnReceived = false;
            authPending = false;
        } else {
            super.spdyPingRecvCallback(session,key,sessionUserData);
        }

    }
    
    @Override
	protected void auth() {
        notifyStatus(Session.Status.AUTH_SUCC,null);
        // Records auth success in the session statistics.
        sessionStat.authSucc = 1;
    }

    
}
