package com.taobao.fleamarket.envconfig;

/**
 * An environment that the developer menu may switch (see SwitchableEnvProperties, EnvSwitcher).
 */
public interface SwitchableEnvConfig extends EnvProperties {
}
