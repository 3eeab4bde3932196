/*
 * Connects a host app to the installed package named PACKAGENAME. It checks that the package is
 * installed and signed with the expected certificate, forwards requests through MessageChannel,
 * turns returned intents into handler callbacks, reports the package's version code and launches
 * it. The one piece of shared state is mIsSignCheck. checkSignatures sets it once a signature
 * matches or checking is ignored, and after that sendReq skips the package lookup. Calling
 * isWWAppInstalled or openWWApp first sets it early, and otherwise sendReq runs the check itself
 * on each call until it passes.
 */
package com.alibaba.mobileim.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.mobileim.sdk.channel.MessageChannel;

/**
 * <p>WWAPIImpl implements {@link IWWAPI} interface.</p>
 */
public class WWAPIImpl implements IWWAPI, IWWAPI.ErroCode {

	private static final String TAG = WWAPIImpl.class.getSimpleName();
	
	// Minimum version code of the app that supports this SDK
	private static final int SDK_VERSION = 299;
	
	private static final String PACKAGENAME = "com.alibaba.mobileim";
	
	/**
	 * Compared for exact string equality with Signature.toCharsString() of each signing
	 * certificate of the package.
	 */
	private static final String SIGNATURE = "3082022b30820194a00302010202044c7232f2300d06092a864886f70d010105050030593111300f060355040813087a68656a69616e673111300f0603550407130868616e677a686f753110300e060355040a1307616c6962616261310f300d060355040b1306616c6979756e310e300c06035504031305616c6977773020170d3130303832333038333630325a180f32313130303733303038333630325a30593111300f060355040813087a68656a69616e673111300f0603550407130868616e677a686f753110300e060355040a1307616c6962616261310f300d060355040b1306616c6979756e310e300c06035504031305616c69777730819f300d06092a864886f70d010101050003818d0030818902818100abd42ebef34927a6c58535563fbd06debadaef61b2f2100cc145c456ef2cb6875e82b278e3d7d57686a91d713e572df4652938868a9d12ce41bee1b072bc5fc2f8a6937df00bb93a5e89d4e65a03b6892ca9d9c829fdff00f94067d9948f8b19170aaa7e8a7dcf4a1714d5636f2ba8a6d9ac7379e324207f8e5a1c15291d8ae70203010001300d06092a864886f70d010105050003818100a6c4cdc7508b96c6a59a0f6c3d6e9437cac4ab1c7802c5484f708519b19f79dafb681283c4789ab8d6cf06329e8e165641ffcb7f28f1260c7226c1fc1c0c3d84c6d526e95d39c49f63d0a5190c1cae483a43f280285d27019013e48a4ee10cf7a8ab79218b1390bced96d4637ba65245a0a6424e496f9b1aeaf68c64d2bfa9ec";

	/**
	 * <p>Application context.</p>
	 */
    private Context mContext;
    
    /**
     * Only checkSignatures sets this, and only to true. Nothing resets it, so one successful check
     * lasts for the life of the instance.
     */
    private boolean mIsSignCheck;
    
    private boolean mIgnoreSign;

    /**
     * Passed to MessageChannel both when sending and when validating responses, so both directions
     * use the same id.
     */
    private String mAppId;

    /**
	 * <p>Creates an instance that checks the app signature.</p>
	 * 
	 * @param context
	 *            Application context
	 * @param appId
	 *            Application id
	 */
    protected WWAPIImpl(Context context, String appId) {
        // Delegates with ignoreSign false, so instances built this way compare signatures.
        this(context, appId, false);
    }
    
    /**
	 * <p>Creates an instance.</p>
	 * 
	 * @param context
	 *            Application context
	 * @param appId
	 *            Application id
	 * @param ignoreSign
	 *            Application will check the app signature only when this
	 *            value is false
	 */
    protected WWAPIImpl(Context context, String appId, boolean ignoreSign) {
    	this.mContext = context;
    	this.mAppId = appId;
    	mIgnoreSign = ignoreSign;
    }

