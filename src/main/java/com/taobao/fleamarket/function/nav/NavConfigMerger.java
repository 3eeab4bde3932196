/*
 * Merges already-split routing rows into a NAVInfo's two maps. The host-to-class map is filled
 * only when it starts empty. The alias-to-host map keeps only aliases whose host that map holds. A
 * row that throws is logged and skipped, and the loop goes on.
 */
package com.taobao.fleamarket.function.nav;

import com.taobao.fleamarket.function.archive.TbsUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Adds routing rows (class;host[;alias], split on ';') to a routing table: the packaged CSV's and
 * the ones that the server's nav config sends.
 */
public class NavConfigMerger {

    public static void merge(NAVInfo navInfo, List<String[]> rows) {
        if (navInfo == null || rows == null) return;

        HashMap<String, String> hostMap = navInfo.getHostMap();
        HashMap<String, String> jumpMap = navInfo.getJumpMap();
        // Checked once before the loop, so a table that already has hosts only gains aliases, and
        // rows never overwrite its classes.
        boolean isEmpty = hostMap.isEmpty();
        if (isEmpty) TbsUtil.logError("NAVParser.parserNAV", "hostMap is empty!");
        for (String[] rowData : rows) {
            try {
                if (rowData != null && rowData.length > 0) {
                    // Hosts are keyed in lower case. A one-column row throws here and is logged by
                    // the catch below.
                    String host = rowData[1];
                    if (host != null) host = host.toLowerCase();
                    if (isEmpty) {
                        String clazz = rowData[0];
                        hostMap.put(host, clazz);
                    }
                    //如果有第三列
                    if (rowData.length == 3) {
                        String jump = rowData[2];
                        if (!StringUtil.isEmpty(jump)) {
                            if (!StringUtil.isEmpty(host)) {
                                // Example: {"DetailActivity","Detail","item"} on an empty table
                                // gives detail→DetailActivity, then item→detail.
                                if (hostMap.containsKey(host)) {
                                    jumpMap.put(jump, host);
                                }
                            }

                        }
                    }

                }
            } catch (Throwable e) {
                TbsUtil.logThrowable("NAVParser.parserNAV", e);
            }
        }
    }
}
