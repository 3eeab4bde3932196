/*
 * Serializable holder of the two host tables, which NAVConfig saves and versions.
 */
package com.taobao.fleamarket.function.nav;

import java.io.Serializable;
import java.util.HashMap;

public class NAVInfo implements Serializable {

    private static final long serialVersionUID = 3088494315549162647L;


    /**
     * 实体类版本
     */
    protected String version;

    /**
     * Maps a lowercase host to a fully qualified activity class name.
     */
    private HashMap<String, String> hostMap = new HashMap<>();

    /**
     * Maps an alias host to a key of hostMap.
     */
    private HashMap<String, String> jumpMap = new HashMap<>();

    protected HashMap<String, String> getJumpMap(){
        return jumpMap;
    }

    protected HashMap<String, String> getHostMap() {
        return hostMap;
    }
}
