/*
 * Parses a framed stream: a 4-byte little-endian version length, the UTF-8 version, an 8-byte
 * big-endian signature length, the signature, then the payload. createJar copies the payload into
 * a RandomAccessFile and returns the header fields in a DexInfo. readBytes enforces each declared
 * length, so a short stream fails with EOFException instead of yielding truncated fields.
 */
package com.taobao.arpc.util;

import com.taobao.arpc.DexInfo;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class DeCodeUtil {
	private static int MAX_ENCODE_LENGTH = 255;
	private static int MAX_BYTE_LENGTH = 1024;

	public static DexInfo createJar(InputStream pInputStream, RandomAccessFile pAccessFile) throws Exception {
		DexInfo dex = null;
		// If either argument is null, nothing is read and null is returned.
		if (pInputStream != null && pAccessFile != null) {
			byte[] tempBytes = new byte[4];
			tempBytes = readBytes(pInputStream, tempBytes.length);
			int codeVersionSize = bytesToInt(tempBytes);
			byte[] codeVersionBytes = readBytes(pInputStream, codeVersionSize);
			byte[] sigSizeBytes = new byte[8];
			sigSizeBytes = readBytes(pInputStream, sigSizeBytes.length);
			// Unlike the version length, this length is big-endian: bytes 00 00 00 00 00 00 01 02
			// give 258.
			long sigSize = byteArrayToLong(sigSizeBytes);
			byte[] sigBytes = readBytes(pInputStream, sigSize);

			dex = new DexInfo();
			dex.setSignature(sigBytes);
			dex.setVersion(new String(codeVersionBytes, "UTF-8"));
			// Copies everything after the signature into pAccessFile from its current position;
			// neither stream is closed here.
			createJarFile(pInputStream, pAccessFile);
		}

		return dex;
	}

	private static byte[] readBytes(InputStream pInputStream, long pSize) throws IOException {
		if (pSize < 0 || pSize > Integer.MAX_VALUE) {
			throw new IOException("invalid length: " + pSize);
		}
		// Initial capacity is capped at 1024, so a large declared length does not allocate a large
		// buffer before any data arrives.
		ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.min(pSize, MAX_BYTE_LENGTH));
		byte[] buffer = new byte[MAX_BYTE_LENGTH];
		long remaining = pSize;
		while (remaining > 0) {
			int len = pInputStream.read(buffer, 0, (int) Math.min(remaining, buffer.length));
			if (len == -1) {
				throw new EOFException("unexpected end of stream");
			}
			out.write(buffer, 0, len);
			remaining -= len;
		}
		return out.toByteArray();
	}

	// little-endian: bytes[0] is the lowest byte
	public static int bytesToInt(byte[] bytes) {
		// For example, bytes 02 01 00 00 give 0x0102 = 258.
		int addr = 0;
		for (int i = 4 - 1; i >= 0; i--) {
			addr |= (bytes[i] & 0xff) << (i * 8);
		}
		return addr;
	}

	public static long byteArrayToLong(byte[] b) {
		long value = 0;
		for (int i = 0; i < 8; i++) {
			value <<= 8;
			value |= (b[i] & 0xff);
		}
		return value;
	}

	protected static void createJarFile(InputStream pInputStream, RandomAccessFile pAccessFile) throws Exception {
		byte[] tempBytes = new byte[MAX_BYTE_LENGTH];
		int len = 0;
		while ((len = pInputStream.read(tempBytes)) != -1) {
			if (len != MAX_BYTE_LENGTH) {
				pAccessFile.write(tempBytes, 0, len);
			} else {
				pAccessFile.write(tempBytes);
			}
		}
	}
}
