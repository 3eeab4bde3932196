package com.taobao.alivfssdk.monitor.model;

import com.taobao.alivfssdk.monitor.AVFSMonitor;
import com.taobao.alivfssdk.monitor.impl.ModuleFileManager;
import com.taobao.alivfssdk.monitor.model.database.AVFSDatabase;
import com.taobao.alivfssdk.utility.AVFSFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One scan of the modules' root: each directory under it is a module holding every file below
 * it; files straight under the root go to module "unknown".
 */
public class DiskDirectory {

    private List<AVFSModule> modules = new ArrayList<>();
    private long totalSize;

    public static DiskDirectory scan() {
        DiskDirectory directory = new DiskDirectory();
        File[] entries = ModuleFileManager.getInstance().getRootDir(false).listFiles();
        if (entries == null) {
            return directory;
        }
        AVFSModule unknown = new AVFSModule("unknown");
        for (File entry : entries) {
            if (entry.isDirectory()) {
                final AVFSModule module = new AVFSModule(entry.getName());
                AVFSFileUtil.walkFiles(entry, new AVFSFileUtil.FileVisitor() {
                    @Override
                    public boolean visitDirectory(File file) {
                        return false;
                    }

                    @Override
                    public boolean visitFile(File file) {
                        module.addFile(file, false);
                        return false;
                    }
                });
                directory.add(module);
            } else {
                unknown.addFile(entry, false);
            }
        }
        if (unknown.getFileCount() > 0) {
            directory.add(unknown);
        }
        return directory;
    }

    private void add(AVFSModule module) {
        modules.add(module);
        totalSize += module.getTotalSize();
    }

    /** Stores every module with its files. */
    public void save() {
        for (AVFSModule module : modules) {
            AVFSDatabase.getInstance().getAVFSModuleDao().save(module);
        }
    }

    /** Reports the scan and raises an alarm for each module over its limit. */
    public void finish() {
        AVFSMonitor.getInstance().getAppMonitor().commitDisk(this);
        for (AVFSModule module : modules) {
            module.commitOverloadIfNecessary();
        }
    }

    /** Drops the per-file records; the module totals stay. */
    public void release() {
        for (AVFSModule module : modules) {
            module.setFiles(null);
        }
    }

    /** Drops the modules; the scan is done with. */
    public void close() {
        modules = new ArrayList<>();
    }

    public List<AVFSModule> getModules() {
        return modules;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
