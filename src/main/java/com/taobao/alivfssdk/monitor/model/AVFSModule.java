/*
 * Builds per-module statistics from individual files. addFile wraps each File in an
 * AVFSModuleFileDetail and folds it into running totals: file count, byte size, newest modify
 * date, oldest create date, summed growth, and the number of files accessed after the monitor's
 * scan time. fastjson writes out only the files list, since every summary field is marked
 * serialize=false. commitOverloadIfNecessary compares the running total with the limit configured
 * for the module's name, so it is meaningful only after files have been added.
 */
package com.taobao.alivfssdk.monitor.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.alivfssdk.monitor.AVFSMonitor;
import com.taobao.alivfssdk.utility.AVFSLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AVFSModule implements Serializable {

    private static final String TAG = "AVFSModule";

    List<AVFSModuleFileDetail> files;

    @JSONField(serialize = false)
    int accessCount;

    @JSONField(serialize = false)
    long augmenter;

    /**
     * Starts at Long.MAX_VALUE so the first file's create date always wins the minimum in addFile.
     * A module with no files keeps this value. modifyDate starts at 0, so the first file sets the
     * maximum.
     */
    @JSONField(serialize = false)
    long createDate = Long.MAX_VALUE;

    @JSONField(serialize = false)
    int fileCount;

    @JSONField(serialize = false)
    long modifyDate;

    @JSONField(serialize = false)
    String name;

    @JSONField(serialize = false)
    long totalSize;

    public void setFiles(List<AVFSModuleFileDetail> files) {
        this.files = files;
    }

    public List<AVFSModuleFileDetail> getFiles() {
        return files;
    }

    public AVFSModule() {
    }

    public AVFSModule(String name) {
        this.name = name;
    }

    /**
     * The flag is passed to the detail as its external value. If the file does not exist, the
     * detail constructor throws FileNotFoundException, which is logged here, and no counter
     * changes.
     */
    public void addFile(File file, boolean seperated) {
        AVFSModuleFileDetail fileDetail;
        try {
            fileDetail = new AVFSModuleFileDetail(this, file, seperated);
            if (files == null) {
                files = new ArrayList<>();
            }
            files.add(fileDetail);
            ++fileCount;
            // The size is read from the file again here, not taken from the detail's fileSize.
            totalSize += file.length();
            // Counts as accessed only if the access time is later than the monitor's scan time. An
            // access time of 0, which the detail stores when it cannot be read, never counts.
            if (fileDetail.getAccessDate() > AVFSMonitor.getInstance().getScanTime()) {
                ++accessCount;
            }
            if (fileDetail.getModifyDate() > getModifyDate()) {
                setModifyDate(fileDetail.getModifyDate());
            }
            if (getCreateDate() > fileDetail.getCreateDate()) {
                setCreateDate(fileDetail.getCreateDate());
            }
            // Adds each file's growth since its stored record. The sum can drop, or be negative,
            // when files shrank.
            setAugmenter(getAugmenter() + fileDetail.getAugmenter());
        } catch (FileNotFoundException e) {
            AVFSLog.log(TAG, e);
        }
    }

    public void commitOverloadIfNecessary() {
        // Compares the running totalSize with the configured limit for this name, and reports an
        // overload when the total is strictly greater.
        long limitSize = AVFSMonitor.getInstance().getCommonConfig().getLimitSize(name);
        if (totalSize > limitSize) {
            AVFSLog.warn(TAG, name, " ", totalSize, "byte", " > ", limitSize, "byte ", "报警");
            AVFSMonitor.getInstance().getAppMonitor().commitModuleOverload(name);
        }
    }

    public int getAccessCount() {
        return accessCount;
    }

    public void setAccessCount(int accessCount) {
        this.accessCount = accessCount;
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

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public long getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(long modifyDate) {
        this.modifyDate = modifyDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public String toString() {
        return "AbstractMonitorModuleDesc{"
            + "accessCount=" + accessCount
            + ", name='" + name + '\''
            + ", totalSize=" + totalSize
            + ", fileCount=" + fileCount
            + ", augmenter=" + augmenter
            + ", createDate=" + createDate
            + ", modifyDate=" + modifyDate
            + ", files=" + files
            + '}';
    }
}
