package com.taobao.arpc;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

/**
 * Loads the classes of a patch file; once the app's loader is set as its parent loader it asks
 * that loader only for the classes the patch lacks.
 */
public class ArpcClassLoader extends DexClassLoader {
    private PathClassLoader parentClassLoader;

    public ArpcClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    public void setParentClassLoader(PathClassLoader parentClassLoader) {
        this.parentClassLoader = parentClassLoader;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (parentClassLoader == null) {
            return super.loadClass(name, resolve);
        }
        try {
            return findClass(name);
        } catch (ClassNotFoundException e) {
            return parentClassLoader.loadClass(name);
        }
    }
}
