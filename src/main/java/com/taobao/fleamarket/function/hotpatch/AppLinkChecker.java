package com.taobao.fleamarket.function.hotpatch;

import com.taobao.arpc.util.ArpcConfig;
import com.taobao.fleamarket.function.hotpatch.xposedhotpatch.DexInfo2;
import com.taobao.fleamarket.util.AppContextHolder;
import com.taobao.fleamarket.util.ObjectStore;

import java.io.File;

/**
 * Developer helper for the hot patch test page: applies the stored patch and describes the patch
 * that is stored on this device.
 */
public class AppLinkChecker {

    /** Applies the patch last stored under BUNDLE_DEX_INFO; its signature check stays in force. */
    public static void applyPatch() {
        com.taobao.fleamarket.function.hotpatch.xposedhotpatch.HotPatchManager.getInstance()
                .init(AppContextHolder.getApplication(), null).applyPatch(null);
    }

    /** The stored patch's version, type and file, and whether arpc has started. */
    public static String getPatchMessage() {
        StringBuilder sb = new StringBuilder();
        Object info = ObjectStore.read(AppContextHolder.getContext(), "BUNDLE_DEX_INFO");
        if (info instanceof DexInfo2) {
            DexInfo2 dexInfo = (DexInfo2) info;
            sb.append("version: ").append(dexInfo.getVersion()).append('\n');
            sb.append("type: ").append(dexInfo.getPatchType()).append('\n');
            sb.append("md5: ").append(dexInfo.getMd5()).append('\n');
        } else {
            sb.append("no patch stored\n");
        }
        String path = ArpcConfig.getValue("jarFilePath");
        sb.append("file: ").append(path);
        if (path != null) {
            File file = new File(path);
            sb.append(file.exists() ? " (" + file.length() + " bytes)" : " (missing)");
        }
        sb.append('\n');
        sb.append("arpc initialized: ").append(HotPatchManager.getInstance().isArpcInitialized());
        return sb.toString();
    }
}
