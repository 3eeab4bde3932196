/*
 * Reassembles one chunked payload by appending pieces in call order into a buffer that grows up to
 * the announced total. dump returns the whole payload only once exactly that many bytes have
 * arrived, and returns null before then.
 */
package com.selrovel.lws.protocol;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class Chunk {
	private int totalCount;
	private ByteBuffer byteBuffer;

	public Chunk(int totalCount) {
		this.totalCount = totalCount;
		byteBuffer = ByteBuffer.allocate(0);
	}

	public void pushChunk(byte[] bytes) throws LwsException {
		if (bytes == null) {
			throw new LwsException("chunk body can't be empty");
		}
		if (bytes.length > totalCount - byteBuffer.position()) {
			throw new LwsException("chunk body exceeds chunk total length");
		}
		if (bytes.length > byteBuffer.remaining()) {
			long needed = (long) byteBuffer.position() + bytes.length;
			// Capacity doubles but never goes past totalCount; for a 10000-byte total, pushes of
			// 4065, 4065 and 1870 bytes give capacities 4065, 8130, then 10000.
			int capacity = (int) Math.min((long) totalCount, Math.max(needed, (long) byteBuffer.capacity() * 2));
			ByteBuffer grown = ByteBuffer.allocate(capacity);
			((Buffer) byteBuffer).flip();
			grown.put(byteBuffer);
			byteBuffer = grown;
		}
		byteBuffer.put(bytes);
	}

	public byte[] dump() throws LwsException {
		if (byteBuffer.position() < totalCount) {
			return null;
		} else {
			((Buffer) byteBuffer).flip();
			return Utils.toBytes(byteBuffer);
		}
	}
}
