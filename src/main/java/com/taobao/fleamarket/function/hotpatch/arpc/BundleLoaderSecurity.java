/*
 * Turns a downloaded bundle into a jar and loads it only after a signature check. parseBundle
 * decodes the downloaded file into the jar at the stored jarFilePath and returns its descriptor.
 * loadDex builds an ArpcClassLoader over that jar in a randomly numbered output directory. It
 * keeps the loader only if the jar's MD5 verifies against the descriptor's signature with the
 * stored public key, then deletes the whole output directory. mDexInfo is shared by loadDex and
 * checkFile and is filled from the cache by whichever reads it first.
 */
package com.taobao.fleamarket.function.hotpatch.arpc;

import android.app.Application;
import android.content.Context;

import com.taobao.arpc.ArpcClassLoader;
import com.taobao.arpc.DexInfo;
import com.taobao.arpc.util.DeCodeUtil;
import com.taobao.arpc.util.DynamicDataStoreUtil;
import com.taobao.arpc.util.MD5Util;
import com.taobao.arpc.util.RSAUtils;
import com.taobao.fleamarket.datamanage.ReadCacheData;
import com.taobao.fleamarket.function.hotpatch.xposedhotpatch.DexInfo2;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DataUtil;
import com.taobao.fleamarket.util.Log;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Random;

public class BundleLoaderSecurity {

    private DexInfo2  mDexInfo = null;

    public BundleLoaderSecurity() {
    }

    /**
     * Returns null when bundleUrl is null, the file is missing, decoding yields no info, or any
     * Throwable occurs. On a Throwable, the downloaded file is deleted. If no jarFilePath is
     * stored, rf stays null and the decoder gets no output file.
     */
    public DexInfo2 parseBundle(String bundleUrl) {
        DexInfo2 dexInfo = null;
        if (bundleUrl != null) {
            File file = new File(bundleUrl);
            if(file.exists()){
                InputStream input = null;
                RandomAccessFile rf = null;
                try {
                    input = new FileInputStream(file);
                    String jarFilePath = DynamicDataStoreUtil.getString("jarFilePath");
                    if(jarFilePath != null){
                        // createBundle removes any earlier jar at the path, and mode "rw" creates
                        // a new empty one for the decoder to write into.
                        rf = new RandomAccessFile(createBundle(jarFilePath),"rw");
                        Log.i("lvbin", "file  create"+jarFilePath);
                    }
                    DexInfo info = DeCodeUtil.createJar(input, rf);
                    if (info != null) {
                        dexInfo = new DexInfo2(info);
                    }
                } catch (Throwable e) {
                    Log.i("lvbin", "createjar exception "+e.getMessage());
                    if (file != null && file.exists()){
                        file.delete();
                    }
                    LogUtil.error(e);
                } finally {
                    // Closes both streams whatever the outcome of decoding.
                    try {
                        if (input != null) {
                            input.close();
                        }
                        if (rf != null){
                            rf.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return dexInfo;
    }

    /**
     * 创建父目录并删除已存在的同名文件
     * @param jarFilePath
     */
    private File createBundle(String jarFilePath) {
        File file = new File(jarFilePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    /**
     * Returns a loader only if the jar passes checkFile. A failed check deletes the jar and
     * returns null, and any exception also returns null.
     */
    public ArpcClassLoader loadDex(Application application) {
        ArpcClassLoader mClassLoader = null;
        FileListener fl = null;
        new ReadCacheData() {
            @Override
            public void action(boolean isSuccess, Object obj) {
                // If the cache does not give a DexInfo2 here, checkFile later reads the same key
                // directly.
                if(isSuccess && obj != null && obj instanceof DexInfo2) {
                    mDexInfo = (DexInfo2)obj;
                }
            }
        }.readData("BUNDLE_DEX_INFO");
        File dexOutputDir = application.getDir("arpc", Context.MODE_PRIVATE);
        // A number from 1 to 100 names the output subdirectory; for example, 37 gives "<arpc
        // dir>/.bundle/37".
        int rot = new Random().nextInt(100) + 1;
        StringBuffer tempPathBuffer = new StringBuffer();
        tempPathBuffer.append(dexOutputDir.getAbsolutePath()).append("/.bundle/").append(rot);
        String lastPath = tempPathBuffer.toString();
        // The "/test" suffix is there only so createBundle makes the output directory as its
        // parent; no test file is written.
        createBundle(new StringBuffer().append(lastPath).append("/test").toString());
        try {
            // The jar is watched while the loader is built and checked, and watching stops in
            // finally.
            fl = new FileListener(DynamicDataStoreUtil.getString("jarFilePath"));
            fl.startWatching();
            // The loader is created before verification and is simply dropped by setting it to
            // null if the check fails.
            mClassLoader = new ArpcClassLoader(DynamicDataStoreUtil.getString("jarFilePath"),lastPath,null,ClassLoader.getSystemClassLoader());
            File file = new File(DynamicDataStoreUtil.getString("jarFilePath"));
            if(checkFile(file)) {
                TBS.Page.ctrlLongClicked(CT.Dialog, "RSA_CHECK_T");
            }  else {
                TBS.Page.ctrlLongClicked(CT.Dialog, "RSA_CHECK_F");
                if(file.exists()){
                    Log.i("lvbin","file delete loadeDex");
                    file.delete();
                }
                mClassLoader = null;
            }
        } catch (Exception e) {
            mClassLoader = null;
            LogUtil.error(e);
        } finally {
            try {
                if(fl != null) {
                    fl.stopWatching();
                }
                // The whole arpc directory is removed recursively after every attempt, successful
                // or not.
                if (dexOutputDir.exists()){
                    delete(dexOutputDir);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mClassLoader;
    }
    
    
    /** 递归删除文件或目录
	 * @param f
	 */
	public static void delete(File f){//利用递归
		if(f.isFile()){
			f.delete();
		}else if(f.isDirectory()){
			File[] fs = f.listFiles();
			if(fs== null ||fs.length==0){
				f.delete();
			}else{
				for(int i = 0 ;i<fs.length;i++){
					delete(fs[i]);
				}
				f.delete();
			}
		}
	}

    /**
     * Returns false when no descriptor can be found. Otherwise it records the descriptor's version
     * as the bundle version, then verifies the signature over the bytes of the file's MD5 string.
     */
    private boolean checkFile(File file) throws Exception{
        if (mDexInfo == null) {
            try {
                Object obj = DataUtil.readData(ApplicationUtil.getCacheDir(), "BUNDLE_DEX_INFO");
                if( obj != null && obj instanceof DexInfo2) {
                    mDexInfo = (DexInfo2) obj;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mDexInfo == null) {
            return false;
        } else {
            if (ApplicationUtil.getFishApplicationInfo() != null) {
                ApplicationUtil.getFishApplicationInfo().setBundleVersion(mDexInfo.getVersion());
            }
        	return RSAUtils.verify(MD5Util.getMD5(file).getBytes(), DynamicDataStoreUtil.getStaticString("arpc_public_key"), mDexInfo.getSignature());
        }
    }
}
