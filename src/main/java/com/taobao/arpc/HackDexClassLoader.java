package com.taobao.arpc;

import dalvik.system.PathClassLoader;

/**
 * Loads a patch's classes before the app's own: it asks the app's loader (set as the parent
 * loader) only for classes the patch lacks.
 */
public class HackDexClassLoader extends ArpcClassLoader {
    private PathClassLoader parentClassLoader;

    public HackDexClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    public void setParentClassLoader(PathClassLoader parentClassLoader) {
        this.parentClassLoader = parentClassLoader;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        try {
            return findClass(name);
        } catch (ClassNotFoundException e) {
            if (parentClassLoader != null) {
                return parentClassLoader.loadClass(name);
            }
            return super.loadClass(name, resolve);
        }
    }
}
