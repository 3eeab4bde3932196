/*
 * Turns a downloaded patch file into a jar and builds a class loader for it only after an RSA
 * signature check. createDexInfo decodes the input through DeCodeUtil into the jar at ArpcConfig's
 * jarFilePath and wraps the returned metadata as DexInfo2. createClassLoader reads that metadata
 * back from the data store and creates the class loader over the jar in a random output directory.
 * It then verifies the jar's digest against the stored signature; on failure it deletes the jar
 * and returns null. The dexInfo field carries the metadata from that read to verifySignature.
 */
package com.taobao.fleamarket.function.hotpatch.arpc;

import android.app.Application;

import com.taobao.arpc.DexInfo;
import com.taobao.arpc.util.ArpcConfig;
import com.taobao.arpc.util.DeCodeUtil;
import com.taobao.arpc.util.FileDigest;
import com.taobao.arpc.util.RSAUtils;
import com.taobao.fleamarket.datamanage.DataReceiver;
import com.taobao.fleamarket.function.hotpatch.xposedhotpatch.DexInfo2;
import com.taobao.fleamarket.util.AppContextHolder;
import com.taobao.fleamarket.util.LogUtil;
import com.taobao.fleamarket.util.ObjectStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Random;

public class BundleLoader {
    /**
     * Set by the DataReceiver callback, or else from ObjectStore in verifySignature; while it is
     * null, verification fails.
     */
    private DexInfo2 dexInfo = null;

    public BundleLoader() {}
    
    /**
     * Returns null when path is null, the file is missing, decoding throws, or no DexInfo comes
     * back; a decoding failure also deletes the input file, so the broken input is not left
     * behind.
     */
    public DexInfo2 createDexInfo(String path) {
        DexInfo2 dexInfo2 = null;
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                InputStream inputStream = null;
                RandomAccessFile randomAccessFile = null;
                try {
                    inputStream = new FileInputStream(file);
                    // When jarFilePath is unset, randomAccessFile stays null and createJar
                    // receives null as its output.
                    String jarFilePath = ArpcConfig.getValue("jarFilePath");
                    if (jarFilePath != null) {
                        // prepareFile removes any earlier jar first, so the output starts from an
                        // empty file rather than over old bytes.
                        File jarFile = prepareFile(jarFilePath);
                        randomAccessFile = new RandomAccessFile(jarFile,"rw");
                        
                        LogUtil.info("lvbin", "file  create" + jarFilePath);
                    }
                    
                    DexInfo dexInfo = DeCodeUtil.createJar(inputStream, randomAccessFile);
                    if (dexInfo != null) {
                        dexInfo2 = new DexInfo2(dexInfo);
                    }
                } catch ( Throwable e) {
                    LogUtil.info("lvbin", "createjar exception " + e.getMessage());
                    if (file != null) {
                        if (file.exists()) {
                            file.delete();
                        }
                    }

                    com.taobao.fleamarket.function.hotpatch.arpc.LogUtil.error(e);
                    
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }
                    } catch ( IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        return dexInfo2;
    }
    
    // creates the parent folders and removes an existing file at the path
    private File prepareFile(String path) {
        File file = new File(path);
        // getParentFile must be non-null here, so path has to include a directory.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        
        if(file.exists()) {
            file.delete();
        }
        
        return file;
    }
    

	/**
	 * The finally block always stops the observer and deletes the whole arpc directory, including
	 * the output directory just given to the loader, on success as well as failure.
	 */
	public com.taobao.arpc.HackDexClassLoader createClassLoader(Application application){
            
            // Only a value delivered from memory is accepted; if the callback has not set dexInfo
            // by the time verifySignature runs, that method reads ObjectStore instead.
            DataReceiver dataReceiver = new DataReceiver() {
                @Override
                public void action(boolean fromMemory, Object value) {
                    if (fromMemory && value != null && value instanceof DexInfo2) {
                        dexInfo = (DexInfo2)value;
                    }
                }
            };
            dataReceiver.readData("BUNDLE_DEX_INFO");
            
		File appDownloadFile = application.getDir("arpc", 0);
		// nextInt(100) + 1 picks a subdirectory from 1 to 100, for example .bundle/37 under the
		// arpc directory.
		int randomIndex = new Random().nextInt(100) + 1;
		String dexOutputPath = appDownloadFile.getAbsolutePath() + "/.bundle/" + randomIndex;
		
		// Preparing a dummy child path only creates the output directory; the test file itself is
		// never created.
		prepareFile(dexOutputPath+"/test");
		PatchFileObserver observer = null;
		try {
            // While loading and verifying, the observer clears PUBLIC_KEY in ArpcConfig if the jar
            // is changed, moved or recreated.
            observer = new PatchFileObserver(ArpcConfig.getValue("jarFilePath"));
            observer.startWatching();

            com.taobao.arpc.HackDexClassLoader hackDexClassLoader = new com.taobao.arpc.HackDexClassLoader(ArpcConfig.getValue("jarFilePath"), 
                  dexOutputPath , null, ClassLoader.getSystemClassLoader());
            // rsa验证
            File file = new File(ArpcConfig.getValue("jarFilePath"));
            // Verification runs after the loader is built; the loader is returned only on a pass,
            // and RSA_CHECK_T or RSA_CHECK_F is sent as a statistics event.
            if (verifySignature(file)){
                com.taobao.statistic.TBS.e.b(com.taobao.statistic.CT.Dialog,"RSA_CHECK_T");
            } else {
                com.taobao.statistic.TBS.e.b(com.taobao.statistic.CT.Dialog,"RSA_CHECK_F");
                // rsa检验失败，删除文件
                if (file.exists()){
                    LogUtil.info("lvbin", "file delete" + "loadeDex");
                    file.delete();
                }
                return null;
            }
            return hackDexClassLoader;
		} catch (Exception e) {
		    com.taobao.fleamarket.function.hotpatch.arpc.LogUtil.error(e);
			return null;
		}finally {
		    try {
                if (observer != null) {
                    observer.stopWatching();
                }
                
                if(appDownloadFile.exists()) {
                    deleteRecursively(appDownloadFile);
                }
            } catch ( Exception e) {
                e.printStackTrace();
            }
        }
	}
	// 循环的删除文件夹
    public static void deleteRecursively(File file) {
        // Deletes depth first, because File.delete removes a directory only when it is empty; a
        // null listing is handled like an empty one.
        if (file.isFile())
            file.delete();
        else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < files.length; i++)
                deleteRecursively(files[i]);
            file.delete();
        }
    }
    
	/**
	 * Verifies the bytes of the jar's digest string against dexInfo's signature using the key
	 * stored under arpc_public_key; the patch version is recorded in app state only when metadata
	 * exists.
	 */
	private boolean verifySignature(File jarFile) throws Exception {

        
        if (dexInfo == null) {
            try {
                Object dexInfoObj = ObjectStore.readObject(AppContextHolder.getApplicationContext(), "BUNDLE_DEX_INFO");
                if (dexInfoObj != null && dexInfoObj instanceof DexInfo2) {
                    dexInfo = (DexInfo2)dexInfoObj;
                }
            } catch ( Exception e) {
                e.printStackTrace();
            }
        }
        
        if (dexInfo == null) {
            return false;
        }
        if (AppContextHolder.getAppState() != null) {
            AppContextHolder.getAppState().setHotPatchVersion(dexInfo.getVersion());
        }
        byte[] content = FileDigest.digest(jarFile).getBytes();
        String key = ArpcConfig.getKey("arpc_public_key");
        
        return RSAUtils.verify(content, key, dexInfo.getSignature());
    }
}
