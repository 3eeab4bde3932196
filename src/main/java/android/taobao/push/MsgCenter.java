/*
 * Singleton broadcast receiver that sits between the app and two message transports. init stores
 * the configuration, builds PushBusiness, PersistentControl and PullControl, and registers alarms;
 * startReceiveMsg then starts the control that matches the mode. The observer callbacks it
 * implements forward registration, bind, subscription and message events to registered observers.
 * An optional daily window, in seconds since local midnight, limits receiving: repeating alarms
 * broadcast start and end actions that this receiver handles, and a clock change re-arms them.
 * Most public operations throw until init runs, and destroy undoes init so init can run again.
 */
package android.taobao.push;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.taobao.agoo.client.DO.Message;
import android.taobao.agoo.client.DO.Subscibe;
import android.taobao.agoo.client.DO.Subscibe.SUBSCRIBE_STATUS;
import android.taobao.agoo.client.DO.Subscibe.SUBSCRIBE_TYPE;
import android.taobao.agoo.util.AgooLog;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class MsgCenter extends BroadcastReceiver implements
		MsgCenterObserver, MessageObserver {

	public static interface IDeviceID {
		public String getDeviceId();
	}

	public static final int AGOO_EXCEPTION_ID = 20006;

	public static final int PUSH_CONNECT_EVENT_ID = 20007;

	public static final String PUSH_EVENT_PAGE = "agoo";

	public static final int PUSH_EVENT_TYPE_NEW = 1;

	public static final int PUSH_EVENT_TYPE_GET = 3;

	public static final int PUSH_EVENT_TYPE_READ = 4;
	
	public static final int GSM_SUPPORT_EVENT = 28005;
	
	public static final int PERSISTENT_DATA = 28006;
	

	public static final int PUSH_EVENT_ID = 20005;

	public static final String TAG = "push_center";

	public static final int PUSH_MODE = 0;

	public static final int PULL_MODE = 1;

	/**
	 * mAppKey is appended to both action strings, so each app key gets its own pair of broadcasts
	 * and pending intents.
	 */
	private static final String ACTION_PUSH_START = "action_push_start:";

	private static final String ACTION_PUSH_END = "action_push_end:";

	/**
	 * Seconds in a day and the largest window bound setInterval accepts.
	 */
	private static final int MAX_TIME = 86400;

	private MsgCenter() {

	}

	/**
	 * The holder class is initialized only on the first getInstance call, and class initialization
	 * makes that one instance visible to all threads.
	 */
	private static class SingletonHolder {
		private static MsgCenter sInstance = new MsgCenter();
	}

	public static MsgCenter getInstance() {
		return SingletonHolder.sInstance;
	}

	Application mContext;
	PushBusiness mPushBusiness;
	String mPersistUrl;
	String mPullUrl;
	String mAppKey;
	String mMessageTypes;
	IDeviceID mIDeviceID;
	private PendingIntent mPIEnd;
	private PendingIntent mPIStart;
	private Vector<MsgCenterObserver> mObsList;
	private Vector<MessageObserver> mMsgList;
	private AlarmManager mAM;
	private boolean mHasDelLVS = true;
	private int mMode = PUSH_MODE;
	private boolean mInited = false;
	private PersistentControl mPersistControl;
	private PullControl mPullControl;
    /**
     * -1 in either bound means no window: inInterval then always passes and a clock change skips
     * re-arming.
     */
    private int mStart = -1;
    private int mEnd = -1;
    boolean mEnable = true;
    /**
     * True from a successful start until stopReceiveMsg; it stops a second start and tells setMode
     * and setInterval whether a restart is needed.
     */
    private volatile boolean mIsStarting;
    boolean mMsgHeadOnly = true;
    String mVersionName;

	/**
	 * 初始化消息中心
	 * @param url 长连接请求地址
	 * @param apiUrl 短请求地址
	 */
	public synchronized boolean init(Application context, String url,
			String apiUrl, IDeviceID IDeviceID, String version, String appKey) {
		// A repeated init returns false and leaves the first configuration in place until destroy
		// clears the flag.
		if (mInited) {
			return false;
		}
		mInited = true;
		mContext = context;
		mIDeviceID = IDeviceID;
		mPersistUrl = url;
	    mPullUrl = apiUrl;
	    mAppKey = appKey;
	    mVersionName = version;
		// mContext and mAppKey must be set before initAlarm, because it registers with the context
		// and builds actions from the key.
		mPushBusiness = new PushBusiness(this);
        mPersistControl = new PersistentControl(this);
        mPullControl = new PullControl(this);
        initAlarm();
		// Observer lists are emptied here, so observers registered before init are dropped.
		if (null != mObsList) {
			mObsList.clear();
		}
		if (null != mMsgList) {
			mMsgList.clear();
		}
		return true;
	}

	/**
	 * 销毁消息中心
	 */
	public synchronized void destroy() {
		// Receiving is stopped first, while the controls still exist to be stopped.
		stopReceiveMsg();
		if (null != mPersistControl) {
			mPersistControl.detroy();
			mPersistControl = null;
		}
		if (null != mPushBusiness) {
			mPushBusiness = null;
		}
		if (null != mPullControl) {
			mPullControl.destroy();
			mPullControl = null;
		}
		if (null != mContext) {
			// One unregister call removes all three filters this receiver registered in initAlarm.
			mContext.unregisterReceiver(this);
		}
		if (null != mAM) {
			if (null != mPIStart) {
				mAM.cancel(mPIStart);
			}
			if (null != mPIEnd) {
				mAM.cancel(mPIEnd);
			}
		}
		if (null != mObsList) {
			mObsList.clear();
		}
		if (null != mMsgList) {
			mMsgList.clear();
		}
		mContext = null;
		mIDeviceID = null;
		mPersistUrl = null;
		mPushBusiness = null;
		// Clearing the flag lets a later init run again; fields such as mAppKey and mPullUrl are
		// only overwritten then.
		mInited = false;
	}

	/**
	 * Null and duplicate observers are ignored, and the list is created on the first registration.
	 */
	public void registerMsgCenterObserver(MsgCenterObserver o) {
		if (null != o) {
			if (null == mObsList) {
				mObsList = new Vector<MsgCenterObserver>();
			}
			if (!mObsList.contains(o)) {
				mObsList.addElement(o);
			}
		}
	}

	public void removeMsgCenterObserver(MsgCenterObserver o) {
		if (null != mObsList) {
			mObsList.removeElement(o);
		}
	}

	private void notifyDeviceRegister(String deviceToken) {
		AgooLog.Logd(TAG, "notifyDeviceRegisterSuccess");
		if (null == mObsList) {
			return;
		}
		Object[] args;
		// A snapshot is copied under the Vector's lock, so observers can register or remove
		// themselves during dispatch. Each callback's exception is caught, so one failing observer
		// does not stop the rest.
		synchronized (mObsList) {
			args = new Object[mObsList.size()];
			mObsList.copyInto(args);
		}
		final int N = args.length;
		for (int i = 0; i < N; i++) {
			try {
				MsgCenterObserver o = (MsgCenterObserver) args[i];
				o.onRegister(deviceToken);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void registerDevice() {
		if (!mInited) {
			throw new RuntimeException("MsgCenter hasn't been inited");
		}
		// Does nothing when init has run but mPushBusiness is null; bind and unbind call it
		// without that check.
		if (null != mPushBusiness) {
			mPushBusiness.register();
		}
	}

	public void bind(String userId) {
		if (!mInited) {
			throw new RuntimeException("MsgCenter hasn't been inited");
		}
		mPushBusiness.bind(userId);
	}

	public void unbind() {
		if (!mInited) {
			throw new RuntimeException("MsgCenter hasn't been inited");
		}
		mPushBusiness.unbind();
	}

	public boolean isDelLVS() {
		return mHasDelLVS;
	}

	public void setDelLVS(boolean delLVS) {
		this.mHasDelLVS = delLVS;
	}

	/**
	 * Restarts only when receiving is running and the mode actually changes. Switching from
	 * PUSH_MODE to PULL_MODE stops both controls and starts the pull one, and the restart
	 * re-checks the window.
	 */
	public void setMode(int mode) {
		AgooLog.Logd(TAG, "setMode:" + mode);
		int old = mMode;
		mMode = mode;
		if (mIsStarting && mode != old) {
			stopReceiveMsg();
			startReceiveMsg();
		}
	}

	public int getMode() {
		return mMode;
	}

	public void setMessageTypes(String types) {
		mMessageTypes = types;
	}

	public void startReceiveMsg() {
	    if ( !mInited ) {
            throw new RuntimeException("MsgCenter hasn't been inited");
        }
		// Checks run in a fixed order: not initialized throws; disabled or already started returns
		// silently; outside the window returns silently, leaving mIsStarting false.
		if ( !mEnable || mIsStarting ) {
			return;
		}
		AgooLog.Logi(TAG, "start to recieve msg");
 		if ( !inInterval() ) {
			AgooLog.Logd(TAG, "startReceiveMsg out of Interval");
			return;
		}
		mIsStarting = true;
		// A mode other than PUSH_MODE or PULL_MODE marks receiving as started but starts neither
		// control.
		if (mMode == PUSH_MODE) {
			mPersistControl.start();
		} else if (PULL_MODE == mMode) {
			mPullControl.start();
		}
    }

	/**
	 * Stops both controls whatever the mode, skipping any that are null, so it can run before init
	 * or after destroy.
	 */
	public void stopReceiveMsg() {
	    AgooLog.Logi(TAG, "stop recieve msg");
		if (null != mPersistControl) {
			mPersistControl.stop();
		}
		if (null != mPullControl) {
			mPullControl.stop();
		}
		mIsStarting = false;
	}

	public void setPullInterval(int interval) {
		if (!mInited) {
			throw new RuntimeException("MsgCenter hasn't been inited");
		}
		if (null == mPullControl) {
				AgooLog.Logw(TAG, "pull control is null!");
				return;
		}
		mPullControl.setPullInterval(interval);
	}

	@Override
	public int onRegister(String deviceToken) {
		notifyDeviceRegister(deviceToken);
		return 0;
	}

	public void fetchSubscribe(String appKey, SUBSCRIBE_TYPE type) {
		if (!mInited) {
			throw new RuntimeException("MsgCenter hasn't been inited");
		}
		if (null != mPushBusiness) {
			mPushBusiness.fetchSubscribe(appKey, type);
		}
	}

	public void updateSubscribe(String appKey, SUBSCRIBE_STATUS status,
			List<Subscibe> subList) {
		if (!mInited) {
			throw new RuntimeException("MsgCenter hasn't been inited");
		}
		if (null != mPushBusiness) {
			mPushBusiness.updateSubscribe(appKey, status, subList);
		}
	}

	public void registerMessageObserver(MessageObserver o) {
		if (null != o) {
			if (null == mMsgList) {
				mMsgList = new Vector<MessageObserver>();
			}
			if (!mMsgList.contains(o)) {
				mMsgList.addElement(o);
			}
		}
	}

	public void removeMessageObserver(MessageObserver o) {
		if (null != mMsgList) {
			mMsgList.removeElement(o);
		}
	}
	
	@Override
	public int onSubscribe(String appKey, SUBSCRIBE_STATUS status,
			List<Subscibe> subList) {
		notifySubscribe(appKey, status, subList);
		return 0;
	}

	@Override
	public int onMessages(String appKey, Message[] list) {
		notifyMessages(appKey, list);
		return 0;
	}

	@Override
	public int onMessagesContent(String appKey, Message[] list) {
		notifyMessagesContent(appKey, list);
        return 0;
    }

	@Override
	public int onUpdateSubscribe(String appKey, SUBSCRIBE_STATUS status,
			List<Subscibe> subList) {
		notifyUpdateSubscribe(appKey, status, subList);
		return 0;
	}

	private void notifySubscribe(String appKey, SUBSCRIBE_STATUS status,
			List<Subscibe> subList) {
		AgooLog.Logd(TAG, "notifySubsribeMessage");
		if (null == mObsList) {
			return;
		}
		Object[] args;
		synchronized (mObsList) {
			args = new Object[mObsList.size()];
			mObsList.copyInto(args);
		}
		final int N = args.length;
		for (int i = 0; i < N; i++) {
			try {
				MsgCenterObserver o = (MsgCenterObserver) args[i];
				o.onSubscribe(appKey, status, subList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void notifyMessages(String appKey, Message[] msgList) {
		AgooLog.Logd(TAG, "notifyPushMessage");
		// Message lists go to the MessageObserver list; content and every other event go to the
		// MsgCenterObserver list.
		if (null == mMsgList) {
			return;
		}
		Object[] args;
		synchronized (mMsgList) {
			args = new Object[mMsgList.size()];
			mMsgList.copyInto(args);
		}
		final int N = args.length;
		for (int i = 0; i < N; i++) {
			try {
				MessageObserver o = (MessageObserver) args[i];
				o.onMessages(appKey, msgList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
    private void notifyMessagesContent(String appKey, Message[] msgList) {
        AgooLog.Logd(TAG, "notifyPushMessage");
        if (null == mObsList) {
            return;
        }
        Object[] args;
        synchronized (mObsList) {
            args = new Object[mObsList.size()];
            mObsList.copyInto(args);
        }
        final int N = args.length;
        for (int i = 0; i < N; i++) {
            try {
                MsgCenterObserver o = (MsgCenterObserver) args[i];
                o.onMessagesContent(appKey, msgList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	private void notifyUpdateSubscribe(String appKey, SUBSCRIBE_STATUS status,
			List<Subscibe> subList) {
		AgooLog.Logd(TAG, "notifySubsribeMessage");
		if (null == mObsList) {
			return;
		}
		Object[] args;
		synchronized (mObsList) {
			args = new Object[mObsList.size()];
			mObsList.copyInto(args);
		}
		final int N = args.length;
		for (int i = 0; i < N; i++) {
			try {
				MsgCenterObserver o = (MsgCenterObserver) args[i];
				o.onUpdateSubscribe(appKey, status, subList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Without the toast flag, only the alarms are re-armed and the current running state stays as
     * it is.
     */
    public void setInterval(int start, int end) {
        setInterval(start, end, false);
    }

    /**
     * @param start seconds :: assume today is from [ 00:00:00 today to end 00:00:00 tomorrow )
     */
    public void setInterval(int start, int end, boolean toast) {
        // Accepts only 0 <= start < end <= 86400, e.g. (3600, 86400); every other pair throws,
        // whatever the message says.
        if ( start >= end || start < 0 || end < 0 || start > MAX_TIME
                || end > MAX_TIME ) {
            throw new IllegalArgumentException("Interval start >= end");
        }
        // Identical bounds do nothing. The comparison runs before clamping, so passing 86400 again
        // after it was stored as 86399 re-arms once more.
        if ( start != mStart || end != mEnd ) {
            // Clamped so the end maps to 23:59:59 of the same day when startAlarm splits it into
            // hours, minutes and seconds.
            if ( end == MAX_TIME ) {
                end = MAX_TIME - 1;
            }
            AgooLog.Logd(TAG, "setInterval :" + start + "--" + end);
            mStart = start;
            mEnd = end;
            startAlarm();
            // With the toast flag, the running state is matched to the new window immediately
            // instead of waiting for the next alarm.
            if ( toast ) {
				boolean isValid = inInterval();
				if (!mIsStarting && isValid) {
					startReceiveMsg();
				} else if (mIsStarting && !isValid) {
					stopReceiveMsg();
				}
			}
        }

    }

    /**
     * Picks the next boundary from the current local time. Inside the window, the end alarm fires
     * today at mEnd and the start alarm follows after the gap outside the window; otherwise the
     * start alarm fires today at mStart and the end alarm follows after the window length.
     * Example: window 28800 to 79200 (08:00 to 22:00) at noon arms the end alarm for 22:00 and the
     * start alarm 36000 seconds later, at 08:00 the next day; both repeat daily.
     */
    private void startAlarm() {
        // Millisecond gaps; the largest, 86400 * 1000, still fits in an int.
        final long startToEnd = ( mEnd - mStart ) * 1000;
        final long endToStart = ( MAX_TIME - mEnd + mStart ) * 1000;
        Calendar calendar = Calendar.getInstance();
        int now = calendar.get(Calendar.HOUR_OF_DAY)*60*60+calendar.get(Calendar.MINUTE)*60+calendar.get(Calendar.SECOND);
        int _time = -1;
        long timeGap = 0;
        // Strict bounds: exactly at mStart counts as outside, so the start alarm is armed for
        // today at mStart. After mEnd, today's start time has already passed; an AlarmManager
        // alarm set in the past fires right away, and startReceiveMsg's window check then keeps
        // receiving off.
        if ( now > mStart && now < mEnd ) {
            _time = mEnd;
            timeGap = endToStart;
        } else {
            _time = mStart;
            timeGap = startToEnd;
        }
        // Seconds split into clock fields, e.g. 79200 gives 22:00:00 and 86399 gives 23:59:59.
        int h = _time / 3600;
        int m = ( _time - h * 3600 ) / 60;
        int s = _time - h * 3600 - m * 60;
        calendar.set(Calendar.HOUR_OF_DAY, h);
        calendar.set(Calendar.MINUTE, m);
        calendar.set(Calendar.SECOND, s);
        // Both alarms are cancelled first, so alarms from a previous window do not keep firing.
        mAM.cancel(mPIEnd);
        mAM.cancel(mPIStart);
        if ( _time == mEnd ) {
            mAM.setRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, mPIEnd);
            mAM.setRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis() + timeGap, 24 * 60 * 60 * 1000,
                    mPIStart);
        } else if ( _time == mStart ) {
            mAM.setRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, mPIStart);
            mAM.setRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis() + timeGap, 24 * 60 * 60 * 1000,
                    mPIEnd);
        }
    }
	
	
	/**
	 * Registers this receiver for the start action, the end action and clock changes. The two
	 * pending intents share request code 0 but carry different actions, so they stay distinct, and
	 * FLAG_UPDATE_CURRENT reuses an existing one for the same action.
	 */
	private void initAlarm(){
		IntentFilter ifs = new IntentFilter(ACTION_PUSH_START + mAppKey);
	    mContext.registerReceiver(this, ifs);
	    ifs = new IntentFilter(ACTION_PUSH_END + mAppKey);
	    mContext.registerReceiver(this, ifs);
	    ifs = new IntentFilter(Intent.ACTION_TIME_CHANGED);
	    mContext.registerReceiver(this, ifs);
	    mAM =  (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	    Intent intt = new Intent(ACTION_PUSH_START + mAppKey );
        mPIStart = PendingIntent.getBroadcast(mContext, 0, intt,
                PendingIntent.FLAG_UPDATE_CURRENT);
        intt = new Intent(ACTION_PUSH_END + mAppKey );
        mPIEnd = PendingIntent.getBroadcast(mContext, 0, intt,
                PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts that arrive when init has not run, or after destroy, are ignored.
		if (!mInited) {
			return;
		}
		if (TextUtils.equals(ACTION_PUSH_START + mAppKey, action)) {
			AgooLog.Logd(TAG, "onReceive action_push_start:" + mAppKey);
			startReceiveMsg();
		} else if (TextUtils.equals(ACTION_PUSH_END + mAppKey, action)) {
			AgooLog.Logd(TAG, "onReceive action_push_end:" + mAppKey);
			stopReceiveMsg();
		} else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
			AgooLog.Logd(TAG, "onReceive android.intent.action.TIME_SET");
			if (mStart != -1 && mEnd != -1) {
				startAlarm();
			}
			if (inInterval()) {
				startReceiveMsg();
			} else {
				stopReceiveMsg();
			}
		}
	}

    public void setEnable(boolean enable) {
        this.mEnable = enable;
    }

    /**
     * Bounds are inclusive and use device-local time. With the window 28800 to 79200, 08:00:00
     * passes and 22:00:01 fails; with no window set, it always passes.
     */
    private boolean inInterval(){
        if ( mStart != -1 && mEnd != -1 ) {
            Date curDate = new Date(System.currentTimeMillis());
            int h = curDate.getHours();
            int m = curDate.getMinutes();
            int s = curDate.getSeconds();
            int time = h*60*60+m*60+s;
            if( time < mStart || time > mEnd ){
                AgooLog.Logd(TAG, "time:"+time+"--mStart:"+mStart+"--mEnd:"+mEnd);
                return false;
            }
        }
        return true;
    }

	@Override
	public int onBind(String userId) {
		notifyBind(userId);
		return 0;
	}

	@Override
	public int onUnbind(String userId) {
		notifyUnbind(userId);
		return 0;
	}

	private void notifyBind(String userId) {
		AgooLog.Logd(TAG, "notifyBound");
		if (null == mObsList) {
			return;
		}
		Object[] args;
		synchronized (mObsList) {
			args = new Object[mObsList.size()];
			mObsList.copyInto(args);
		}
		final int N = args.length;
		for (int i = 0; i < N; i++) {
			try {
				MsgCenterObserver o = (MsgCenterObserver) args[i];
				o.onBind(userId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void notifyUnbind(String userId) {
		AgooLog.Logd(TAG, "notifyUnbound");
		if (null == mObsList) {
			return;
		}
		Object[] args;
		synchronized (mObsList) {
			args = new Object[mObsList.size()];
			mObsList.copyInto(args);
		}
		final int N = args.length;
		for (int i = 0; i < N; i++) {
			try {
				MsgCenterObserver o = (MsgCenterObserver) args[i];
				o.onUnbind(userId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setMsgHeadOnly(boolean headOnly){
		this.mMsgHeadOnly = headOnly;
	}
	
	/**
	 * Joins the ids with commas, e.g. {"a","b"} becomes "a,b", after dropping the trailing comma;
	 * a null or empty array sends nothing.
	 */
	public void getMsgContent(String[] msgIDs){
		if(null == msgIDs || msgIDs.length <= 0){
			return;
		}
		String ids = "";
		for(String id : msgIDs){
			ids += (id + ",");
		}
		if(!TextUtils.isEmpty(ids)){ 
			ids = ids.substring(0, ids.length()-1);
			mPushBusiness.getMessageContent(ids);
		}
	}

	public String getAppKey() {
		return mAppKey;
	}

	/**
	 * Asks the supplier on every call and returns null before init or after destroy.
	 */
	public String getDeviceID() {
		return null != mIDeviceID ? mIDeviceID.getDeviceId() : null ;
	}

    public Context getContext() {
        return mContext;
    }

    public String getPersistUrl() {
        return mPersistUrl;
    }

}