	@Override
	public int sendReq(BaseReq req) {
		// Return codes: -1 means the install or signature check failed, -2 means the request
		// arguments are invalid, -3 means the channel send failed, and 0 means success.
		if (!mIsSignCheck && !isWWAppInstalled()) {
			Log.w(TAG, "sendReq failed for wx app signature check failed");
			return -1;
		}
		if (!req.checkArgs()) {
			Log.w(TAG, "sendReq failed for checkArgs failed");
			return -2;
		}		
		Bundle data = new Bundle();
		req.toBundle(data);
		// SDK_VERSION goes with the data so the channel can apply its version requirement.
		return MessageChannel.send(mContext, mAppId, data, SDK_VERSION) ? 0 : -3;
	}
		
	@Override
	public boolean handlerIntent(Intent intent, IWWHandler handler) {
		if (intent == null || handler == null) return false;
		
		// The intent is accepted only if MessageChannel matches it against this app id and this
		// app's own package name.
		if (!MessageChannel.handleResp(intent, mAppId, mContext.getPackageName()) ) {
			Log.w(TAG, "invalid argument");
			return false;
		}

		// Only command type 2 produces a callback. Other types, and a missing extra (read as 0),
		// still return true without calling the handler.
		switch (intent.getIntExtra("wwapi_command_type", 0)) {
		case 2:
			handler.onResp(new SendMessageResp(intent.getExtras()));
		    break;		
		}
		
		return true;
	}

	@Override
	public boolean isWWAppInstalled() {
		boolean installed = false;
		
		try {
			// GET_SIGNATURES is required, otherwise packInfo.signatures is not filled and the
			// signature comparison cannot match.
			PackageInfo packInfo = mContext.getPackageManager().getPackageInfo(PACKAGENAME, PackageManager.GET_SIGNATURES);
		    
			if (packInfo != null) {
		    	if (checkSignatures(packInfo.signatures)) {
		    		installed = true;
		    	}
		    }
		} catch (NameNotFoundException e) {
            // A missing package leaves installed false.
            Log.i(TAG, "" + PACKAGENAME + " NameNotFoundException");
		}
        return installed;
	}
	
	@Override
	public boolean isWWAppSupportAPI() {
		boolean supportAPI = false;
		
		try {
			PackageInfo packInfo = mContext.getPackageManager().getPackageInfo(PACKAGENAME, 0);
		    
			if (packInfo != null) {
				int versionCode = packInfo.versionCode;
				// With SDK_VERSION 299, version code 299 or 300 is supported and 298 is not.
				if (SDK_VERSION <= versionCode) {
					supportAPI = true;
				}
		    }
		} catch (NameNotFoundException e) {
            Log.i(TAG, "" + PACKAGENAME + " NameNotFoundException");
		}
        return supportAPI;
	}
	
	@Override
	public boolean registerApp(String appId) {
		return false;
	}

	@Override
	public void unregisterApp(String appId) {
	}
	
	@Override
	public int getWWAppSupportAPI() {
		// Stays -1 when the package is not installed, so callers can tell that case apart from any
		// real version code.
		int versionCode = -1;
		
		try {
			PackageInfo packInfo = mContext.getPackageManager().getPackageInfo(PACKAGENAME, 0);
		    
			if (packInfo != null) {
				versionCode = packInfo.versionCode;
		    }
		} catch (NameNotFoundException e) {
            Log.i(TAG, "" + PACKAGENAME + " NameNotFoundException");
		}
        return versionCode;
	}
	
	private boolean checkSignatures(Signature[] signatures) {		
		// When signatures are ignored, the check passes without comparing and still marks
		// mIsSignCheck for sendReq.
		if (mIgnoreSign) {
			Log.d(TAG, "ignore signature");
			mIsSignCheck = true;
			return true;
		}
		
		if (signatures != null) {
			// A match on any one certificate is enough, and null entries are skipped.
			for (Signature signature : signatures) {
				if (signature != null) {
					if (SIGNATURE.equals(signature.toCharsString())) {
					    mIsSignCheck = true;
					    return true;
					}
				}
			}
		} else {
			return false;
		}
		
		return false;
	}

	@Override
	public boolean openWWApp() {
		boolean isOpen = false;
		// Launching reuses the same install and signature check as sendReq.
		if (!isWWAppInstalled()) {
			Log.w(TAG, "open wx app failed, not installed or signature check failed");
			return isOpen;
		}
		
		try {
            mContext.startActivity(mContext
                    .getPackageManager()
                    .getLaunchIntentForPackage(
                            PACKAGENAME));
            isOpen = true;
        } catch (Exception e) {
            e.printStackTrace();
            return isOpen;
        }
		return isOpen;
	}
}
