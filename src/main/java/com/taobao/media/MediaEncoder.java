/*
 * Wraps a native media encoder held by a handle. Loading the class loads the MediaEncode library;
 * the constructor creates the native handle and finalize releases it. The other methods pass
 * straight to native code for setup, audio and video frame encoding, finishing, and merging MP4
 * files, returning int status values from the native side.
 */
package com.taobao.media;

public class MediaEncoder {
	static {
		System.loadLibrary("MediaEncode");
	}
	/**
	 * Native handle created once in the constructor and passed to release in finalize; it is never
	 * reset.
	 */
	private long nativeHandle;
	public MediaEncoder() {	
		this.nativeHandle = createNativeHandle();
	}
	@Override
	protected void finalize() {
		releaseNativeHanle(this.nativeHandle);
	}
	private native long createNativeHandle();
	private native void releaseNativeHanle(long handle);
	public native int Init(String filePath, long samRate, long numberOfChannels, long bitsPerSample, int picWidth, int picHeight, int csp, int frameRate); 
	/**
	 * Same as Init with an added quality value; InitWithClip further adds a clip flag and a
	 * degree.
	 */
	public native int InitWithQuality(String filePath, long samRate, long numberOfChannels, long bitsPerSample, int picWidth, int picHeight, int qmsp, int frameRate,int uiQuality);
	public native int InitWithClip(String filePath, long samRate, long numberOfChannels, long bitsPerSample, int picWidth, int picHeight, int qmsp, int frameRate,int uiQuality,boolean isClip,int degree);
	public native int mergeMp4Files(String[] filePathArray,String outfilePath);
	public native int MaxOutBytes();
	public native int Finish();
	public native int setFirstAudioFrameTimeStamp(long timeStamp);
	public native int EncodeVideoFrame(byte[] sample, long timeStamp);
	public native int EncodeAudioFrame(byte[] sample, long length, long timeStamp);
	public native long InputSamples();
}
