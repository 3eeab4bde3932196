/*
 * Reads nav table rows from the bundled nav.csv asset or from a downloaded file, splits each row
 * on semicolons and hands all rows to NavConfigMerger to merge into a NAVInfo. Errors are logged,
 * and rows read before an error are still merged.
 */
package com.taobao.fleamarket.function.nav;

import android.content.Context;

import com.taobao.fleamarket.function.archive.TbsUtil;
import com.taobao.fleamarket.util.AppContextHolder;
import com.taobao.fleamarket.util.FileHashUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.ju.track.csv.CsvReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class NavCsvLoader {
    public static void loadFromAssets(Context context, NAVInfo navInfo) {
        try {
            if (context == null) {
                context = AppContextHolder.getContext();
            }
            InputStream inputStream = context.getAssets().open("nav.csv");

            parseRows(inputStream, navInfo);
        } catch (Throwable e) {
            TbsUtil.logThrowable("NAVInfo.initExcel", e);
        }
    }

    public static void loadFromFile(NAVInfo navInfo, String navPath, String md5) {
        try {
            File file = new File(navPath);
            // The md5 is checked again here, so a file that no longer matches the expected hash is
            // skipped without a log.
            if (!file.exists() || !StringUtil.isEqual(FileHashUtil.md5(file), md5)) return;

            InputStream inputStream = new FileInputStream(file);

            parseRows(inputStream, navInfo);
        } catch (Throwable e) {
            TbsUtil.logThrowable("NAVInfo.parserNAV", e);
        }
    }

    private static void parseRows(InputStream inputStream, NAVInfo navInfo) {
        // With a null stream or NAVInfo, nothing is merged.
        if (inputStream == null || navInfo == null) return;

        NavConfigMerger.merge(navInfo, readCsvRows(inputStream));
    }

    private static List<String[]> readCsvRows(InputStream inputStream) {
        CsvReader csvReader = null;
        List<String[]> value = new ArrayList<>();
        try {
            csvReader = new CsvReader(inputStream, Charset.forName("utf-8"));

            while (csvReader.hasNext()) {
                try {
                    // A row that fails to read or split is dropped and reading continues with the
                    // next one.
                    String rowText = csvReader.readRow();
                    // Example: a;b;;c yields {a, b, , c}; String.split drops only trailing empty
                    // fields, so a;b;; yields {a, b}.
                    String[] rowData = rowText.split("[;]");
                    value.add(rowData);
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
            TbsUtil.logThrowable("NAVParser.readExcel", e);
        } finally {
            if (csvReader != null) {
                csvReader.close();
            }
        }
        return value;
    }
}
