/*
 * Holds the EnvProperties instance returned by EnvConfig.getObject, fetched once when the class
 * loads.
 */
package com.taobao.fleamarket.envconfig;

import com.taobao.android.envconfig.api.EnvConfig;

public final class  EnvUtil {

    public static EnvProperties ENV_PROPERTIES = EnvConfig.getObject(EnvProperties.class);

}
