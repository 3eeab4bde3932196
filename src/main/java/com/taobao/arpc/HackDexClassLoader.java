package com.taobao.arpc;

/**
 * The patch class loader that ARPC puts in front of the app's own.
 */
public class HackDexClassLoader extends ArpcClassLoader {

    public HackDexClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }
}
