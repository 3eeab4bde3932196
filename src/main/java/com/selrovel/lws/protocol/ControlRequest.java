/*
 * Control packet that carries a heartbeat flag (0 for ping, 1 for pong) and optional extra data.
 * The extra data is encrypted with the packet's cipher when one is set and decrypted again on
 * read.
 */
package com.selrovel.lws.protocol;

import java.security.GeneralSecurityException;

public class ControlRequest extends Packet {

	public ControlRequest(int version) {
		super(version);
	}

	public ControlRequest(StreamCipher cipher, int version) {
		super(cipher, version);
	}

	public void ping() {
		attributes.putUnsignedShort(Attributes.Name.HEARTBEAT, 0);
	}

	public void pong() {
		attributes.putUnsignedShort(Attributes.Name.HEARTBEAT, 1);
	}

	/**
	 * An absent HEARTBEAT reads as -1, so both isPing and isPong are false.
	 */
	public boolean isPing() {
		return attributes.getUnSignedShort(Attributes.Name.HEARTBEAT) == 0;
	}

	public boolean isPong() {
		return attributes.getUnSignedShort(Attributes.Name.HEARTBEAT) == 1;
	}
	
	public void putExtraData(byte[] extraData){
		if(extraData!=null){
			if (cipher != null) {
				try {
					attributes.putByteArray(Attributes.Name.EXTRA, cipher.encryptData(extraData));
				} catch (GeneralSecurityException e) {
					// Cipher failures surface as an unchecked RuntimeException.
					throw new RuntimeException(e);
				}
			}else{
				attributes.putByteArray(Attributes.Name.EXTRA, extraData);
			}
		}
	}
	
	public byte[] getExtraData(){
		byte[]deData=attributes.getByteArray(Attributes.Name.EXTRA);
		if (cipher != null && deData!=null) {
			try {
				deData=cipher.decryptData(deData);
			} catch (GeneralSecurityException e) {
				throw new RuntimeException(e);
			}
		}
		return deData;
	}

}
