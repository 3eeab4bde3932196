/*
 * Records one file of a module for monitoring. The constructor checks that the file exists, stores
 * its name, size and create/access/modify times, and computes augmenter, the growth since the
 * record stored in the database under the same module name, file name and external flag. fastjson
 * writes the name and dates under the keys file, modifyTime, createTime and accessTime, and leaves
 * out the File and the owning module. The no-argument constructor and the setters fill a record
 * without touching the file system.
 */
package com.taobao.alivfssdk.monitor.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.alivfssdk.monitor.model.database.AVFSDatabase;
import com.taobao.alivfssdk.utility.AVFSFileState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;

public class AVFSModuleFileDetail implements Serializable {

    @JSONField(serialize = false)
    File file;
    boolean external;
    @JSONField(serialize = false)
    AVFSModule module;
    @JSONField(name = "file")
    String fileName;
    long fileSize;
    @JSONField(name = "modifyTime")
    long modifyDate;
    @JSONField(name = "createTime")
    long createDate;
    @JSONField(name = "accessTime")
    long accessDate;
    long augmenter;

    public AVFSModuleFileDetail() {
    }

    public AVFSModuleFileDetail(AVFSModule module, File file, boolean external) throws FileNotFoundException {
        this.file = file;
        this.external = external;

        // This check comes first, so a missing file throws before any field is derived, and
        // AVFSModule.addFile then skips it.
        if (!file.exists()) {
            throw new FileNotFoundException("File not found: " + file);
        }
        this.module = module;
        //加载文件名：未知模块为绝对路径，否则为文件名
        if ("unknown".equals(module.getName())) {
            // The "unknown" module stores the absolute path, so its key includes the directory.
            // The stored name is also part of the key for the history lookup below.
            fileName = this.file.getAbsolutePath();
        } else {
            fileName = this.file.getName();
        }
        // Create and access times come from AVFSFileState. Any Throwable is printed and leaves the
        // time at 0, and construction carries on.
        long createTime = 0L;
        try {
            createTime = AVFSFileState.createTime(file.getAbsolutePath());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        createDate = createTime;
        long accessTime = 0L;
        try {
            accessTime = AVFSFileState.accessTime(file.getAbsolutePath());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        accessDate = accessTime;
        // File.lastModified and File.length return 0 if the file disappears after the existence
        // check.
        modifyDate = file.lastModified();
        fileSize = file.length();
        try {
            // Growth is the current length minus the stored size. For example, a stored 4096 bytes
            // and a current 6144 give 2048. With no stored record, the whole length counts as
            // growth. If the lookup throws, augmenter stays 0.
            final AVFSModuleFileDetail historyInfo = AVFSDatabase.getInstance().getAVFSModuleFileDetailDao()
                .getByPrimaryKey(module.getName(), fileName, external);
            if (historyInfo != null) {
                augmenter = file.length() - historyInfo.getFileSize();
            } else {
                augmenter = file.length();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getAugmenter() {
        return augmenter;
    }

    public void setAugmenter(long augmenter) {
        this.augmenter = augmenter;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(long modifyDate) {
        this.modifyDate = modifyDate;
    }

    public long getAccessDate() {
        return accessDate;
    }

    public void setAccessDate(long accessDate) {
        this.accessDate = accessDate;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setModule(AVFSModule module) {
        this.module = module;
    }

    public AVFSModule getModule() {
        return module;
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    @Override
    public String toString() {
        // module may be unset, e.g. on records loaded from JSON, and then prints as null.
        return "AVFSModuleFileDetail{"
            + "fileName='" + fileName + '\''
            + ", module=" + (module == null ? null : module.getName())
            + ", fileSize=" + fileSize
            + ", modifyDate=" + modifyDate
            + ", createDate=" + createDate
            + ", accessDate=" + accessDate
            + ", augmenter=" + augmenter
            + ", external=" + external
            + '}';
    }
}
