package com.taobao.fleamarket.envconfig;

/**
 * The environment that the app runs against: the EnvProperties that EnvUtil resolved, under
 * each name that the callers read it by.
 */
public class EnvConfig {

    public static final EnvProperties instance = EnvUtil.ENV_PROPERTIES;

    public static final EnvProperties INSTANCE = instance;
    public static final EnvProperties current = instance;
    public static final EnvProperties config = instance;
    public static final EnvProperties env = instance;
    public static final EnvProperties envProperties = instance;
    public static final EnvProperties SesameUrlProvider = instance;
}
