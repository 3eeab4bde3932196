/*
 * Holds a packet's typed attributes and converts them to and from their wire form. On the wire,
 * each attribute is a 2-byte header (4-bit type, 12-bit length) followed by its value bytes.
 * Values are kept per type in a list indexed by the Name ordinal, so one type can hold several
 * values. load and the VIA numeric setters append to that list, while the other setters replace
 * it. Numeric getters return -1, and byte or string getters return null, when a type is absent.
 */
package com.selrovel.lws.protocol;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Attributes {

	/**
	 * Each constant's ordinal is its wire type number, written by dump and read by load, so
	 * reordering or inserting constants changes the encoding.
	 */
	public enum Name {
		RESULT, KEY, EXPIRE, SIGN, USER_AGENT, SESSION_ID, SNI, EXTRA, KEEPALIVE, REALIP, VIA, CHUNK, SEQ_CHECKSUM, HEARTBEAT
	}

	final List<byte[]>[] values = new ArrayList[Name.values().length];

	public void putUnsignedInt(Name name, long value) {
		// Only VIA keeps earlier numeric values; for any other name, or for a VIA not yet set, a
		// new single-element list replaces the slot.
		if (Name.VIA.equals(name) && values[name.ordinal()] != null) {
			values[name.ordinal()].add(Utils.asBytes(value, 4));
		} else {
			List<byte[]> list = new ArrayList<byte[]>();
			list.add(Utils.asBytes(value, 4));
			values[name.ordinal()] = list;
		}
	}

	public long getUnsignedInt(Name name) {
		return getUnsignedInt(name, 0);
	}

	public long getUnsignedInt(Name name, int index) {
		List<byte[]> value = values[name.ordinal()];

		if (value == null || value.size() == 0) {
			return -1;
		}

		return Utils.unsignedNumber(value.get(index));
	}

	public void putUnsignedShort(Name name, int value) {
		if (Name.VIA.equals(name) && values[name.ordinal()] != null) {
			values[name.ordinal()].add(Utils.asBytes(value, 2));
		} else {
			List<byte[]> list = new ArrayList<byte[]>();
			list.add(Utils.asBytes(value, 2));
			values[name.ordinal()] = list;
		}
	}

	public int getUnSignedShort(Name name) {
		return getUnSignedShort(name, 0);
	}

	public int getUnSignedShort(Name name, int index) {
		List<byte[]> value = values[name.ordinal()];

		if (value == null || value.size() == 0) {
			return -1;
		}

		return (int) Utils.unsignedNumber(value.get(index));
	}

	public String getString(Name name) {
		return getString(name, 0);
	}

	public String getString(Name name, int index) {
		byte[] v = getByteArray(name, index);
		return v == null ? null : new String(v);
	}

	public void putString(Name name, String value) {
		// only one instance
		putByteArray(name, value.getBytes());
	}

	public byte[] getByteArray(Name name) {
		return getByteArray(name, 0);
	}

	public byte[] getByteArray(Name name, int index) {
		List<byte[]> value = values[name.ordinal()];

		if (value == null || value.size() == 0) {
			return null;
		}

		return value.get(index);
	}

	public void putByteArray(Name name, byte[] value) {
		// only one instance
		List<byte[]> list = new ArrayList<byte[]>();
		list.add(value);
		values[name.ordinal()] = list;
	}

	public int length() {
		int len = 0;
		for (List<byte[]> value : values) {
			if (value != null) {
				for (byte[] body : value) {
					// Each value counts its own bytes plus the 2-byte AttHeader, so values of 3
					// and 5 bytes give 12.
					len += body.length + 2;
				}
			}
		}
		return len;
	}

	public int attsCounter() {
		int count = 0;

		for (List<byte[]> value : values) {
			if (value != null) {
				count += value.size();
			}
		}
		return count;
	}

	public boolean containsAttribute(Name name) {
		return values[name.ordinal()] != null && values[name.ordinal()].size() > 0;
	}

	public void load(byte[] in) {
		load(in, Integer.MAX_VALUE);
	}

	/**
	 * Reads up to attrCount attributes from the start of in. The count is what separates the
	 * attributes from any trailing bytes, since values carry no terminator. Values are appended to
	 * lists already present, so repeated types are all kept in arrival order.
	 */
	public void load(byte[] in, int attrCount) {
		int offset = 0;

		for (int i = 0; i < attrCount; i++) {

			AttHeader header = new AttHeader();
			byte[] hValue = new byte[2];
			System.arraycopy(in, offset, hValue, 0, 2);
			header.load(hValue);

			// An attribute whose declared length runs past the end of in stops parsing and is not
			// stored.
			if (in.length < header.length + 2 + offset) {
				break;
			}

			byte[] value = new byte[header.length];
			System.arraycopy(in, offset + 2, value, 0, header.length);

			// The 4-bit type allows 0 to 15, but only 14 names exist, so types 14 and 15 land
			// here; their bytes are still stepped over by the offset update below.
			if (header.type >= values.length) {
				// unknown attribute type, skip it
			} else if (values[header.type] == null) {
				List<byte[]> list = new ArrayList<byte[]>();
				list.add(value);
				values[header.type] = list;
			} else {
				values[header.type].add(value);
			}

			offset += header.length + 2;

			// not enough bytes left for another attribute
			if (in.length - offset <= 2) {
				break;
			}
		}
	}

	/**
	 * Writes types in ordinal order, not insertion order, and the values of each type in list
	 * order; out needs at least length() bytes remaining.
	 */
	public void dump(ByteBuffer out) {
		for (int i = 0; i < values.length; i++) {
			List<byte[]> list = values[i];
			if (list != null) {
				for (byte[] value : list) {
					AttHeader header = new AttHeader(i, value.length);
					out.put(header.dump());
					out.put(value);
				}
			}
		}
	}

	static class AttHeader {
		public static final int SIZE = 2;// byte
		public int type;
		public int length;

		public AttHeader() {
		}

		public AttHeader(int type, int length) {
			this.type = type;
			this.length = length;
		}

		public void load(byte[] in) {
			if (in == null || in.length < SIZE) {
				throw new IllegalArgumentException("header byte array mismatched");
			}

			short part1 = Utils.toShort(in, 0, SIZE); // 0~2
			type = (short) ((part1 & 0xf000) >> 12);
			length = part1 & 0x0fff;
		}

		public byte[] dump() {
			ByteBuffer out = ByteBuffer.allocate(SIZE);
			// Type 3 with length 5 becomes 0x3005; a length over 0xfff would spill into the type
			// bits.
			out.putShort((short) (type << 12 | length));
			return out.array();
		}
	}

	/**
	 * Value of the CHUNK attribute: a 2-byte chunk id, then a 4-byte total payload length.
	 */
	static class ChunkAtt {
		public long chunkCount;
		public int chunkId;

		public void load(byte[] in) {
			chunkId = Utils.readUnsignedShort(in, 0, 2);
			chunkCount = Utils.readUnsignedInt(in, 2, 4);
		}

		public byte[] dump() {
			ByteBuffer out = ByteBuffer.allocate(6);
			out.putShort((short) chunkId);
			out.putInt((int) chunkCount);
			((Buffer) out).flip();
			return Utils.toBytes(out);
		}
	}

}
