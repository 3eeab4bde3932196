/*
 * Handshake response carrying a result code from Code, an expiry value, a signature and a session
 * id. Numeric getters return -1 when the attribute is absent. The signature and the session id are
 * stored encrypted with the cipher's data encryption when a cipher is set, and the session id is
 * padded when none is set.
 */
package com.selrovel.lws.protocol;

import java.security.GeneralSecurityException;

public class HelloResponse extends Packet {

	public interface Code {
		int OK = 200;
		int EXPIRE = 410;
		int Unauthorized = 411;
	}

	public HelloResponse(int version) {
		this(null, version);
	}

	public HelloResponse(StreamCipher cipher, int version) {
		super(cipher, version);
	}

	public void result(int value) {
		attributes.putUnsignedShort(Attributes.Name.RESULT, value);
	}

	public int result() {
		return attributes.getUnSignedShort(Attributes.Name.RESULT);
	}

	public void expire(int value) {
		attributes.putUnsignedShort(Attributes.Name.EXPIRE, value);
	}

	public int expire() {
		return attributes.getUnSignedShort(Attributes.Name.EXPIRE);
	}

	public void sign(byte[] value) {
		try {
			// The value is signed first, and the signature is what gets stored; sign() gives back
			// that signature, not the value.
			byte[] signed = cipher.signData(value);
			if (cipher != null) {
				attributes.putByteArray(Attributes.Name.SIGN, cipher.encryptData(signed));
			} else {
				attributes.putByteArray(Attributes.Name.SIGN, Utils.padding(signed, 0, signed.length));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public byte[] sign() {
		try {
			byte[] signed = attributes.getByteArray(Attributes.Name.SIGN);
			return cipher != null ? cipher.decryptData(signed) : Utils.unpadding(signed);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void sessionId(byte[] value) {
		if (cipher != null) {
			try {
				attributes.putByteArray(Attributes.Name.SESSION_ID, cipher.encryptData(value));
			} catch (GeneralSecurityException e) {
				throw new RuntimeException(e);
			}
		} else {
			try {
				attributes.putByteArray(Attributes.Name.SESSION_ID, Utils.padding(value, 0, value.length));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	public byte[] sessionId() {
		byte[] sid = null;
		try {
			sid = attributes.getByteArray(Attributes.Name.SESSION_ID);
			// A missing or empty session id yields null instead of being decrypted.
			if (sid == null || sid.length == 0) {
				return null;
			}
			return cipher != null ? cipher.decryptData(sid) : Utils.unpadding(sid);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}

}
