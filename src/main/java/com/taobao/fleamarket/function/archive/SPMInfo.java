/*
 * Serializable table from page name to spm value, tagged with the app version it was built for.
 * SpmManager persists it and compares that version on load.
 */
package com.taobao.fleamarket.function.archive;

import java.io.Serializable;
import java.util.HashMap;

public class SPMInfo implements Serializable {

    private static final long serialVersionUID = 8654496223911308297L;

    private HashMap<String, String> spmMap = new HashMap<>();

    public String version;

    public void initSPM(HashMap<String, String> spms) {

        // Null or empty input keeps the current table. Otherwise the table is replaced wholesale,
        // not merged.
        if(spms != null && spms.size() > 0){
            spmMap.clear();
            spmMap.putAll(spms);
        }

    }

    public String getSPM(String pageName){

        return spmMap.get(pageName);

    }

}
