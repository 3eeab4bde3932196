/*
 * Contract for locating, naming and removing module files under a root directory, with listeners
 * told of file and module changes.
 */
package com.taobao.alivfssdk.monitor;

import java.io.File;

public interface IAVFSModuleFileManager {

    File getRootDir(boolean create);

    File getFile(String module, String key, boolean create);

    File getFile(String module, String key, String extendsKey, boolean create);

    String getFileName(String key, String extendsKey);

    boolean removeFile(String module, String key);

    boolean removeFile(File file);

    void addFileListener(FileListener listener);

    void removeFileListener(FileListener listener);

    /**
     * AVFSMonitor implements this and forwards each callback to its handler thread.
     */
    interface FileListener {

        void onFileAdd(String module, String key, String extendsKey);

        void onFileDelete(String module, String key, String extendsKey);

        void onFileUpdate(String module, String key, String extendsKey);

        void onModuleDelete(String module);

    }

}
