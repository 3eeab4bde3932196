/*
 * Static entry point over one shared MediaEncoder created when the class loads. Any Init overload
 * sets isInited, and Finish clears it, so frame encoding returns -1 before the first Init or after
 * Finish. The Init, encode and Finish methods synchronise on the class. InputSamples and
 * mergeMp4Files are not synchronised and skip the isInited check.
 */
package com.taobao.media;

public class MediaEncoderMgr {
    
    /**
     * Creating the instance at class load also loads the native library and creates the one native
     * handle reused by every session.
     */
    private static MediaEncoder _instance = new MediaEncoder();
    private static boolean isInited = false;
    
    public static synchronized int Init(String filePath, long samRate, long numberOfChannels, long bitsPerSample, int picWidth, int picHeight, int csp, int frameRate){
    	int ret = getInstance().Init(filePath, samRate, numberOfChannels, bitsPerSample, picWidth, picHeight, csp, frameRate);
        // Marked initialised whatever the native return code is, so encoding proceeds even after a
        // failed Init.
        isInited = true;
		return ret;
    }
    
    public static synchronized int Init(String filePath, long samRate, long numberOfChannels, long bitsPerSample, int picWidth, int picHeight, int csp, int frameRate,int uiQuality){
    	int ret = getInstance().InitWithQuality(filePath, samRate, numberOfChannels, bitsPerSample, picWidth, picHeight, csp, frameRate,uiQuality);
        isInited = true;
		return ret;
    }
    
    public static synchronized int Init(String filePath, long samRate, long numberOfChannels, long bitsPerSample, int picWidth, int picHeight, int csp, int frameRate,int uiQuality,boolean isClip,int degree){
    	int ret = getInstance().InitWithClip(filePath, samRate, numberOfChannels, bitsPerSample, picWidth, picHeight, csp, frameRate,uiQuality,isClip,degree);
        isInited = true;
		return ret;
    }
    
    public static long InputSamples() {
        return getInstance().InputSamples();
    }
    
    public static synchronized int EncodeVideoFrame(byte []sample, long timeSTamp){
        // Returns -1 without touching native code when no Init has run since the last Finish.
        return isInited ? getInstance().EncodeVideoFrame(sample, timeSTamp) : -1;
    }
    
    public static synchronized int EncodeAudioFrame(byte[] sample, long length, long timeStamp) {
    	return isInited ? getInstance().EncodeAudioFrame(sample, length, timeStamp) : -1;
    }

    /**
     * Uses the same shared encoder regardless of isInited, so a merge can run while a session is
     * open.
     */
    public static int mergeMp4Files(String[] inputpath,String outputPath){
    	return getInstance().mergeMp4Files(inputpath,outputPath);
    } 
    
    /**
     * Always returns 0 and ignores the native result; repeated calls after the first do nothing
     * until another Init.
     */
    public static synchronized int Finish() {
        if (isInited) {
            isInited = false;
            getInstance().Finish();
        }
        return 0;
    }
    
    public static MediaEncoder getInstance(){
        return _instance;
    }
}
