/*
 * Names ReleaseEnvProperties in an EncloseEnv annotation on an otherwise empty class.
 */
package com.taobao.fleamarket.envconfig;

import com.taobao.android.envconfig.api.EncloseEnv;

@EncloseEnv(clazz = ReleaseEnvProperties.class)
public class __EnvConfig__Annotations {

}
