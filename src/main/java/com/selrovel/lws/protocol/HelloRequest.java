/*
 * Handshake request carrying a user agent, SNI, session id, key, via chain and real IP as
 * attributes. The key goes through the cipher's key encryption, or is only padded when no cipher
 * is set, and key() reverses that step. dump writes the attribute block alone, with no body and no
 * whole-packet encryption.
 */
package com.selrovel.lws.protocol;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public class HelloRequest extends Packet {

	public HelloRequest(int version) {
		super(version);
	}
	
	public HelloRequest(StreamCipher cipher, int version) {
		super(cipher, version);
	}

	public void userAgent(String value) {
		attributes.putString(Attributes.Name.USER_AGENT, value);
	}
	
	public String userAgent() {
		return attributes.getString(Attributes.Name.USER_AGENT);
	}

	public void sni(String value) {
		attributes.putString(Attributes.Name.SNI, value);
	}
	
	public String sni(){
		return attributes.getString(Attributes.Name.SNI);
	}
	
	
	public void sessionId(byte[] sid) {
		attributes.putByteArray(Attributes.Name.SESSION_ID, sid);
	}
	
	public byte[] sessionId() {
		return attributes.getByteArray(Attributes.Name.SESSION_ID);
	}
	
	public void key(byte[] value) {
		try {
			if (cipher != null) {
				attributes.putByteArray(Attributes.Name.KEY, cipher.encryptKey(value));
			} else {
				attributes.putByteArray(Attributes.Name.KEY, Utils.padding(value, 0, value.length));
			}
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}
	
	public byte[] key() {
		try {
			byte[] key = attributes.getByteArray(Attributes.Name.KEY);
			if (key == null) {
				throw new RuntimeException("hello request key empty");
			}
			// A missing key throws rather than returning null.
			return cipher != null ? cipher.decryptKey(key) : Utils.unpadding(key);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}
	
	public void addVia(String via) {
		// The chain is one comma-joined string that each call rewrites, so adding "a" then "b"
		// stores "a,b". putString replaces the value, so VIA holds one entry here.
		String vias=attributes.getString(Attributes.Name.VIA);
		if(vias==null){
			attributes.putString(Attributes.Name.VIA, via);
		}else{
			attributes.putString(Attributes.Name.VIA, vias+","+via);
		}
	}
	
	public String via() {
		return attributes.getString(Attributes.Name.VIA);
	}	

	public void realIp(String realIp) {
		attributes.putString(Attributes.Name.REALIP, realIp);
	}
	
	public String realIp() {
		return attributes.getString(Attributes.Name.REALIP);
	}
	

	@Override
	public byte[] dump() {
		ByteBuffer byteBuffer = ByteBuffer.allocate(lenOfAttributes());
		attributes.dump(byteBuffer);
		((Buffer) byteBuffer).flip();
		return Utils.toBytes(byteBuffer);
	}
}
