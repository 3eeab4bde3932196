/*
 * Runs a SPDY-backed Session in which authentication is a flagged ping: auth() sets mIsAuth and
 * pings, a ping reply while the flag is set reports AUTH_SUCC, and a receive timeout with the ping
 * still unanswered reports AUTH_FAIL (or a data timeout when not authenticating), then
 * DISCONNECTING, then calls close(). mIsAuth is the state these paths share, and it is cleared
 * after either outcome.
 */
package anet.channel.session;

import android.content.Context;

import anet.channel.Session;
import anet.channel.entity.ConnInfo;
import anet.channel.entity.ConnType;
import anet.channel.entity.EventType;
import anet.channel.util.ALog;

import org.android.spdy.SpdySession;
import org.android.spdy.SuperviseConnectInfo;

/**
 * Spdy协议Connection实现
 *
 */
public class CommonSession extends Session {

    private static String TAG = "CommonConnection";
    /**
     * True from auth() until the ping reply or timeout arrives; it decides whether those events
     * count as an authentication result.
     */
    private boolean mIsAuth = false;

    public CommonSession(Context context, ConnInfo connInfo, ConnType type) {
        // The type argument is not used; the connection type comes from connInfo.
        super(context, connInfo, connInfo.getConnType());
    }

    @Override
    protected Runnable getRecvTimeOutRunable() {
        return new Runnable() {
            @Override
            public void run() {
                ALog.d(null, mSeq, "send msg time out! pingUnRcv:" + mHasUnrevPing);
                // With no ping outstanding, the timeout does nothing.
                if (mHasUnrevPing) {
                    try {
                        if (mIsAuth) {
                            notifyStatus(Status.AUTH_FAIL, null);
                            mIsAuth = false;
                        } else {
                            handleCallbacks(EventType.DATA_TIMEOUT, null);
                        }
                        // Exceptions from reporting or closing are printed and not rethrown.
                        notifyStatus(Status.DISCONNECTING, null);
                        if (mSessionStatist != null) {
                            mSessionStatist.closeReason = "ping time out";
                        }
                        close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    public boolean isAvailable() {
        return mStatus == Status.CONNECTED;
    }

    @Override
    public void spdySessionConnectCB(SpdySession session, SuperviseConnectInfo data) {
        super.spdySessionConnectCB(session, data);
    }

    @Override
    public void bioPingRecvCallback(SpdySession session, int flag) {
        ALog.d(null, mSeq, "isAuthPing", mIsAuth);
        if (mIsAuth) {
            notifyStatus(Status.AUTH_SUCC, null);
            // Clearing the unanswered-ping flag makes a later timeout run skip the failure path.
            mHasUnrevPing = false;
            mIsAuth = false;
        } else {
            super.bioPingRecvCallback(session, flag);
        }
    }

    @Override
    protected void auth() {
        // The flag is set before pinging so the reply callback sees it.
        mIsAuth = true;
        ping(true);
    }

    @Override
    public void spdyCustomControlFrameFailCallback(SpdySession session, Object user, int customID, int errorID) {

    }

    @Override
    public byte[] getSSLMeta(SpdySession session) {
        return null;
    }


    @Override
    public int putSSLMeta(SpdySession session, byte[] sslMeta) {
        return 0;
    }

    @Override
    public void sendCustomFrame(int customID, byte[] data, int type) {

    }
}
