package com.taobao.arpc;

import dalvik.system.DexClassLoader;

/**
 * Loads the classes of a patch file.
 */
public class ArpcClassLoader extends DexClassLoader {

    public ArpcClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }
}
