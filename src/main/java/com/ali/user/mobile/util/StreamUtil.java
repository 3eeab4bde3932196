/*
 * Static stream helpers that read a stream into a String or a byte array, and close a Closeable by
 * logging errors instead of throwing.
 */
package com.ali.user.mobile.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.ali.user.mobile.log.LoggerUtil;

public class StreamUtil {

	public static String convertStreamToString(InputStream is) {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try {
	        // readLine drops line breaks, so "a\nb" becomes "ab", and decoding uses the platform
	        // default charset. On an IOException the text read so far is returned.
	        while ((line = reader.readLine()) != null) {
	            sb.append(line);
	        }
	    } catch (IOException e) {
	    	LoggerUtil.e("IOUtil", "", e);
	    } finally {
	        try {
	        	// The input stream is closed here, even though the caller supplied it.
	        	is.close();
	        } catch (IOException e) {
	        	LoggerUtil.e("IOUtil", "", e);
	        }
	    }
	    return sb.toString();
	}
	
	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				LoggerUtil.e("IOUtil", "", e);
			} 
	    }
	}

	/**
	 * Reads one byte per call until -1 and leaves the input stream open. Read errors propagate to
	 * the caller.
	 */
	public static byte[] InputStreamToByte(InputStream is) throws IOException {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		while ((ch = is.read()) != -1) {
			bytestream.write(ch);
		}
		byte imgdata[] = bytestream.toByteArray();
		bytestream.close();
		return imgdata;
	}
}
