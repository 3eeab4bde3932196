/*
 * Data packet whose wire form is the attribute block followed by the body, with the whole byte
 * array encrypted by the cipher or, without one, passed through Utils padding. Loading decrypts,
 * parses the attributes, takes sequence and checksum from SEQ_CHECKSUM and treats the remaining
 * bytes as the body. Dumping at a version above 0 first refreshes the checksum from the body and
 * rewrites SEQ_CHECKSUM.
 */
package com.selrovel.lws.protocol;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public class Data extends Packet {

	byte[] body = new byte[0];

	public Data(int version) {
		super(version);
	}
	public Data(StreamCipher cipher, int version) {
		super(cipher, version);
	}

	public byte[] body() {
		return body;
	}

	public void body(byte[] body) {
		this.body = body;
	}

	@Override
	public int lenOfAttributes() {
		// Total size of the attributes plus the body, which dump uses to size its buffer.
		return body.length + attributes.length();
	}

	@Override
	public void load(byte[] in) {
		// Passes a count of 0, so no attributes are parsed and all decrypted bytes become the
		// body.
		loadWithAtts(in, 0);
	}

	@Override
	public void loadWithAtts(byte[] in, int attCounter) {
		byte[] deData = null;
		if (cipher != null) {
			try {
				deData = cipher.decryptData(in);
			} catch (GeneralSecurityException e) {
				throw new RuntimeException(e);
			}
		} else {
			deData = Utils.unpadding(in);
		}

		attributes.load(deData, attCounter);
		byte[] seqCheckSum = attributes.getByteArray(Attributes.Name.SEQ_CHECKSUM);
		if (seqCheckSum != null) {
			unpackSeqCheckSum(seqCheckSum);
		}

		// The body offset is the attribute block's size, so this holds only when attributes were
		// empty before the load.
		int offset = attributes.length();

		int available = deData.length - attributes.length();
		body = new byte[available];

		System.arraycopy(deData, offset, body, 0, available);
	}

	@Override
	public byte[] dump() {
		if (version > 0) {
			// should re-calculate body checksum
			setCheckSum(Utils.checksum(body));
			attributes.putByteArray(Attributes.Name.SEQ_CHECKSUM, packSeqCheckSum());
		}

		ByteBuffer byteBuffer = ByteBuffer.allocate(lenOfAttributes());
		attributes.dump(byteBuffer);
		byteBuffer.put(body);
		((Buffer) byteBuffer).flip();

		byte[] data = Utils.toBytes(byteBuffer);
		if (cipher != null) {
			try {
				data = cipher.encryptData(data);
			} catch (GeneralSecurityException e) {
				throw new RuntimeException(e);
			}
		} else {
			data = Utils.padding(data, 0, data.length);
		}

		return data;
	}

	@Override
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	@Override
	public void setCheckSum(int checkSum) {
		this.checkSum = checkSum;
	}

	@Override
	protected void seqChecksum(byte[] bytes) {
		unpackSeqCheckSum(bytes);
	}

	@Override
	public void setSeqChecksum(int seq, int checkSum) {
		this.sequence = seq;
		this.checkSum = checkSum;
	}

	@Override
	public int getCheckSum() {
		return checkSum;
	}

	@Override
	public int getSequence() {
		return sequence;
	}

}
