/*
 * Session record holding an id, the key in aesKey, a version and a lifetime in minutes. expireTime
 * stays 0 until touchExpire sets it to now plus the lifetime (120 minutes is 7,200,000 ms), and
 * isExpire stays false until then.
 */
package com.selrovel.lws.protocol;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class LwsSession implements Serializable {

	private int expire = 120;
	private long expireTime = 0;

	private byte[] id;
	private byte[] aesKey;
	private int version;

	public LwsSession(byte[] id, byte[] aesKey, int expire, int version) {
		super();
		this.id = id;
		this.aesKey = aesKey;
		this.expire = expire;
		this.version = version;
	}

	public byte[] getId() {
		return id;
	}

	public byte[] getAesKey() {
		return aesKey;
	}
	
	public int getExpire() {
		return expire;
	}

	public int getVersion() {
		return version;
	}

	public void touchExpire() {
		long now = System.currentTimeMillis();
		expireTime = TimeUnit.MINUTES.toMillis(expire) + now;
	}

	public boolean isExpire() {
		long now = System.currentTimeMillis();
		return expireTime > 0 && now > expireTime;
	}
}
