package com.taobao.arpc;

/**
 * The patch class loader under its short name.
 */
public class a_2 extends HackDexClassLoader {

    public a_2(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }
}
