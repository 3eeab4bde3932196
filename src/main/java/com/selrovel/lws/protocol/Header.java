package com.selrovel.lws.protocol;

import java.nio.ByteBuffer;

/*
 * Lws packet header layout
 *  4 bit    12 bit    2 bit     6 bit        8 bit
 *+--------+--------+---------+------------+----------+
 *|  type  | length | version | atts count | reserved |
 *+--------+--------+---------+------------+----------+
 * the second short is only written when version > 0
 */
public class Header {
	public static final int SIZE = 4; // byte

	public int version;
	public int type;
	public int length; // max length is (2^12 - 1)byte
	public int attsCount;

	public Header(int version, int type, int length, int attsCount) {
		this.version = version;
		this.type = type;
		this.length = length;
		this.attsCount = attsCount;
	}

	public byte[] dump() {
		ByteBuffer out = ByteBuffer.allocate(SIZE);
		out.putShort((short) (type << 12 | length));
		if(version>0){
			out.putShort((short) (version << 14 | attsCount << 8));
		}
		return out.array();
	}

	public static Header load(byte[] in) {
		if (in == null || in.length < SIZE) {
			throw new IllegalArgumentException("header byte array mismatched");
		}

		short part1 = Utils.toShort(in, 0, SIZE / 2); // 0~2
		short type = (short) ((part1 & 0xf000) >> 12);
		int length = part1 & 0x0fff;

		short verAtts = Utils.toShort(in, 2, SIZE / 2);
		int version = (verAtts >> 14);
		int attsCount = ((verAtts >> 8) & 0x3f);

		return new Header(version, type, length, attsCount);
	}

}
