/*
 * Holds per-connection protocol state and turns application payloads into Data packets and back.
 * dataRequest splits large payloads into pieces that share a chunk id and the total length, and
 * stamps each outgoing packet with the next 16-bit local sequence. onDataPacket requires each
 * incoming packet to carry the next peer sequence and a matching body checksum, then feeds chunk
 * pieces into one Chunk per id until the payload is complete. The sequence counters and the chunk
 * map are instance state updated on every call.
 */
package com.selrovel.lws.protocol;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Context {

	protected StreamCipher cipher = null;

	public int version = 1;
	protected final int MAX_PACKET_SIZE = 4073;

	protected int localSeq;
	protected int peerSeq;

	protected AtomicInteger chunkId = new AtomicInteger(0);
	protected Map<Integer, Chunk> chunkMapping = new HashMap<Integer, Chunk>();
	protected final ByteBuffer readBuffer = ByteBuffer.allocate(0x2000);

	/**
	 * split a big size data to smaller chunks which size is less than 0xfff
	 * 
	 * @param payload
	 *            the original data to be sent
	 * @param outs
	 *            list of chunk data
	 */
	public void dataRequest(byte[] payload, List<Data> outs) {
		int chunkSize = MAX_PACKET_SIZE;
		if (payload.length > MAX_PACKET_SIZE) {
			int cid = 0;
			// Version 0 packets carry no chunk attribute and no sequence, so their pieces use the
			// full size; otherwise 8 bytes are held back and the id is cut to 0..255.
			if (version > 0) {
				chunkSize -= 8;
				cid = chunkId.incrementAndGet() & 0x000000ff;
			}
			
			int i = 0;
			for (int offset = 0; offset < payload.length;) {
				// startPos in origin data
				int startPos = i * chunkSize;
				int len = chunkSize;
				// the len is less than length of size 'chunkSize'
				if ((i + 1) * chunkSize > payload.length) {
					len = payload.length - i * chunkSize;
				}

				byte[] buffer = new byte[len];
				System.arraycopy(payload, startPos, buffer, 0, len);

				Data data = PacketFactory.data(cipher, version, buffer);
				if (version > 0) {
					Attributes.ChunkAtt chunkAtt = new Attributes.ChunkAtt();
					chunkAtt.chunkId = cid; // chunkId
					chunkAtt.chunkCount = payload.length; // chunk total length

					data.attributes.putByteArray(Attributes.Name.CHUNK, chunkAtt.dump());
					localSeq = (localSeq + 1) & 0x0000ffff;
					data.setSequence(localSeq);
				}

				outs.add(data);
				// increase offset
				offset += chunkSize;

				// iterator chunkSize
				i++;
			}
		} else { //payload.length <=MAX_PACKET_SIZE
			Data data = PacketFactory.data(cipher, version, payload);
			if (version > 0) {
				localSeq = (localSeq + 1) & 0x0000ffff;
				data.setSequence(localSeq);
			}
			outs.add(data);
		}
	}

	public byte[] onDataPacket(Data data) throws LwsException {
		if (data.lenOfAttributes() == 0) {
			return null;
		} else {
			if (version > 0) {
				int checkSum = Utils.checksum(data.body());
				// The packet must carry exactly peerSeq + 1 modulo 65536, so peerSeq 0xffff
				// accepts sequence 0. Chunk pieces are appended in arrival order, so this check is
				// what keeps reassembly in order.
				int pSeq = (data.getSequence() - 1) & 0x0000ffff;

				if (peerSeq != pSeq) {
					throw new LwsException("replay attack! seq: " + peerSeq + ", peer seq: " + pSeq);
				}
				if (checkSum != data.getCheckSum()) {
					throw new LwsException("checksum fail! checksum: " + checkSum + ", peer checksum: " + data.getCheckSum());
				}
				peerSeq = (peerSeq + 1) & 0x0000ffff;

				byte[] chunkBytes = data.attributes.getByteArray(Attributes.Name.CHUNK);
				if (chunkBytes != null) {
					Attributes.ChunkAtt chunkAtt = new Attributes.ChunkAtt();
					chunkAtt.load(chunkBytes);
					if (chunkAtt.chunkCount < 0 || chunkAtt.chunkCount > Integer.MAX_VALUE) {
						throw new LwsException("invalid chunk total length: " + chunkAtt.chunkCount);
					}

					Chunk chunk = chunkMapping.get(chunkAtt.chunkId);
					if (chunk == null) {
						chunk = new Chunk((int) chunkAtt.chunkCount);
						chunkMapping.put(chunkAtt.chunkId, chunk);
					}
					chunk.pushChunk(data.body());

					byte[] allBody = chunk.dump();
					if (allBody != null) {
						// The entry is dropped only once the payload is complete; until then each
						// piece returns null.
						chunkMapping.remove(chunkAtt.chunkId);
					}
					return allBody;
				} else {
					return data.body();
				}
			} else {
				return data.body();
			}
		}
	}

}
