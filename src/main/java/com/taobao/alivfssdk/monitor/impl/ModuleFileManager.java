/*
 * Maps a module, key and optional extendsKey to a file under the "alivfs" directory inside the
 * app's files directory. getFile can create the file, and both removeFile forms delete files.
 * Creating a file through getFile announces it to the listeners. Removing a single file drops its
 * database row before the listeners hear of it, so a listener that reads the module's totals
 * already sees the deletion. Listeners are kept in a CopyOnWriteArrayList, so one can be added or
 * removed while an event is being delivered without disturbing that loop.
 */
package com.taobao.alivfssdk.monitor.impl;

import android.text.TextUtils;

import com.taobao.alivfssdk.monitor.IAVFSModuleFileManager;
import com.taobao.alivfssdk.monitor.model.database.AVFSDatabase;
import com.taobao.alivfssdk.utility.AVFSContext;
import com.taobao.alivfssdk.utility.AVFSFileUtil;
import com.taobao.alivfssdk.utility.AVFSLog;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The modules' files: &lt;files dir&gt;/alivfs/&lt;module&gt;/&lt;key&gt;[_&lt;extendsKey&gt;]. Listeners
 * hear each file created or removed here.
 */
public class ModuleFileManager implements IAVFSModuleFileManager {

    private static final String TAG = "ModuleFileManager";
    private static final ModuleFileManager INSTANCE = new ModuleFileManager();

    private final List<FileListener> listeners = new CopyOnWriteArrayList<>();

    public static ModuleFileManager getInstance() {
        return INSTANCE;
    }

    @Override
    public File getRootDir(boolean create) {
        File root = new File(AVFSContext.getContext().getFilesDir(), "alivfs");
        // A failed mkdirs is only logged; the path is still returned.
        if (create && !root.isDirectory() && !root.mkdirs()) {
            AVFSLog.warn(TAG, "Fail to create ", root);
        }
        return root;
    }

    @Override
    public File getFile(String module, String key, boolean create) {
        // A null extendsKey names the file by key alone.
        return getFile(module, key, null, create);
    }

    /** With create, a missing file is made empty and announced as added. */
    @Override
    public File getFile(String module, String key, String extendsKey, boolean create) {
        // getRootDir is called with the same create flag, so the root directory is made only when
        // create is true.
        File file = new File(new File(getRootDir(create), module), getFileName(key, extendsKey));
        if (create && !file.exists()) {
            try {
                // The result of mkdirs is ignored. If the parent still does not exist,
                // createNewFile throws and the failure is only logged.
                file.getParentFile().mkdirs();
                // createNewFile returns false when the file appeared after the exists check. Only
                // a successful creation is announced, so this manager announces each file at most
                // once.
                if (file.createNewFile()) {
                    for (FileListener l : listeners) {
                        l.onFileAdd(module, key, extendsKey);
                    }
                }
            } catch (IOException e) {
                AVFSLog.log(TAG, e, "Fail to create ", file);
            }
        }
        return file;
    }

    @Override
    public String getFileName(String key, String extendsKey) {
        // Key "img" with extendsKey "small" gives "img_small"; a null or empty extendsKey gives
        // "img".
        return TextUtils.isEmpty(extendsKey) ? key : key + "_" + extendsKey;
    }

    /**
     * The file's row goes from the store at once, so a module's total read right after counts
     * the deletion.
     */
    @Override
    public boolean removeFile(String module, String key) {
        // The path is built without an extendsKey, so this form reaches only files named by key
        // alone. The database row it drops matches the same name.
        File file = getFile(module, key, false);
        boolean deleted = file.delete();
        // When delete fails, for example because the file is missing, nothing else happens and
        // false is returned.
        if (deleted) {
            AVFSDatabase.getInstance().getAVFSModuleDao().deleteFile(module, key, null);
            for (FileListener l : listeners) {
                l.onFileDelete(module, key, null);
            }
        }
        return deleted;
    }

    /** A module's directory goes whole and is announced as a module deletion. */
    @Override
    public boolean removeFile(File file) {
        File parent = file.getParentFile();
        // A file without a parent is left alone and false is returned.
        if (parent == null) {
            return false;
        }
        if (file.isDirectory()) {
            boolean deleted = AVFSFileUtil.deleteRecursively(file);
            // Only a directory directly under the root is announced, as a module deletion. Deeper
            // directories are deleted without any event or database change.
            if (deleted && parent.equals(getRootDir(false))) {
                for (FileListener l : listeners) {
                    l.onModuleDelete(file.getName());
                }
            }
            return deleted;
        }
        // A plain file is removed with its parent directory's name as the module and its own name
        // as the key. For example, alivfs/img/a_b becomes removeFile("img", "a_b"), which rebuilds
        // the same path.
        return removeFile(parent.getName(), file.getName());
    }

    @Override
    public void addFileListener(FileListener listener) {
        // Duplicates are allowed: a listener added twice hears each event twice, and one remove
        // takes out only one of the copies.
        listeners.add(listener);
    }

    @Override
    public void removeFileListener(FileListener listener) {
        listeners.remove(listener);
    }
}
