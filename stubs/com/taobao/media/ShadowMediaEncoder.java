// Plain stand-in for the media codec's native library (libMediaEncode, the maker's codec built for Android
// devices; no registry serves it): a Robolectric shadow of com.taobao.media.MediaEncoder, registered for the
// app's runs in src/test/resources/robolectric.properties. Its static initializer loads no library, and its
// native methods answer as the codec does on success: a handle, 0 for Init, Encode and Finish (nothing is
// encoded). mergeMp4Files writes the output from the clips that exist, their bytes one after another in their
// order (no MP4 boxes are rewritten), and answers 0; negative when no clip exists or the output can't be written.
package com.taobao.media;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = MediaEncoder.class, isInAndroidSdk = false)
public class ShadowMediaEncoder {
    private static final AtomicLong HANDLES = new AtomicLong();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected long createNativeHandle() {
        return HANDLES.incrementAndGet();
    }

    @Implementation
    protected void releaseNativeHanle(long handle) {
    }

    @Implementation
    protected int Init(String filePath, long samRate, long numberOfChannels, long bitsPerSample, int picWidth, int picHeight, int csp, int frameRate) {
        return 0;
    }

    @Implementation
    protected int InitWithQuality(String filePath, long samRate, long numberOfChannels, long bitsPerSample, int picWidth, int picHeight, int qmsp, int frameRate, int uiQuality) {
        return 0;
    }

    @Implementation
    protected int InitWithClip(String filePath, long samRate, long numberOfChannels, long bitsPerSample, int picWidth, int picHeight, int qmsp, int frameRate, int uiQuality, boolean isClip, int degree) {
        return 0;
    }

    @Implementation
    protected int EncodeVideoFrame(byte[] sample, long timeStamp) {
        return 0;
    }

    @Implementation
    protected int EncodeAudioFrame(byte[] sample, long length, long timeStamp) {
        return 0;
    }

    @Implementation
    protected int Finish() {
        return 0;
    }

    @Implementation
    protected int mergeMp4Files(String[] filePathArray, String outfilePath) {
        boolean any = false;
        for (String path : filePathArray) {
            any |= path != null && new File(path).isFile();
        }
        if (!any) {
            return -1;
        }
        try (OutputStream out = new FileOutputStream(outfilePath)) {
            for (String path : filePathArray) {
                if (path != null && new File(path).isFile()) {
                    Files.copy(new File(path).toPath(), out);
                }
            }
            return 0;
        } catch (IOException e) {
            return -2;
        }
    }
}
