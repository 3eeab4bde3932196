/*
 * Declares the Java entry points of a native library, which the static block loads when the class
 * is first initialized. Apart from getDBHandleInstance, each call takes a long value as cPtr and
 * the boolean jE, and returns an int code, a handle or column data from native code. Most
 * statement calls are declared to throw CipherDBException.
 */
package com.taobao.android.cipherdb;

public class CipherDBBridge {
    private CipherDB cipherDB = null;

    /**
     * The given CipherDB is only stored here. No method in this class reads it.
     */
    public CipherDBBridge(CipherDB cipherDB) {
        this.cipherDB = cipherDB;
    }

    public native long getDBHandleInstance();

    /**
     * Takes the key and keyLen as separate arguments and returns an int result from native code.
     */
    public native int openDB(long cPtr, boolean jE, String filepath, int keySet, String key, int keyLen);

    public native long createStatement(long cPtr, boolean jE, String sql) throws CipherDBException;

    public native int getParamCount(long cPtr, boolean jE) throws CipherDBException;

    public native int bind(long cPtr, boolean jE, int key) throws CipherDBException;

    public native int bind(long cPtr, boolean jE, int key, int value) throws CipherDBException;

    public native int bind(long cPtr, boolean jE, int key, double value) throws CipherDBException;

    public native int bind(long cPtr, boolean jE, int key, String value) throws CipherDBException;

    public native int bind(long cPtr, boolean jE, int key, byte[] value) throws CipherDBException;

    public native int execStatement(long cPtr, boolean jE) throws CipherDBException;

    /**
     * Declared static, like the column getters and closeStatement below, so it can be called
     * without a bridge instance, unlike bind and execStatement.
     */
    public static native boolean execStepStatement(long cPtr, boolean jE) throws CipherDBException;

    public static native int getColumnIndex(long cPtr, boolean jE, String name) throws CipherDBException;

    public static native int getColumnInt(long cPtr, boolean jE, int columnIndex) throws CipherDBException;

    public static native long getColumnLong(long cPtr, boolean jE, int columnIndex) throws CipherDBException;

    public static native String getColumnString(long cPtr, boolean jE, int columnIndex) throws CipherDBException;

    public static native byte[] getColumnBytes(long cPtr, boolean jE, int columnIndex) throws CipherDBException;

    public static native int closeStatement(long cPtr, boolean jE) throws CipherDBException;

    public native void close(long cPtr);

    static {
        // Runs once, when the class is initialized and before any native method can be linked. If
        // the library cannot be found, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("cipherdb-0.0.1");
    }
}
