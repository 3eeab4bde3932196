/*
 * Inherits every release setting unchanged and adds nothing of its own.
 */
package com.taobao.fleamarket.envconfig;

public class TestReleaseEnvProperties extends ReleaseEnvProperties implements EnvProperties {
}
